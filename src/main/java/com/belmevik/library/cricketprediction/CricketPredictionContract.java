/*
 * Groups the three roles of the cricket match screen: a model that fetches, caches and stores
 * matches, a view that shows or hides progress and draws the matches, and a presenter that sits
 * between them.
 */
package com.belmevik.library.cricketprediction;

import com.belmevik.library.BasePresenter;
import com.belmevik.library.BaseView;
import com.belmevik.library.model.Match;

import java.util.ArrayList;

public class CricketPredictionContract {

    /**
     * Declared without public, so only code in this package can implement or refer to it.
     */
    interface CricketPredictionModel {

        ArrayList<Match> getMatchesFromServer();

        ArrayList<Match> getMatchFromTemporaryCache();

        void saveMatchToTemporary(ArrayList<Match> matches);
    }

    public interface CricketPredictionView extends BaseView<BasePresenter> {
        void showProgressDialog();

        void hideProgressDialog();

        void showMatches();

    }

    interface CricketPredictionPresenter extends BasePresenter {

        ArrayList<Match> getMatches();

        void showMatchData(ArrayList<Match> matches);

        void showError();
    }
}
