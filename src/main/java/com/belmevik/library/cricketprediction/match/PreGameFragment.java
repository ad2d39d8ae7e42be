/*
 * Shows the pre-match screen for one match taken from the fragment arguments: team flags and
 * names, a countdown to the start time, and the pre-match questions. onCreateView reads the match
 * and a list of other not-yet-played matches. That list comes from saved state, from the
 * arguments, or from a network request. It then drops the current match from the list, creates a
 * PreMatchHelper and starts answer syncing. On each resume the helper decides what to show and
 * calls back into openPreQuestionView, showNextSlotTiming or onNoPreMatchAvailable. onStart binds
 * AnswerStatService and onStop unbinds and stops it. onDestroyView releases the countdown timer
 * and any pending request.
 */
package com.belmevik.library.cricketprediction.match;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.belmevik.library.Belmevik;
import com.belmevik.library.R;
import com.belmevik.library.activity.BelmevikDashboard;
import com.belmevik.library.client.ApiClient;
import com.belmevik.library.cricketprediction.match.controller.PreQuestionController;
import com.belmevik.library.helper.glideHelper.GlideHelper;
import com.belmevik.library.model.Match;
import com.belmevik.library.model.QuestionSet;
import com.belmevik.library.service.AnswerStatService;
import com.belmevik.library.service.SyncAnswerService;
import com.belmevik.library.utils.AndroidUtils;
import com.belmevik.library.utils.AppPreferenceManager;
import com.belmevik.library.widget.circleindicator.CircleImageView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;

/**
 * Serves as the helper's MatchEventListener. onCreateView registers it with MatchInfoActivity as
 * the back-press handler.
 */
public class PreGameFragment extends Fragment implements PreMatchHelper.MatchEventListener,  MatchInfoActivity.FragmentBackPressedInterface {

