/*
 * Shows recent cricket prediction winners as a list, newest match first. It reads the matches from
 * the launching Intent, sorts them by start date in descending order, puts an empty placeholder
 * Match in the second position and gives the result to the winners adapter. Tapping an entry opens
 * CricketWinnerActivity with the full sorted list (without the placeholder) and the match that was
 * tapped. The activity registers itself as the adapter's MatchJoinListener so that it receives
 * those taps.
 */
package com.belmevik.library.cricketprediction;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belmevik.library.Belmevik;
import com.belmevik.library.R;
import com.belmevik.library.activity.BelmevikActivity;
import com.belmevik.library.activity.lifecycle.LifeCycleHelper;
import com.belmevik.library.cricketprediction.match.MatchInfoActivity;
import com.belmevik.library.cricketprediction.match.adapters.AdapterCricketPredictionWinners;
import com.belmevik.library.cricketprediction.winner.CricketWinnerActivity;
import com.belmevik.library.model.Match;
import com.belmevik.library.utils.Constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PredictionRecentWinnersActivity extends BelmevikActivity implements AdapterCricketPredictionWinners.MatchJoinListener {


    View rootView;
    RecyclerView rvWinners;
    /**
     * After onCreate this holds the sorted matches without the placeholder, and it is the list
     * forwarded when a winner entry is opened.
     */
    List<Match> matchesResult = new ArrayList<>();
    Context context;

    @Override
    public void onCreate(@Nullable Bundle saveInstance) {
        super.onCreate(saveInstance);
        context = this;
        setContentView(R.layout.fragment_sdk_prediction_recent_winners);
        Belmevik.getInstance().getEventLogger().logFirebaseEvent("Cricket_Prediction_Winners_Screen");
        rvWinners = (RecyclerView) findViewById(R.id.rvWinners);
        matchesResult = getIntent().getParcelableArrayListExtra(Constants.matchesLive);
        // The sort is stable, so matches with the same start time keep their order from the
        // Intent.
        Collections.sort(matchesResult, new CustomComparator());
        // An empty Match is inserted after the first entry
        ArrayList<Match> matches = new ArrayList<>();
        // The loop runs one step past the last index so that a single-match list still gets its
        // placeholder. For example, [A, B, C] becomes [A, empty, B, C], [A] becomes [A, empty] and
        // an empty list stays empty, because the index equal to the size adds nothing.
        for (int i = 0; matchesResult.size() + 1 > i; i++) {
            if (i != 0) {
                if (i == 1)
                    matches.add(new Match());
            }
            if (i == matchesResult.size()) continue;
            matches.add(matchesResult.get(i));
        }
        // The adapter receives the list that contains the placeholder, so adapter positions are
        // one more than matchesResult indices from the second row on.
        AdapterCricketPredictionWinners adapterCricketPredictionWinners = new AdapterCricketPredictionWinners(PredictionRecentWinnersActivity.this, matches, false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(PredictionRecentWinnersActivity.this);
        rvWinners.setLayoutManager(layoutManager);
        rvWinners.setAdapter(adapterCricketPredictionWinners);
        adapterCricketPredictionWinners.setMatchJoinListener(this);
        new LifeCycleHelper(PredictionRecentWinnersActivity.this).registerGameReciever();
    }

    @Override
    public void onMatchJoinClick(Match matchesModel) {
        Belmevik.getInstance().getEventLogger().logFirebaseEvent("Check_Winners_Button");
        Intent intent = new Intent(PredictionRecentWinnersActivity.this, CricketWinnerActivity.class);
        // The cast works because the list from getParcelableArrayListExtra is an ArrayList.
        intent.putParcelableArrayListExtra(Constants.matchesLive,(ArrayList<? extends Parcelable>) matchesResult);
        intent.putExtra(MatchInfoActivity.MATCHINFO, matchesModel);
        startActivity(intent);
    }

    @Override
    public void onMatchLiveClick(Match matchesModel) {

    }

    /**
     * Orders matches by start date with the latest first. It returns 1 when o1 starts earlier, so
     * for start times 100 and 200 the match at 200 is sorted ahead.
     */
    public class CustomComparator implements Comparator<Match> {
        @Override
        public int compare(Match o1, Match o2) {
            if (o1.getStartDate().getTime() < o2.getStartDate().getTime()) {
                return 1;
            } else if (o1.getStartDate().getTime() == o2.getStartDate().getTime()) {
                return 0;
            } else {
                return -1;
            }
        }
    }
}
