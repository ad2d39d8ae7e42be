/*
 * Lists cricket matches for prediction, split by start time into upcoming, live and finished
 * groups, and opens the join, deadline, invite, referral and recent-winner screens. onCreateView
 * runs init, which wires a CricketPredictionPresenter to this view and fills reward texts from
 * master data. showMatches, driven by the presenter, onResume or a tab becoming visible after 30
 * minutes, marks each upcoming match joined or pending from stored answers. It saves the unjoined
 * matches and hands both lists to setAdapter, which sorts them and inserts spacer rows.
 * matchesUpcoming and resultMatches are shared state that the click handlers read later.
 */
package com.belmevik.library.cricketprediction.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmevik.library.BasePresenter;
import com.belmevik.library.Belmevik;
import com.belmevik.library.R;
import com.belmevik.library.cricketprediction.CricketPredictionContract;
import com.belmevik.library.cricketprediction.CricketPredictionPresenter;
import com.belmevik.library.cricketprediction.PredictionRecentWinnersActivity;
import com.belmevik.library.cricketprediction.Question;
import com.belmevik.library.cricketprediction.match.MatchInfoActivity;
import com.belmevik.library.cricketprediction.match.adapters.AdapterCricketPrediction;
import com.belmevik.library.dialog.DialogInviteFriends;
import com.belmevik.library.dialog.DialogReferal;
import com.belmevik.library.dialog.DialogSumissionDeadline;
import com.belmevik.library.model.Match;
import com.belmevik.library.model.QuestionSet;
import com.belmevik.library.model.master.MasterDataHolder;
import com.belmevik.library.utils.AndroidUtils;
import com.belmevik.library.utils.Constants;
import com.belmevik.library.utils.Logger;
import com.belmevik.library.utils.SharedPrefController;
import com.belmevik.library.widget.circleindicator.WhorlView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class FragmentCricketPredictions extends Fragment implements CricketPredictionContract.CricketPredictionView, AdapterCricketPrediction.MatchJoinListener, MatchInfoActivity.FragmentBackPressedInterface, View.OnClickListener {
    private String TAG = FragmentCricketPredictions.class.getSimpleName();
    private RecyclerView rvMatchLive;
    private WhorlView progressBar;
    /**
     * Upcoming matches from the last showMatches run; setAdapter sorts this same list in place, so
     * the click handlers see it in start-time order.
     */
    public List<Match> matchesUpcoming = new ArrayList<>();
    CricketPredictionPresenter cricketPredictionPresenter;
    private RecyclerView rvMatchUpcoming;
    List<Match> matchesLive = new ArrayList<>();
    /**
     * Finished matches from the last showMatches run; cleared and refilled on each run, and passed
     * to the recent-winners screen.
     */
    public List<Match> resultMatches = new ArrayList<>();
    private View rootView;
    private Context context;
    /**
     * SharedPreferences holding the user's saved answers, opened lazily by getAnswerById.
     */
    private SharedPreferences preferences;

    public static FragmentCricketPredictions newInstance() {

        Bundle args = new Bundle();
        FragmentCricketPredictions fragment = new FragmentCricketPredictions();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.sdk_fragment_cricket_predictions, container, false);
        init();

        return rootView;
    }

    private void init() {
        // context comes from the activity, so init must run while the fragment is attached; the
        // presenter and getMasterData both rely on it.
        context = getActivity();
        rvMatchLive = (RecyclerView) rootView.findViewById(R.id.rvMatchLive);
        rvMatchUpcoming = (RecyclerView) rootView.findViewById(R.id.rvMatchUpcoming);
        progressBar = rootView.findViewById(R.id.progressbar);
        rootView.findViewById(R.id.btn_openRecentWinner).setOnClickListener(this);
        rvMatchLive.setNestedScrollingEnabled(false);
        rvMatchUpcoming.setNestedScrollingEnabled(false);

        cricketPredictionPresenter = new CricketPredictionPresenter(context);
        cricketPredictionPresenter.setCricketPredictionView(this);
        cricketPredictionPresenter.setCricketPredictionPresenter(cricketPredictionPresenter);

        rootView.findViewById(R.id.tv_getUpTo).setOnClickListener(this);
        rootView.findViewById(R.id.tv_getPayTm).setOnClickListener(this);

        MasterDataHolder masterData = AndroidUtils.getMasterData(context);
        // Each reward text is replaced only when its amount is present; otherwise the layout's
        // default text stays.
        if (masterData != null) {
            if (masterData.getPrediction() != null) {
                if (masterData.getPrediction().getMaxAmount() != null) {
                    TextView tv_getUpTo = rootView.findViewById(R.id.tv_getUpTo);
                    String string = getString(R.string.sdk_getUpTo, masterData.getPrediction().getMaxAmount());
                    tv_getUpTo.setText(string);
                }

                if (masterData.getPrediction().getReferralAmount() != null) {
                    TextView tv_getPayTm = rootView.findViewById(R.id.tv_getPayTm);
                    String string = getString(R.string.sdk_getPayTM, masterData.getPrediction().getReferralAmount());
                    tv_getPayTm.setText(string);
                }
            }
        }
    }

    /**
     * Sets isJoined or isPending on a match from its pre-match question set, so it depends on
     * getQuestionSet and getAnswerById.
     */
    public void addMatchJoinOrPending(Match match) {
        try {
            // Flags are reset first, so a match with no pre-match set, which makes the loop throw
            // into the empty catch, ends with both flags false.
            match.isJoined = false;
            match.isPending = false;
            int totalAttempted=0;
            QuestionSet match_questionSet = getQuestionSet(match);
            for (Question question : match_questionSet.getQuestions()) {
                // fall back to the locally stored answer when the question has none
                if ( question.getQuestionAnswer() == null) {
                    String answerById = getAnswerById(question.getId());
                    if (answerById != null) {
                        totalAttempted++;
                        // Copies the stored answer into the question, so later screens see it as
                        // already answered.
                        question.setQuestionAnswer(answerById);
                    }
                }else{
                    totalAttempted++;
                }
            }

            // Example: with 5 questions, 5 answered gives joined, 2 answered gives pending, and 0
            // gives neither; an empty question list counts as joined because 0 equals 0.
            if( totalAttempted==match_questionSet.getQuestions().size()){
                match.isJoined = true;
            }else if( totalAttempted>0){
                match.isPending = true;
            }

        } catch (Exception e) {

        }
    }

    /**
     * Answers are stored under the question id as a string key; null means the user has not
     * answered that question.
     */
    public String getAnswerById(Long questionId) {
        if (preferences == null) {
            // Needs an attached activity to open the preferences file named by Constants.QuePref.
            preferences = getActivity().getSharedPreferences(Constants.QuePref, Context.MODE_PRIVATE);

        }
        return preferences.getString(questionId + "", null);
    }


    /**
     * Same flow as the no-argument showMatches, but it works on the list passed in instead of
     * asking the presenter.
     */
    public void showMatches(ArrayList<Match> matches) {

        // Only matches whose start date is missing or not yet reached are treated as upcoming.
        matchesUpcoming = getUpdatedList(matches);
        resultMatches.clear();
        ArrayList<Match> notJoinedMatches = new ArrayList<>();
        for (int i = 0; i < matchesUpcoming.size(); i++) {
            Match match = matchesUpcoming.get(i);
            addMatchJoinOrPending(match);
            if (!match.isJoined)
                notJoinedMatches.add(match);
        }

        //save match which are not joined

        if (notJoinedMatches != null && notJoinedMatches.size() > 0) {

            // The list is saved only when non-empty, so if every match is joined, the list saved
            // earlier under this key stays unchanged.
            SharedPrefController.getSharedPreferencesController(getActivity()).saveList("not_yet_played", notJoinedMatches);
        }

        ArrayList<Match> mLiveMatches = new ArrayList<>();
        // Goes over the full input rather than the upcoming subset; a match with a past or current
        // start goes to results if finished and to live otherwise.
        for (Match match : matches) {
            // A start time in the future, or no start date, means upcoming, already handled above.
            if (match.getStartDate() == null || match.getStartDate().getTime() > System.currentTimeMillis())
                continue;
            if (match.isMatchFinished())
                resultMatches.add(match);
            else
                mLiveMatches.add(match);

        }
        // resultMatches is not passed on here; it stays in the field for the recent-winners
        // button.
        setAdapter(matchesUpcoming, mLiveMatches);


    }

    @Override
    public void showMatches() {
        // Reads the matches the presenter currently holds; its filtering and saving steps match
        // the overload that takes a list.
        List<Match> matches = cricketPredictionPresenter.getMatches();
        matchesUpcoming = getUpdatedList(matches);
        resultMatches.clear();

        ArrayList<Match> notJoinedMatches = new ArrayList<>();
        for (int i = 0; i < matchesUpcoming.size(); i++) {
            Match match = matchesUpcoming.get(i);
            addMatchJoinOrPending(match);
            if (!match.isJoined)
                notJoinedMatches.add(match);
        }

        //save match which are not joined

        if (notJoinedMatches != null && notJoinedMatches.size() > 0) {

            SharedPrefController.getSharedPreferencesController(getActivity()).saveList("not_yet_played", notJoinedMatches);
        }

        ArrayList<Match> mLiveMatches = new ArrayList<>();
        for (Match match : matches) {
            if (match.getStartDate() == null || match.getStartDate().getTime() > System.currentTimeMillis())
                continue;
            if (match.isMatchFinished())
                resultMatches.add(match);
            else
                mLiveMatches.add(match);

        }
        setAdapter(matchesUpcoming, mLiveMatches);

    }


    @Override
    public void showProgressDialog() {
        showProgress();
    }

    @Override
    public void hideProgressDialog() {
        dismissProgress();
    }

    @Override
    public void setPresenter(BasePresenter presenter) {

    }


    /**
     * Sorts each non-empty list by start time and adds an empty Match after every second entry
     * before binding it to a RecyclerView.
     */
    public void setAdapter(List<Match> matches, ArrayList<Match> mLiveMatches) {
        this.matchesLive = mLiveMatches;
        if (mLiveMatches != null && mLiveMatches.size() > 0) {
            Collections.sort(mLiveMatches, new CustomComparator());
            ArrayList<Match> _mLiveMatches = new ArrayList<>();
            Logger.e(TAG, "live match " + mLiveMatches.size());
            // The loop runs one step past the end. Example with 5 matches: m0 m1 blank m2 m3 blank
            // m4. With 4 matches a trailing blank follows m3, because i==4 adds a blank but no
            // match.
            for (int i = 0; i < mLiveMatches.size() + 1; i++) {
                if (i % 2 == 0 && i != 0) {
                    _mLiveMatches.add(new Match());
                }
                if (i != mLiveMatches.size())
                    _mLiveMatches.add(mLiveMatches.get(i));
            }
            // The third argument is true for this list and false for the other one.
            AdapterCricketPrediction adapter = new AdapterCricketPrediction(context, _mLiveMatches, true);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
            rvMatchUpcoming.setAdapter(adapter);
            rvMatchUpcoming.setLayoutManager(mLayoutManager);
            adapter.setMatchJoinListener(this);
        }

        // An empty list leaves that RecyclerView's previous adapter in place, so earlier rows
        // remain visible.
        if (matches != null && matches.size() > 0) {
            Collections.sort(matches, new CustomComparator());
            ArrayList<Match> matchList_upcoming = new ArrayList<>();
            Logger.e(TAG, "upcoming match " + matches.size());
            for (int i = 0; i < matches.size() + 1; i++) {
                if (i % 2 == 0 && i != 0) {
                    matchList_upcoming.add(new Match());
                }
                if (i != matches.size())
                    matchList_upcoming.add(matches.get(i));
            }

            AdapterCricketPrediction adapterUpcoming = new AdapterCricketPrediction(context, matchList_upcoming, false);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            rvMatchLive.setLayoutManager(linearLayoutManager);
            rvMatchLive.setAdapter(adapterUpcoming);
            adapterUpcoming.setMatchJoinListener(this);
        }
    }

    /**
     * Returns the first question set flagged as pre-match, or null when there is none.
     */
    public QuestionSet getQuestionSet(Match match) {
        List<QuestionSet> questionsets = match.getQuestionSets();
        for (QuestionSet questionSet : questionsets) {
            if (questionSet.getIsPreMatch()) {
                return questionSet;
            }
        }
        return null;
    }

    /**
     * Drops null entries and matches whose start date is already past. Example: with now at 15:00,
     * a 14:00 match is dropped, while a 16:00 match and one with no date are kept.
     */
    private ArrayList<Match> getUpdatedList(List<Match> matches) {
        ArrayList<Match> updatedMatches = new ArrayList<>();
        Date date = new Date();
        for (Match match : matches) {
            if (match != null) {
                if (match.getStartDate() != null) {
                    if (date.after(match.getStartDate())) {
                        Logger.e(TAG, "after day");
                        continue;
                    }
                }
                updatedMatches.add(match);
            }
        }
        return updatedMatches;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Redraws with the presenter's cached matches on every resume; the cast requires the
        // presenter to return an ArrayList.
        List<Match> matches = cricketPredictionPresenter.getMatches();
        if (matches.size() > 0)
            showMatches((ArrayList<Match>) matches);
    }

    @Override
    public void onMatchJoinClick(Match match) {

        Intent intent = new Intent(context, MatchInfoActivity.class);
        // Passes the current upcoming list along with the chosen match; the cast holds because
        // getUpdatedList builds an ArrayList.
        intent.putParcelableArrayListExtra("not_yet_played", (ArrayList<? extends Parcelable>) matchesUpcoming);
        intent.putExtra(MatchInfoActivity.MATCHINFO, match);
        intent.putExtra("coming_activity", FragmentCricketPredictions.class.getSimpleName());
        startActivity(intent);
        Belmevik.getInstance().getEventLogger().logFirebaseEvent("Join_Now_Prediction_Match");

    }

    @Override
    public void onMatchLiveClick(Match match) {
        // Because setAdapter sorted matchesUpcoming, this picks the earliest-starting upcoming
        // match the user has not joined yet, or null if all are joined.
        Match notJoinedMatch = null;
        for (Match mItem : matchesUpcoming) {
            if (!mItem.isJoined) {
                notJoinedMatch = mItem;
                break;
            }
        }
        DialogSumissionDeadline dialog = new DialogSumissionDeadline(getActivity(), match, notJoinedMatch, matchesUpcoming);
        dialog.show();
    }

    @Override
    public void fragmentBackPressed() {


    }


    /**
     * Orders matches by ascending start time; matches without a start date come last.
     */
    public class CustomComparator implements Comparator<Match> {
        /**
         * Comparing explicitly, rather than subtracting, keeps the Long.MAX_VALUE sentinel from
         * overflowing; two undated matches compare as equal.
         */
        @Override
        public int compare(Match o1, Match o2) {
            long t1 = o1.getStartDate() == null ? Long.MAX_VALUE : o1.getStartDate().getTime();
            long t2 = o2.getStartDate() == null ? Long.MAX_VALUE : o2.getStartDate().getTime();
            if (t1 < t2) {
                return -1;
            } else if (t1 == t2) {
                return 0;
            } else {
                return 1;
            }
        }
    }

    /**
     * Each branch opens its screen only while the fragment is attached, since every target needs
     * the activity.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_getUpTo) {
            if (getActivity() != null) {
                DialogInviteFriends inviteFriends = new DialogInviteFriends(getActivity());
                inviteFriends.show();
            }

        }
        if (id == R.id.tv_getPayTm) {
            if (getActivity() != null) {
                DialogReferal dialogRefer = new DialogReferal(getActivity());
                dialogRefer.show();
            }

        }

        if (id == R.id.btn_openRecentWinner) {
            if (getActivity() != null) {
                // Results are sorted oldest first before being sent under the
                // Constants.matchesLive key.
                Collections.sort(resultMatches, new CustomComparator());
                Intent intent = new Intent(getActivity(), PredictionRecentWinnersActivity.class);
                intent.putParcelableArrayListExtra(Constants.matchesLive, (ArrayList<? extends Parcelable>) resultMatches);
                startActivity(intent);

            }

        }

    }

    public void showProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
            // Starts the animation only when it is not already running, so repeated calls do not
            // restart it.
            if (!progressBar.isCircling())
                progressBar.start();
        }
    }

    public void dismissProgress() {
        if (progressBar != null) {
            progressBar.stop();
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isResumed guards against calls made before onCreateView, when the presenter and context
        // are not yet set.
        if (isVisibleToUser && isResumed()) {
            // 30 * 60 * 1000 = 1,800,000 ms, that is 30 minutes. Example: a timestamp saved at
            // 10:00 triggers a redraw when the tab is shown at 10:45, but not at 10:20.
            long time = 30 * 60 * 1000;
            long saved_timeStamp = SharedPrefController.getSharedPreferencesController(context).getLongValue("cricket_prediction_timestamp");
            if ((System.currentTimeMillis() - saved_timeStamp) > time) {
                List<Match> matches = cricketPredictionPresenter.getMatches();
                if (matches.size() > 0)
                    showMatches((ArrayList<Match>) matches);

            }
        }

    }

}