    /**
     * Holds the most recently created fragment until it is destroyed; getInstance returns null
     * until the first onCreate.
     */
    private static PreGameFragment instance;
    /**
     * Root of the inflated layout. setGameData and openPreQuestionView look up their child views
     * through it.
     */
    View view;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each new fragment overwrites the static reference, so getInstance returns the most
        // recently created one.
        instance = this;
    }

    public static PreGameFragment getInstance(  ) {
        return instance;
    }

    Context context;
    String coming_activity;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_sdk_pre_game, container, false);
        // Kept for the connectivity check and the toast below.
        context = getActivity();
        ((MatchInfoActivity)getActivity()).BackPressed(this);
        Bundle bundle = getArguments();
        // Without arguments nothing below runs, so the views stay unbound and preMatchHelper stays
        // null. onResume then skips showNextView.
        if (bundle != null){
            match = (Match) bundle.get(MatchInfoActivity.MATCHINFO);

            if (bundle.containsKey("coming_activity")){
                coming_activity = bundle.getString("coming_activity");
            }
            // Saved state wins over the arguments. It replaces the field with the list written in
            // onSaveInstanceState. A missing key leaves the field null, which the null check below
            // allows for.
            if (savedInstanceState != null){
                try {
                    incompleteMatches = savedInstanceState.getParcelableArrayList("not_yet_played");
                }catch (Exception e){

                }
            }else if (bundle.containsKey("not_yet_played")){
                // List passed on by fragmentcall from an earlier screen. It is appended to the
                // empty field.
                ArrayList<Match> aaa = bundle.getParcelableArrayList("not_yet_played");
                if (aaa != null){
                    incompleteMatches.addAll(aaa);
                }
            }else {
                // Fetches the list only when neither saved state nor the arguments carry it.
                // Offline, the list stays empty and only a toast is shown.
                if(AndroidUtils.isInternetOn(context)) {
                    loadForPendingMatches();
                }else{
                    Toast.makeText(context, "Please check your internet connection.", Toast.LENGTH_LONG).show();
                }
            }
            // Removes the last entry whose id matches the current match, so that match is not
            // offered as a pending one. A network fetch started above completes later and filters
            // the current match out itself in onNext.
            if (incompleteMatches != null){
                Match match1 = null;
                for (Match match2 : incompleteMatches){
                    if (match2.getId() == match.getId()){
                        match1 = match2;
                    }
                }
                if (match1 != null){
                    incompleteMatches.remove(match1);
                }
            }




            ivTeamA = (CircleImageView) view.findViewById(R.id.ivTeamA);
            ivTeamB = (CircleImageView) view.findViewById(R.id.ivTeamB);
            tvTeamA = (TextView) view.findViewById(R.id.tvTeamA);
            tvTeamB = (TextView) view.findViewById(R.id.tvTeamB);
            rvMatchUpcoming = (RecyclerView) view.findViewById(R.id.rvMatchUpcoming);

            ((TextView) view.findViewById(R.id.tvMatchStart)).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.tvMatchStart)).setTextColor(getResources().getColor(R.color.sdk_whiteColor));
            // Must exist before onResume, which asks it for the next view.
            preMatchHelper = new PreMatchHelper(match, getActivity(), this);
            SyncAnswerService.startService(getActivity(), match, true);
            setGameData();
        }
        return view;
    }

    /**
     * Each flag and name is applied only when both the team and that field are non-null. Otherwise
     * the layout defaults stay.
     */
    private  void setGameData() {
        if (match.getTeamA() != null) {
            if (match.getTeamA().getFlagUrl() != null) {
                GlideHelper.setImageWithURl(getActivity(), match.getTeamA().getFlagUrl(), ivTeamA);
            }
        }
        if (match.getTeamB() != null) {
            if (match.getTeamB().getFlagUrl() != null)
                GlideHelper.setImageWithURl(getActivity(), match.getTeamB().getFlagUrl(), ivTeamB);
        }

        if (match.getTeamA() != null) {
            if (match.getTeamA().getName() != null) {
                tvTeamA.setText(match.getTeamA().getName());
                tvTeamA.setTextColor(getResources().getColor(R.color.sdk_whiteColor));
            }
        }
        if (match.getTeamB() != null) {
            if (match.getTeamB().getName() != null) {
                tvTeamB.setText(match.getTeamB().getName());
                tvTeamB.setTextColor(getResources().getColor(R.color.sdk_whiteColor));
            }
        }

        // Bound before setTimer because the timer's onTick writes into this view.
        tvMatchStartTime = (TextView) view.findViewById(R.id.tvMatchStartTime);
        setTimer(match.getStartDate());
    }

    CircleImageView ivTeamA, ivTeamB;
    TextView tvTeamA, tvTeamB;


    TextView tvMatchStartTime;
    /**
     * Kept so onDestroyView can cancel it.
     */
    CountDownTimer startTimer;

    /**
     * Non-null only between onServiceConnected and onStop, so callers of getAnswerStatService must
     * expect null.
     */
    AnswerStatService answerStatService;


    PreMatchHelper preMatchHelper;

    private void setGroundImage() {
        match.getAppMatchType().ordinal();
    }

    Handler handler = new Handler();
    /**
     * True while the service connection is live. onServiceDisconnected clears it.
     */
    boolean isServiceBound;
    /**
     * Tells onStop whether there is a binding to undo.
     */
    boolean isServiceBindRequested;

    @Override
    public void onStart() {
        super.onStart();
        // Starts the service and binds to it with the same intent. onStop reverses both.
        Intent intent = new Intent(getActivity(), AnswerStatService.class);
        getActivity().startService(intent);
        getActivity().bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        isServiceBindRequested = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        systemCheck();
        // Re-evaluated on every resume, so answers saved elsewhere are picked up. The helper calls
        // back synchronously into one of the listener methods below.
        if (preMatchHelper != null)
            preMatchHelper.showNextView();
        // Starts a one-second self-rescheduling runnable. onPause removes it.
        if (handler != null)
            handler.postDelayed(updateMatchStartTimeRunnable, 1000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The controller is paused and dropped. The next showNextView creates a fresh one through
        // openPreQuestionView if questions remain.
        if (preQuestionController != null) {
            preQuestionController.onPause();
            preQuestionController = null;
        }
        if (handler != null) {
            handler.removeCallbacks(updateMatchStartTimeRunnable);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unbinding and stopping happen whenever onStart requested the binding, whether or not it
        // is currently connected.
        if (isServiceBindRequested) {
            getActivity().unbindService(mServiceConnection);
            isServiceBindRequested = false;
            isServiceBound = false;
            answerStatService  = null;
            // Stops the service started in onStart. Any exception here is ignored.
            try {
                Intent intent = new Intent(getActivity(), AnswerStatService.class);
                getActivity().stopService(intent);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear disposes a pending match-list request so its result is not applied once the view
        // is gone, and leaves the container usable for later requests.
        compositeDisposable.clear();
        // Cancelling keeps onTick from writing into a view that no longer exists.
        if (startTimer != null) {
            startTimer.cancel();
            startTimer = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static reference only if a newer fragment has not already replaced it.
        if (instance == this) {
            instance = null;
        }
    }

    CompositeDisposable compositeDisposable = new CompositeDisposable();

    public void systemCheck() {
    }

    /**
     * Connects the bound AnswerStatService to this fragment.
     */
    private  ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            isServiceBound = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to AnswerStatService.LocalBinder to reach the service object
            // directly.
            AnswerStatService.LocalBinder binder = (AnswerStatService.LocalBinder) service;
             answerStatService = binder.getService();
            isServiceBound = true;
            if (answerStatService != null) {
                // Loading is requested on each connection, and each onStart creates a new
                // connection.
                answerStatService.startLoading(match);
            }
        }
    };

    @Override
    public PreMatchHelper getMatchHelper() {
        return preMatchHelper;
    }

    @Override
    public void onPreMatchFirstAvailable() {

    }

    @Override
    public void onNoPreMatchAvailable() {
        // No pre-match question set exists, so the activity is closed.
        Toast.makeText(getActivity(), "No Slot Available", Toast.LENGTH_SHORT).show();
        getActivity().finish();
    }

    private Match match;

    PreQuestionController preQuestionController;
    @Override
    public void openPreQuestionView(final QuestionSet questionSet) {
        try {
            // The controller receives the question container, the match, the set, this fragment,
            // the pending list (the same object, so later additions reach it), the frame, the
            // points label and coming_activity.
            preQuestionController = new PreQuestionController();
            preQuestionController.onCreateController(getActivity(),
                    (LinearLayout) view.findViewById(R.id.fragment_Container),
                    match, questionSet, this, incompleteMatches,
                    (View) view.findViewById(R.id.view_frame_pre), (TextView) view.findViewById(R.id.question_points_tv),coming_activity);
        } catch (Exception e) {

        }
    }

    @Override
    public void showNextSlotTiming(QuestionSet questionSet) {
        // Reached when every question is answered. The finished screen is stacked on top of this
        // one.
        fragmentcall(new PreGameFinishedFragment(), "pregame_finish_frag");
    }

    /**
     * Passes the same keys that onCreateView reads, plus already_played set to true. The fragment
     * is added rather than replaced and goes on the back stack, so back returns here.
     * commitAllowingStateLoss lets the commit go through even after state has been saved.
     */
    public void fragmentcall(Fragment fragment, String frag_tag) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("not_yet_played",incompleteMatches);
        bundle.putParcelable(MatchInfoActivity.MATCHINFO, match);
        bundle.putBoolean("already_played", true);
        bundle.putString("coming_activity",coming_activity);
        fragment.setArguments(bundle);

        FragmentTransaction fmt = getActivity().getSupportFragmentManager().beginTransaction();
        fmt.add(R.id.fragmentContainer, fragment, frag_tag).addToBackStack(frag_tag);
        fmt.commitAllowingStateLoss();

    }

    /**
     * onCreateView restores the list from this key on recreation. The match itself is read from
     * the arguments again.
     */
    public void onSaveInstanceState(Bundle outstate){
        outstate.putParcelable("match_parce", match);
        outstate.putParcelableArrayList("not_yet_played",incompleteMatches);
        super.onSaveInstanceState(outstate);
    }

    /**
     * Only reschedules itself every 1000 ms while the fragment is resumed.
     */
    Runnable updateMatchStartTimeRunnable = new Runnable() {

        @Override
        public void run() {
            if (handler != null) {
                handler.postDelayed(updateMatchStartTimeRunnable, 1000);
            }
        }
    };

    RecyclerView rvMatchUpcoming;
    /**
     * The same list object is shared with PreQuestionController and copied into the arguments of
     * the next fragment.
     */
    private ArrayList<Match> incompleteMatches = new ArrayList<>();



    public AnswerStatService getAnswerStatService() {
        return answerStatService;
    }

    /**
     * The selected language defaults to "en". The request runs on the io scheduler and delivers on
     * the main thread. Its disposable goes into compositeDisposable so that onDestroyView can
     * cancel it.
     */
    public void loadForPendingMatches() {
        String language = AppPreferenceManager.get(getActivity()).getString("selectedLanguage");
        if(language == null){
            language = "en";
        }
        Observable<Response<List<Match>>> call = ApiClient.get(Belmevik.getInstance().BASE_URL).create(ApiClient.ApiInterface.class).getMatchListModels(language);
        call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Response<List<Match>>>() {
            @Override
            public void onSubscribe(Disposable d) {
                compositeDisposable.add(d);
            }

            @Override
            public void onNext(Response<List<Match>> matchListModelResponse) {

                try {
                    // Only an HTTP 200 response is used. Other codes, errors and exceptions leave
                    // the list unchanged.
                    if (matchListModelResponse.code() == 200) {
                        List<Match> apiMatchList = matchListModelResponse.body();
                        List<Match> upComingMatch = new ArrayList<>();
                        // Keeps matches of the same app match type, other than this one, that
                        // start after now. For example, with now at 1000, a start of 900 is
                        // dropped and 1500 is kept.
                        for (Match match1 : apiMatchList) {
                            if (match1.getAppMatchType() == match.getAppMatchType()) {
                                Match match2 = match1;
                                if (match2.getId() == match.getId()) {
                                    continue;
                                }
                                if (match2.getStartDate().getTime() > System.currentTimeMillis()) {
                                    upComingMatch.add(match2);
                                }
                            }
                        }
                        createPendingMatchList(upComingMatch);
                    }
                } catch (Exception e1) {

                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Sorts by start time, passes each match to MatchDataController.addMatchJoinOrPending, and
     * then reads its isJoined flag. Matches that are not joined are appended to the shared list,
     * and a live controller is handed the updated list. A failure part-way stops the loop and adds
     * nothing.
     */
    private void createPendingMatchList(List<Match> list) {
        try {
            List<Match> pendingMatchList = new ArrayList<>();
            Collections.sort(list, new CustomComparator());
            MatchDataController matchDataController = new MatchDataController(getActivity());
            for (Match match1 : list) {
                matchDataController.addMatchJoinOrPending(match1);
                if (!match1.isJoined) {
                    pendingMatchList.add(match1);
                }
            }
            if (pendingMatchList.size() > 0) {
                incompleteMatches.addAll(pendingMatchList);
                // Skips the update while the activity is finishing.
                if (preQuestionController != null && !getActivity().isFinishing()) {
                    preQuestionController.setPendingMatches(incompleteMatches);
                }
            }
        } catch (Exception ex) {

        }
    }

    @Override
    public void fragmentBackPressed() {
        // Opened from FragmentCricketPredictions, back simply closes the activity. Otherwise the
        // dashboard starts in a new task that clears the current one.
        if (coming_activity != null && coming_activity.equalsIgnoreCase("FragmentCricketPredictions")){
            getActivity().finish();
        } else {
            Intent intent = new Intent(getActivity(), (Class<?>) BelmevikDashboard.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            getActivity().finish();
        }
    }

    /**
     * Orders matches by ascending start time. For example, starts of 100 and 200 give -1. A null
     * start date throws.
     */
    public class CustomComparator implements Comparator<Match> {
        @Override
        public int compare(Match o1, Match o2) {
            if (o1.getStartDate().getTime() < o2.getStartDate().getTime()) {
                return -1;
            } else if (o1.getStartDate().getTime() == o2.getStartDate().getTime()) {
                return 0;
            }
            return 1;
        }
    }

    /**
     * Nothing is shown when the date is null, equals epoch zero, or already lies in the past.
     * Otherwise the timer counts down the remaining milliseconds in one-second ticks.
     */
    private void setTimer(Date millis) {
        try {
            if (millis == null) return;
            if (millis.getTime() == 0) return;
            long rem_milisecond = millis.getTime() - System.currentTimeMillis();
            if (rem_milisecond > 0) {
                CountDownTimer sdf = new CountDownTimer(rem_milisecond, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Hours are not wrapped at 24. For example, 3,725,000 ms gives 01:02:05,
                        // and 90,000,000 ms gives 25:00:00.
                        String mmm = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished), TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % TimeUnit.HOURS.toMinutes(1), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % TimeUnit.MINUTES.toSeconds(1));

                        if (mmm != null && mmm.length() > 0) {
                            // Skips the update once the fragment is detached from its activity.
                            if (this != null && getActivity() != null) {
                                tvMatchStartTime.setVisibility(View.VISIBLE);
                                tvMatchStartTime.setText("" + mmm);
                                tvMatchStartTime.setTextColor(getResources().getColor(R.color.sdk_yellow));
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                    }
                }.start();
                startTimer = sdf;
            }
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        }

    }

}
