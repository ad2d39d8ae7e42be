/*
 * Hosts the screens for one match in R.id.fragmentContainer and picks the first fragment in
 * onCreate from the match in the intent and the answers stored in preferences. A fully answered
 * pre-match set opens PreGameFinishedFragment. A partly answered set opens PreGameFragment, as
 * does a match with entry amount -1 whose rewarded-video or coin-decrement flag is set, or a match
 * whose install flag is set. Anything else opens FragmentMatchInfo. Fragments go onto the back
 * stack, and onBackPressed either hands control to the registered fragment callback or leaves the
 * screen once the stack is empty.
 */
package com.belmevik.library.cricketprediction.match;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.belmevik.library.R;
import com.belmevik.library.activity.BelmevikActivity;
import com.belmevik.library.activity.BelmevikDashboard;
import com.belmevik.library.activity.lifecycle.LifeCycleHelper;
import com.belmevik.library.cricketprediction.Question;
import com.belmevik.library.cricketprediction.fragment.FragmentMatchInfo;
import com.belmevik.library.model.Match;
import com.belmevik.library.model.QuestionSet;
import com.belmevik.library.utils.Constants;
import com.belmevik.library.utils.SharedPrefController;

import java.util.ArrayList;
import java.util.List;

public class MatchInfoActivity extends BelmevikActivity implements View.OnClickListener {

