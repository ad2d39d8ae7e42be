package com.belmevik.library.cricketprediction.match;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmevik.library.model.Match;
import com.belmevik.library.model.QuestionSet;

import java.util.ArrayList;

/**
 * A controller that draws one stage of a match screen into the given container and follows the
 * host's resume and pause.
 */
public interface LifeCycleListener {

    void onCreateController(Activity activity, LinearLayout container, Match match, QuestionSet questionSet,
                            PreMatchHelper.MatchEventListener matchEventListener, ArrayList<Match> notYetJoinedMatches,
                            View view, TextView questionPointsTv, String comingActivity);

    void onResume();

    void onPause();
}
