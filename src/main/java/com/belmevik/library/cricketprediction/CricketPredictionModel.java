/*
 * Loads the cricket match list from the server on an IO thread and delivers the result on the
 * Android main thread. Each emitted response first records the current time in shared preferences.
 * A 200 response is appended to the model's list and stored in the process-wide TemporaryCache,
 * and the presenter is then told through showMatchData. Any other status, and any stream error,
 * reaches the presenter's showError instead. The presenter must be set before a request runs,
 * because every callback calls it.
 */
package com.belmevik.library.cricketprediction;

import android.content.Context;

import com.belmevik.library.Belmevik;
import com.belmevik.library.client.ApiClient;
import com.belmevik.library.model.Match;
import com.belmevik.library.utils.Logger;
import com.belmevik.library.utils.SharedPrefController;
import com.belmevik.library.utils.TemporaryCache;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class CricketPredictionModel implements CricketPredictionContract.CricketPredictionModel {

    private String TAG = CricketPredictionModel.class.getSimpleName();
    private Context context;
    private CricketPredictionPresenter cricketPredictionPresenter;
    /**
     * This list is handed back to callers and then filled later by the network callback, so it is
     * shared with them and holds the results of earlier successful calls as well.
     */
    private ArrayList<Match> matches = new ArrayList<>();

    public CricketPredictionModel(Context context) {
        this.context = context;


    }

    public CricketPredictionPresenter getCricketPredictionPresenter() {
        return cricketPredictionPresenter;
    }

    public void setCricketPredictionPresenter(CricketPredictionPresenter cricketPredictionPresenter) {
        this.cricketPredictionPresenter = cricketPredictionPresenter;
    }


    @Override
    public ArrayList<Match> getMatchesFromServer() {
        String language = Belmevik.getInstance().getBelmevikLanguage().codeStr;
        ApiClient.ApiInterface apiService =
                ApiClient.get(Belmevik.getInstance().BASE_URL).create(ApiClient.ApiInterface.class);


        Observable<Response<List<Match>>> userObservable = apiService.getMatchListModels(language);
        userObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<List<Match>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Response<List<Match>> matchesModelResponse) {
                        // The time is saved on every emitted response, including responses that
                        // are not 200.
                        SharedPrefController.getSharedPreferencesController(context).setLongValue("cricket_prediction_timestamp", System.currentTimeMillis());
                        Logger.e(TAG, "" + matchesModelResponse.body());
                        // Only status 200 counts as success, so other 2xx codes such as 204 also
                        // go to showError.
                        if (null != matchesModelResponse && matchesModelResponse.code() == 200) {
                             // The new matches are appended without clearing first. A second
                             // successful fetch therefore leaves the earlier matches in the list
                             // ahead of the new ones.
                             matches.addAll(matchesModelResponse.body());
                            saveMatchToTemporary(matches);
                        } else {
                            cricketPredictionPresenter.showError();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.d(TAG, e.getMessage());
                        cricketPredictionPresenter.showError();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
        return matches;
    }

    @Override
    public ArrayList<Match> getMatchFromTemporaryCache() {
        return TemporaryCache.getInstance().getMatches();
    }

    @Override
    public void saveMatchToTemporary(ArrayList<Match> matches) {
        TemporaryCache.getInstance().getMatches().clear();
        TemporaryCache.getInstance().setMatches(matches);
        cricketPredictionPresenter.showMatchData(matches);
    }
}