    /**
     * Key for the Match parcelable, used both as an intent extra and as a fragment argument.
     */
    public static String MATCHINFO = "match_info";
    public static String POINTS = "points";
    public static String USER_RANK = "rank";
    ImageView ivBackbtn;
    Match match;
    ArrayList<Match> matches;
    /**
     * Name of the launching screen; it is forwarded to fragments and checked when the back stack
     * empties.
     */
    String coming_activity;
    boolean isFirstTimeComplete;
    private SharedPreferences preferences;
    /**
     * Set by fragments through BackPressed; onBackPressed calls it whenever entries remain on the
     * stack, so it must be registered before such a back press.
     */
    FragmentBackPressedInterface fragmentBackPressedInterface;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sdk_match_info);
        ivBackbtn = (ImageView) findViewById(R.id.ivBackbtn);

        // Any exception while reading extras or routing is printed and swallowed; the receiver
        // registration below still runs.
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                match = (Match) extras.get(MATCHINFO);

                // May be null when the caller passed no list; it is forwarded unchanged to every
                // fragment.
                matches = getIntent().getParcelableArrayListExtra("not_yet_played");

                if (getIntent().hasExtra("coming_activity"))
                    coming_activity = getIntent().getStringExtra("coming_activity");

                if (match != null) {

                    // Recomputes isJoined and isPending from stored answers, replacing the values
                    // that arrived in the parcel, because the branches below read them.
                    addMatchJoinOrPending(match);

                    if (match.isJoined) {
                        replaceFinishedFragment(match, matches);
                    } else if (match.isPending) {
                        replaceFinishedfragmentcall(new PreGameFragment(), "pregame_frag");
                    } else if (match != null && match.getEntryAmount() == -1) {

                        // Either flag, keyed by its constant plus the match id, is enough to open
                        // PreGameFragment instead of FragmentMatchInfo.
                        boolean isVideoPlayed = SharedPrefController.getSharedPreferencesController(this).getBooleanValue(Constants.REWARDED_VIDEO_WATCHED + match.getId())
                                || SharedPrefController.getSharedPreferencesController(this).getBooleanValue(Constants.DECREMENT_COIN + match.getId());
                        if (!isVideoPlayed) {
                            replaceFragment(match, matches);
                        } else {
                            replaceFinishedfragmentcall(new PreGameFragment(), "pregame_frag");
                        }

                    } else if (SharedPrefController.getSharedPreferencesController(this).getBooleanValue(Constants.MATCH_APPINSTALL_DONE + match.getId())) {
                        replaceFinishedfragmentcall(new PreGameFragment(), "pregame_frag");
                    } else {
                        replaceFragment(match, matches);
                    }
                }
            } else {
                // Without extras there is no match to show, so the activity finishes.
                addFragment();
            }
            ivBackbtn.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        LifeCycleHelper lifeCycleHelper = new LifeCycleHelper(this);
        lifeCycleHelper.registerGameReciever();
    }

    /**
     * Does the same lookup as getQuestionSet but on the match field, so it needs onCreate to have
     * set that field.
     */
    public QuestionSet getPreQuestionSet() {

        List<QuestionSet> questionSets = match.getQuestionSets();
        for (QuestionSet set : questionSets) {
            if (set.getIsPreMatch()) {
                return set;
            }
        }
        return null;
    }

    /**
     * Applies the same rules as MatchDataController.addMatchJoinOrPending but reads preferences
     * through this activity. All questions answered gives isJoined, some gives isPending, and a
     * missing pre-match set leaves both false.
     */
    public void addMatchJoinOrPending(Match match) {

        try {
            match.isJoined = false;
            match.isPending = false;
            int s = 0;
            QuestionSet questionSet = getQuestionSet(match);
            for (Question question : questionSet.getQuestions()) {

                if (question.getQuestionAnswer() == null) {
                    String answer = getAnswerById(question.getId());
                    if (answer != null) {
                        question.setQuestionAnswer(answer);
                        s++;
                    }
                } else s++;

            }

            if (s == questionSet.getQuestions().size()) {
                match.isJoined = true;
            } else if (s > 0) {
                match.isPending = true;
            }
        } catch (Exception e) {
        }
    }

    public QuestionSet getQuestionSet(Match material) {

        List<QuestionSet> questionSets = material.getQuestionSets();
        for (QuestionSet set : questionSets) {
            if (set.getIsPreMatch()) {
                return set;
            }
        }
        return null;
    }

    /**
     * Lazily opens the same preferences file the controller uses and looks up the id's string
     * form.
     */
    public String getAnswerById(Long id) {
        if (preferences == null)
            preferences = getSharedPreferences(Constants.QuePref, 0);
        String answer = preferences.getString(id + "", null);

        return answer;
    }

    private void replaceFragment(Match match, ArrayList<Match> matches) {
        Fragment info_fragment = FragmentMatchInfo.newInstance(match, matches, coming_activity);
        fragmentcall(info_fragment, "match_info_frag");
    }

    private void addFragment() {
        finish();
    }

    /**
     * The parameters are not passed on; replaceFinishedfragmentcall builds the arguments from the
     * activity's own fields.
     */
    private void replaceFinishedFragment(Match match, ArrayList<Match> yet_to_played) {
        Fragment finished_fragment = new PreGameFinishedFragment();
        replaceFinishedfragmentcall(finished_fragment, "pregame_finish_frag");
    }

    /**
     * Adds the fragment on top of the current one instead of replacing it, and its arguments
     * always mark already_played as true. commitAllowingStateLoss lets the transaction run even
     * after state is saved, and the change may then be lost on restore.
     */
    public void replaceFinishedfragmentcall(Fragment fragment, String tag) {
        Bundle args = new Bundle();
        args.putParcelableArrayList("not_yet_played", matches);
        args.putParcelable(MATCHINFO, match);
        args.putString("coming_activity", coming_activity);
        args.putBoolean("already_played", true);
        fragment.setArguments(args);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fragmentContainer, fragment, tag).addToBackStack(tag);
        transaction.commitAllowingStateLoss();
    }

    public void openMatchJoin(Match match) {
        replaceFragment(match, matches);
    }


    @Override
    public void onBackPressed() {
        // super pops the top back-stack entry first, so the count read next already excludes it:
        // one entry before the press gives 0 here and leaves the screen.
        super.onBackPressed();
        int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
        Log.d("backStackCount", "" + backStackCount);
        if (backStackCount < 1) {
            // A case-insensitive match on the launcher name returns to it. Otherwise the dashboard
            // starts as a fresh task, clearing every activity below it.
            if (coming_activity != null && coming_activity.equalsIgnoreCase("FragmentCricketPredictions")) {
                finish();
            } else {
                Intent intent = new Intent(this, BelmevikDashboard.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        } else {
            fragmentBackPressedInterface.fragmentBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        // The on-screen back button behaves exactly like the system back key.
        onBackPressed();
    }

    public void BackPressed(FragmentBackPressedInterface fragmentBackPressedInterface) {
        this.fragmentBackPressedInterface = fragmentBackPressedInterface;
    }

    /**
     * Replaces the container's contents and records the step, so back restores the previous
     * fragment.
     */
    public void fragmentcall(Fragment fragment, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentContainer, fragment, tag).addToBackStack(tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Unlike replaceFinishedfragmentcall, this passes only coming_activity and uses commit, which
     * throws if it runs after the activity's state is saved.
     */
    public void addFragmentcall(Fragment fragment, String tag) {
        Bundle args = new Bundle();
        args.putString("coming_activity", coming_activity);
        fragment.setArguments(args);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fragmentContainer, fragment, tag).addToBackStack(tag);
        transaction.commit();
    }

    /**
     * Only CRICKET sets an image; other types leave the view unchanged.
     */
    private void setGroundImage(Match match, ImageView view) {
        switch (match.getAppMatchType()) {
            case CRICKET:
                view.setImageResource(R.drawable.sdk_img_cricket_ground);
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    public interface FragmentBackPressedInterface {
        void fragmentBackPressed();
    }
}
