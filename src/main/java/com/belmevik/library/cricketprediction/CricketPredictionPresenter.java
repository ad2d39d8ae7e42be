/*
 * Chooses between cached and remote match data and passes model results on to the view. getMatches
 * returns the contents of TemporaryCache at once when it holds any matches. Otherwise it shows a
 * progress dialog and starts a server fetch whose callback later calls showMatchData or showError,
 * and both of those hide the dialog. setCricketPredictionPresenter builds the model, and
 * setCricketPredictionView supplies the view. Both must be called before getMatches.
 */
package com.belmevik.library.cricketprediction;

import android.content.Context;

import com.belmevik.library.model.Match;
import com.belmevik.library.utils.SharedPrefController;

import java.util.ArrayList;

public class CricketPredictionPresenter implements CricketPredictionContract.CricketPredictionPresenter {

    private CricketPredictionPresenter cricketPredictionPresenter;
    private CricketPredictionContract.CricketPredictionView cricketPredictionView;
    private Context context;
    /**
     * Stays null until setCricketPredictionPresenter creates it, so calling getMatches before then
     * throws a NullPointerException.
     */
    private CricketPredictionModel cricketPredictionModel;

    public CricketPredictionPresenter(Context context) {
        this.context = context;

    }

    @Override
    public void start() {
    }

    @Override
    public ArrayList<Match> getMatches() {

        ArrayList<Match> matches = new ArrayList<>();
        long timeStamp = SharedPrefController.getSharedPreferencesController(context).getLongValue("cricket_prediction_timestamp");

        // A cache with one or more matches is returned synchronously with no dialog. An empty
        // cache goes to the network, and the list returned is the model's list that the callback
        // fills in later.
        if (cricketPredictionModel.getMatchFromTemporaryCache().size() > 0) {
            matches = cricketPredictionModel.getMatchFromTemporaryCache();
        } else {
            cricketPredictionView.showProgressDialog();
            matches = cricketPredictionModel.getMatchesFromServer();
        }
        return matches;
    }

    @Override
    public void showMatchData(ArrayList<Match> matches) {
        cricketPredictionView.hideProgressDialog();
        cricketPredictionView.showMatches();
    }

    @Override
    public void showError() {
        cricketPredictionView.hideProgressDialog();
    }

    public CricketPredictionContract.CricketPredictionView getCricketPredictionView() {
        return cricketPredictionView;
    }

    public void setCricketPredictionView(CricketPredictionContract.CricketPredictionView cricketPredictionView) {
        this.cricketPredictionView = cricketPredictionView;
    }

    public CricketPredictionPresenter getCricketPredictionPresenter() {
        return cricketPredictionPresenter;
    }

    /**
     * Every call creates a new model and registers the given presenter as that model's callback
     * target, so the callbacks go to the argument and not necessarily to this instance.
     */
    public void setCricketPredictionPresenter(CricketPredictionPresenter cricketPredictionPresenter) {
        this.cricketPredictionModel = new CricketPredictionModel(context);
        cricketPredictionModel.setCricketPredictionPresenter(cricketPredictionPresenter);
        this.cricketPredictionPresenter = cricketPredictionPresenter;
    }


}
