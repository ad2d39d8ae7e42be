/*
 * Shows the screen a user sees after finishing one match's pre-game questions: both teams, a
 * player count, and a list of other matches still not fully answered, or a random banner when that
 * list is empty. onCreateView reads the match and the carried-over match list, removes the current
 * match from the list and saves the result, then calls setGameData and setRecyclerview.
 * setRecyclerview uses addMatchJoinOrPending to mark each listed match from answers saved per
 * question id. Tapping a listed match opens a new MatchInfoActivity with the remaining list, and
 * back presses are routed here by the host activity.
 */
package com.belmevik.library.cricketprediction.match;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmevik.library.R;
import com.belmevik.library.activity.BelmevikDashboard;
import com.belmevik.library.admob.AdMobAdListener;
import com.belmevik.library.cricketprediction.Question;
import com.belmevik.library.cricketprediction.match.adapters.AdapterCricketPredictionFinish;
import com.belmevik.library.cricketprediction.match.controller.PreQuestionController;
import com.belmevik.library.helper.RatingHelper;
import com.belmevik.library.helper.glideHelper.GlideHelper;
import com.belmevik.library.model.Match;
import com.belmevik.library.model.QuestionSet;
import com.belmevik.library.model.master.Banner;
import com.belmevik.library.model.master.MasterDataHolder;
import com.belmevik.library.utils.AndroidUtils;
import com.belmevik.library.utils.AppPreferenceManager;
import com.belmevik.library.utils.Constants;
import com.belmevik.library.utils.ShareMessageToSocialMedia;
import com.belmevik.library.utils.SharedPrefController;
import com.belmevik.library.widget.circleindicator.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PreGameFinishedFragment extends Fragment implements  AdMobAdListener, AdapterCricketPredictionFinish.MatchJoinListener, View.OnClickListener, MatchInfoActivity.FragmentBackPressedInterface
{
    /**
     * Set in onCreate and cleared in onDestroy, so it is tied to the fragment's lifecycle rather
     * than to any one view.
     */
    private static PreGameFinishedFragment instance=null;
    CircleImageView ivTeamA;
    CircleImageView ivTeamB;
    TextView tvTeamA;
    TextView tvTeamB;
    TextView tvMatchStartTime;
    TextView answer_submit_tv;

    RecyclerView rvMatchUpcoming;
    LinearLayout match_banner;

    PreMatchHelper preMatchHelper;
    PreQuestionController preQuestionController;
    private SharedPreferences preferences;

    private Match match;


    /**
     * Matches the user has not finished; it is carried through saved state, fragment arguments and
     * the Intent that opens the next match.
     */
    private ArrayList<Match> incompleteMatches = new ArrayList<>();
    /**
     * When true, the submit label shows the already-submitted text instead of the layout's
     * default.
     */
    boolean comingFrag;
    String coming_activity;
    /**
     * A pool filled from master data; setBanner removes the banner it shows from this pool.
     */
    List<Banner> bannerList = new ArrayList<>();
    Handler handler = new Handler();

    TextView tvMessage;
    View view;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getInstance returns the most recently created fragment, or null when none is alive.
        instance=this;
    }

    public static PreGameFinishedFragment getInstance(){
        return instance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The identity check keeps an older fragment's destroy from clearing the reference to a
        // newer fragment created after it.
        if (instance == this) instance = null;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key as the arguments, so a recreated fragment restores the already-pruned
        // list instead of reading the original one.
        outState.putParcelableArrayList("not_yet_played", incompleteMatches);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_sdk_pre_game_finished, container, false);
        ((MatchInfoActivity) getActivity()).BackPressed(this);
        ((TextView) view.findViewById(R.id.tvMatchStart)).setVisibility(View.GONE);

        tvMatchStartTime = (TextView) view.findViewById(R.id.tvMatchStartTime);
        ivTeamA = (CircleImageView) view.findViewById(R.id.ivTeamA);
        ivTeamB = (CircleImageView) view.findViewById(R.id.ivTeamB);
        tvTeamA = (TextView) view.findViewById(R.id.tvTeamA);
        tvTeamB = (TextView) view.findViewById(R.id.tvTeamB);
        answer_submit_tv=(TextView)view.findViewById(R.id.answer_submit_tv);
        rvMatchUpcoming = (RecyclerView) view.findViewById(R.id.rvMatchUpcoming);
        match_banner = (LinearLayout)view.findViewById(R.id.match_banner);
        ((TextView) view.findViewById(R.id.tvMatchStart)).setVisibility(View.GONE);


        tvMessage = (TextView) view.findViewById(R.id.tvMessage);

        tvMessage.setOnClickListener(this);

        tvMatchStartTime.setVisibility(View.GONE);
        Bundle bundle = getArguments();
        // All header, list and counter setup happens only when arguments exist; without them the
        // inflated view is returned unfilled.
        if (bundle != null) {
              // Precondition: the arguments carry a Match, which setGameData and the id match
              // below dereference.
              match = (Match) bundle.get(MatchInfoActivity.MATCHINFO);

            if (bundle.containsKey("already_played")) {
                comingFrag=bundle.getBoolean("already_played");
            }

            if (bundle.containsKey("coming_activity")) {
                coming_activity=bundle.getString("coming_activity");

            }

            if(comingFrag){
                answer_submit_tv.setText(getResources().getString(R.string.sdk_already_answer_submitted));
            }

            // The rating popup appears only when the stored count is exactly 1; the count is
            // incremented after setup, e.g. 1 is read, the popup shows, then 2 is saved.
            int matchFinishCount = AppPreferenceManager.getManager().getInt("matchFinishCount");
            if (matchFinishCount == 1) {
                RatingHelper ratingHelper = new RatingHelper(getActivity());
                ratingHelper.showLikePopUp();
            }

            // Restored state takes priority over arguments; if the read throws, the list stays
            // empty, and a missing key yields null, which the check below handles.
            if (savedInstanceState != null) {

                try {
                    incompleteMatches = savedInstanceState.getParcelableArrayList("not_yet_played");
                }catch (Exception e){ }

            }else {

                if (bundle.containsKey("not_yet_played")) {
                    ArrayList<Match> matchList = bundle.getParcelableArrayList("not_yet_played");
                    if (matchList != null)
                        incompleteMatches.addAll(matchList);
                }
            }
            if(incompleteMatches!=null && incompleteMatches.size()>0){

                // If several entries share the current id, the last one found is removed and the
                // others stay.
                Match removedMatch=null;
                for (Match match1 : incompleteMatches) {
                    if(match1.getId()==match.getId()){
                        removedMatch=match1;
                    }
                }

                if(removedMatch!=null){
                    // Persisting the pruned list keeps the saved "not_yet_played" entry from still
                    // listing the match just finished.
                    incompleteMatches.remove(removedMatch);
                    SharedPrefController.getSharedPreferencesController(getActivity()).saveList("not_yet_played", incompleteMatches);
                }

            }

            setGameData();
            setRecyclerview();
            AppPreferenceManager.getManager().putInt("matchFinishCount", ++matchFinishCount);

        }


        return view;
    }

    /**
     * Picks one banner uniformly: nextInt(size) gives 0..size-1, the +1 and -1 cancel, e.g. size 3
     * and nextInt 2 give index 2. A failure such as a null prediction object is caught and only
     * printed, leaving no banner.
     */
    private void setBanner() {

        try {

            MasterDataHolder masterData = AndroidUtils.getMasterData(getActivity());
            if(masterData!=null && masterData.getPrediction().getBanners()!=null && masterData.getPrediction().getBanners().size()>0){
                bannerList.addAll(masterData.getPrediction().getBanners());
            }

            if(bannerList!=null && bannerList.size()>0){

                Random random = new Random();
                int randomNumber = random.nextInt(bannerList.size()) + 1;

                Banner banner = bannerList.get(randomNumber-1);

                bannerList.remove(banner);
                createBanner(banner);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    private void createBanner(Banner banner) {


        // The banner view is inflated without a parent, then attached to match_banner; its tag
        // holds the Banner it shows.
        View view = getLayoutInflater().inflate(R.layout.item_match_banner, null, false);
        match_banner.addView(view);

        ImageView imageView = (ImageView) view.findViewById(R.id.iv_banner);

        view.setTag(banner);

        // The click reaches onClick, which acts on the iv_banner id.
        imageView.setOnClickListener(this);
        GlideHelper.setImageWithURl(getActivity(), banner.getBannerUrl(), imageView);

        // Once a banner is shown, the fallback message view is hidden.
        if(this.view!=null){
            this.view.findViewById(R.id.tvMessage).setVisibility(View.GONE);
        }

    }


    /**
     * Sets isJoined when every question in the pre-match set has an answer, either already on the
     * question or found in saved answers; sets isPending when only some do. E.g. 5 questions with
     * 3 answered gives isPending. With no pre-match set, the exception is swallowed and both flags
     * stay false; an empty question list counts as joined because 0 equals 0.
     */
    public void addMatchJoinOrPending(Match match) {


        try {
            match.isJoined=false;
            match.isPending=false;
            int count = 0;
            QuestionSet questionSet = getQuestionSet(match);
            for (Question question : questionSet.getQuestions()) {
                if (question.getQuestionAnswer() == null) {
                    String answerById = getAnswerById(question.getId());
                    if (answerById != null) {
                        // Copies the saved answer onto the question, so the Match in
                        // incompleteMatches carries it when passed to the next screen.
                        question.setQuestionAnswer(answerById);
                        count++;
                    }
                } else {
                    count++;
                }
            }

            if (count == questionSet.getQuestions().size()) {
                match.isJoined=true;
            } else if (count > 0) {
                match.isPending=true;
            }
        }catch (Exception e){}

    }


    /**
     * Returns the first set flagged as pre-match, or null when there is none.
     */
    public QuestionSet getQuestionSet(Match match){

        for (QuestionSet qset : match.getQuestionSets()) {
            if (qset.getIsPreMatch()) {
                return qset;
            }
        }
        return null;
    }

    /**
     * Opens the preferences lazily; answers are keyed by the question id as a decimal string, with
     * null for unanswered.
     */
    public String getAnswerById(Long questionId) {
        if(preferences==null)
            preferences = getActivity().getSharedPreferences(Constants.QuePref, Context.MODE_PRIVATE);
        return preferences.getString(""+questionId, null);
    }


    /**
     * Keeps every match that is not fully joined, so both pending and untouched matches are
     * listed; if none remain, a banner is shown instead.
     */
    private void setRecyclerview() {
        ArrayList<Match> uncompletedMatchList = new ArrayList<>();
        if (incompleteMatches != null && incompleteMatches.size() > 0) {
            for (int i = 0; i < incompleteMatches.size(); i++) {
                Match match = incompleteMatches.get(i);
                addMatchJoinOrPending(match);
                if (!match.isJoined) {
                    uncompletedMatchList.add(match);
                }
            }
        }



        if (uncompletedMatchList != null && uncompletedMatchList.size() > 0) {

            AdapterCricketPredictionFinish adaptercard = new AdapterCricketPredictionFinish(getActivity(), uncompletedMatchList, false);
            RecyclerView.LayoutManager mlayout = new LinearLayoutManager(getActivity());
            rvMatchUpcoming.setAdapter(adaptercard);
            rvMatchUpcoming.setLayoutManager(mlayout);
            adaptercard.setMatchJoinListener(this);


        } else {
          setBanner();

        }

    }

    /**
     * Flags and names are set only when present, and names are shown in white.
     */
    private void setGameData() {

        if (match.getTeamA() != null && match.getTeamA().getFlagUrl() != null)
            GlideHelper.setImageWithURl(getActivity(), match.getTeamA().getFlagUrl(), ivTeamA);

        if (match.getTeamB() != null && match.getTeamB().getFlagUrl() != null)
            GlideHelper.setImageWithURl(getActivity(), match.getTeamB().getFlagUrl(), ivTeamB);

        if (match.getTeamA() != null && match.getTeamA().getName() != null) {

            tvTeamA.setText(match.getTeamA().getName());
            tvTeamA.setTextColor(getResources().getColor(R.color.sdk_whiteColor));
        }
        if (match.getTeamB() != null && match.getTeamB().getName() != null) {

            tvTeamB.setText(match.getTeamB().getName());
            tvTeamB.setTextColor(getResources().getColor(R.color.sdk_whiteColor));
        }

            // Counts above 20 are shown as the number; otherwise the fixed "20+" label is shown,
            // e.g. 15 gives "20+ …" and 35 gives " 35 …".
            if(match.getUserCount()>20)
                ((TextView) view.findViewById(R.id.now_live_1)).setText(" " + match.getUserCount() +" "+ getResources().getString(R.string.sdk_players_online));
            else
                ((TextView) view.findViewById(R.id.now_live_1)).setText("20+ " +getResources().getString(R.string.sdk_players_online));



    }

    @Override
    public void onMatchJoinClick(Match match) {
        // Passes the current list, already without the finished match, to the new activity and
        // finishes this one, so back does not return to this screen.
        Intent i = new Intent(getActivity(), MatchInfoActivity.class);
        i.putParcelableArrayListExtra("not_yet_played", incompleteMatches);
        i.putExtra(MatchInfoActivity.MATCHINFO, match);
        startActivity(i);
        getActivity().finish();

    }

    @Override
    public void onMatchLiveClick(Match match) {

    }

    @Override
    public void onClick(View v) {

        // Only the banner image has a branch; tapping tvMessage also arrives here but does
        // nothing. The share targets the package held in ShareMessageToSocialMedia.WhatsUpPackage.
        if (v.getId() == R.id.iv_banner) {

            ShareMessageToSocialMedia shareNewsContent = new ShareMessageToSocialMedia(getActivity());
            shareNewsContent.shareTextUrl(ShareMessageToSocialMedia.WhatsUpPackage);

        }

    }

    @Override
    public void onAdError(ArrayList<String> ads) {


    }

    @Override
    public void onAdSuccess() {

    }

    @Override
    public void fragmentBackPressed() {

        // Coming from FragmentCricketPredictions, finishing returns to that screen; otherwise the
        // dashboard is started with NEW_TASK and CLEAR_TASK, so it becomes the only screen in the
        // back stack.
        if(coming_activity!=null && coming_activity.equalsIgnoreCase("FragmentCricketPredictions")){

            getActivity().finish();

        }else {
            Intent intent = new Intent(getActivity(), BelmevikDashboard.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            getActivity().finish();
        }
    }
}
