/*
 * Shows one match's details before the user joins it and decides how joining works. onCreate reads
 * the match, the list of unplayed matches and the caller tag from the arguments. setMatchInfo then
 * fills the views and picks one of five entry modes from the match's entry amount and the coin
 * balance cached in shared preferences. setMatchTypeCondition sets the start button's label, and
 * onClick later branches on that label to open the pregame, earn-coins or app-install screen, or
 * to deduct the entry fee on the server first. Screen changes go through the host
 * MatchInfoActivity's fragment container, and pending network calls are held in a
 * CompositeDisposable that is cleared on stop.
 */
package com.belmevik.library.cricketprediction.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belmevik.library.Belmevik;
import com.belmevik.library.R;
import com.belmevik.library.activity.BelmevikDashboard;
import com.belmevik.library.activity.menu.MenuHelperActivity;
import com.belmevik.library.admob.AdMobAdListener;
import com.belmevik.library.client.ApiClient;
import com.belmevik.library.cricketprediction.match.MatchInfoActivity;
import com.belmevik.library.cricketprediction.match.PreGameFragment;
import com.belmevik.library.helper.glideHelper.GlideHelper;
import com.belmevik.library.model.Match;
import com.belmevik.library.model.QuestionSet;
import com.belmevik.library.rewardedVideo.RewardedVideoGameJoinController;
import com.belmevik.library.utils.AndroidUtils;
import com.belmevik.library.utils.Constants;
import com.belmevik.library.utils.SharedPrefController;
import com.belmevik.library.widget.circleindicator.WhorlView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class FragmentMatchInfo extends Fragment implements MatchInfoActivity.FragmentBackPressedInterface, View.OnClickListener, AdMobAdListener {
    public static String TAG = "FragmentMatchInfo";
    /**
     * Argument key under which newInstance stores the match and onCreate reads it back.
     */
    public static String TAG_MATCH = "match_info";
    private View rootView;
    private Match matchInfo;
    private ImageView ivTeamA;
    private ImageView ivTeamB;
    private TextView tvTeamA;
    private TextView tvTeamB;
    private Context context;
    private TextView tvQuestionTxt;
    private TextView tvPrizeTxt;
    ArrayList<String> adPreference;
    private TextView tvWalletBalance;
    private TextView tvStartPrediction;
    private TextView tvDescriptions;
    private LinearLayout linearBalance;
    private TextView tvGameRules;
    private TextView tvEntry;
    private ImageView ivCoinEntry;
    private WhorlView progressBar;
    /**
     * Passed on unchanged, under "not_yet_played", to every fragment opened through fragmentcall.
     */
    ArrayList<Match> inCompleteMatches;
    private TextView tvEntryTxt;
    /**
     * Caller tag; only "FragmentCricketPredictions" (case-insensitive) changes back-press
     * behaviour, see fragmentBackPressed.
     */
    String coming_activity;
    /**
     * Holds the server-call subscription so onStop can cancel it.
     */
    CompositeDisposable compositeDisposable = new CompositeDisposable();
    private RewardedVideoGameJoinController mRewardedVideoAd;

    public FragmentMatchInfo() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The match is required: setMatchInfo reads from it before any null check, so the
            // arguments must come from newInstance or carry the same keys.
            matchInfo = (Match) getArguments().get(TAG_MATCH);
            inCompleteMatches = getArguments().getParcelableArrayList("not_yet_played");
            // The key is optional; when it is absent, coming_activity stays null and back
            // navigation goes to the dashboard.
            if (getArguments().containsKey("coming_activity")){
                coming_activity = getArguments().getString("coming_activity");
            }
        }
    }

    /**
     * Packs the three values under the same keys onCreate reads; arguments set this way are
     * restored when the system recreates the fragment, unlike values passed to a constructor.
     */
    public static FragmentMatchInfo newInstance(Match matchInfo, ArrayList<Match> inCompleteMatches, String coming_activity) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(TAG_MATCH, matchInfo);
        bundle.putParcelableArrayList("not_yet_played", inCompleteMatches);
        bundle.putString("coming_activity", coming_activity);
        FragmentMatchInfo fragmentMatchInfo = new FragmentMatchInfo();
        fragmentMatchInfo.setArguments(bundle);
        return fragmentMatchInfo;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without attaching, then registers this fragment with the host as its back-press
        // handler; the cast requires the host to be MatchInfoActivity.
        rootView = inflater.inflate(R.layout.fragment_sdk_match_info, container, false);
        ((MatchInfoActivity) getActivity()).BackPressed(this);
        // init must run after rootView is set, because it looks up every view inside it.
        init();
        return rootView;
    }

    /**
     * Binds the views, wires the rules link, then fills the content through setMatchInfo; the
     * start button's listener is set later by setMatchTypeCondition, for whichever mode applies.
     */
    private void init() {
        // Kept for the Glide loads, toasts and intents used later.
        context = getActivity();
        tvTeamA = rootView.findViewById(R.id.tvTeamA);
        tvGameRules = rootView.findViewById(R.id.tvGameRules);
        tvTeamA.setTextColor(getResources().getColor(R.color.sdk_whiteColor));
        tvTeamB = rootView.findViewById(R.id.tvTeamB);
        tvTeamB.setTextColor(getResources().getColor(R.color.sdk_whiteColor));
        ivTeamA = rootView.findViewById(R.id.ivTeamA);
        ivTeamB = rootView.findViewById(R.id.ivTeamB);
        tvPrizeTxt = rootView.findViewById(R.id.tvPrizeTxt);
        tvQuestionTxt = rootView.findViewById(R.id.tvQuestionTxt);
        tvEntryTxt = rootView.findViewById(R.id.tvEntryTxt);
        tvWalletBalance = rootView.findViewById(R.id.tvWalletBalance);
        tvDescriptions = rootView.findViewById(R.id.tvDescriptions);
        linearBalance = rootView.findViewById(R.id.linearBalance);
        tvStartPrediction = rootView.findViewById(R.id.tvStartPrediction);
        tvEntry = rootView.findViewById(R.id.tvEntry);
        ivCoinEntry = rootView.findViewById(R.id.ivCoinEntry);
        progressBar = rootView.findViewById(R.id.progressbar);
        tvGameRules.setOnClickListener(this);
        setMatchInfo();
        Belmevik.getInstance().getEventLogger().logFirebaseEvent("Start_Prediction_Screen");
    }

    private void setMatchInfo() {
        if (tvTeamA != null) {
            tvTeamA.setText(matchInfo.getTeamA().getName());
        }

        if (tvTeamB != null) {
            tvTeamB.setText(matchInfo.getTeamB().getName());
        }

        if (ivTeamA != null) {
            GlideHelper.setImageWithURl(context, matchInfo.getTeamA().getFlagUrl(), ivTeamA);
        }

        if (ivTeamB != null) {
            GlideHelper.setImageWithURl(context, matchInfo.getTeamB().getFlagUrl(), ivTeamB);
        }
        // The prize and the question count are turned into strings before they are formatted into
        // their resources.
        String priceMoneyFormat = getString(R.string.sdk_match_info_prize_money, "" + matchInfo.getPriceMoney());
        if (tvPrizeTxt != null) {
            tvPrizeTxt.setText(priceMoneyFormat);
        }
        // The question count comes from the first question set only, so getQuestionSets must hold
        // at least one entry or get(0) throws.
        String questionFormat = getString(R.string.sdk_match_info_questions, "" + ((QuestionSet) matchInfo.getQuestionSets().get(0)).getQuestions().size());
        if (tvQuestionTxt != null) {
            tvQuestionTxt.setText(questionFormat);
        }
        // The balance is the locally cached value under "com.belmevik.library.Coins", the same key
        // that UpdateCoin overwrites with the server's reply.
        long coins = SharedPrefController.getSharedPreferencesController(getActivity()).getLongValue("com.belmevik.library.Coins");

        String currentBalance = getString(R.string.sdk_current_balance);
        if (tvWalletBalance != null) {
            tvWalletBalance.setText("" + coins);
        }
        // Mode from the entry amount: 0 is free (mode 0); a positive amount is paid (2) or
        // earn-coins (3), depending on the balance; -1 is watch-video (1); -2 is install (4).
        // Other negative amounts match no branch, so the button gets no click listener. Example:
        // an entry of 50 with 20 coins gives mode 3, and with 80 coins gives mode 2.
        if(matchInfo != null) {
            if (matchInfo.getEntryAmount() == 0) {
                setMatchTypeCondition(0);
            } else if (matchInfo.getEntryAmount() > 0 && coins < matchInfo.getEntryAmount()) {
                setMatchTypeCondition(3);
            } else if (matchInfo.getEntryAmount() > 0 && coins >= matchInfo.getEntryAmount()) {
                setMatchTypeCondition(2);
            } else if (matchInfo.getEntryAmount() == -1) {
                setMatchTypeCondition(1);
            } else if(matchInfo.getEntryAmount() == -2){
                setMatchTypeCondition(4);
            }
        }
    }


    /**
     * Hands the shortfall to FragmentWatchInvite through its factory and lets the host
     * MatchInfoActivity show it under the tag "watchInvite_frag".
     */
    private void callFragment(long neededCoins) {
        FragmentWatchInvite fragmentWatchInvite = FragmentWatchInvite.newInstance(neededCoins);
        ((MatchInfoActivity) getActivity()).fragmentcall(fragmentWatchInvite, "watchInvite_frag");
    }

    /**
     * Applies one entry mode to the views. onClick later compares the label set on
     * tvStartPrediction against string resources, so these labels and the checks in onClick must
     * stay in step. Modes 0 and 2 share the start_prediction label and are told apart only by
     * tvEntry reading "Free".
     */
    private void setMatchTypeCondition(int match_variety) {
        if (match_variety == 0) {
            linearBalance.setVisibility(View.GONE);
            tvDescriptions.setVisibility(View.GONE);
            tvStartPrediction.setText(getResources().getString(R.string.start_prediction));
            // onClick matches this literal again to skip the fee deduction.
            tvEntry.setText("Free");
            ivCoinEntry.setVisibility(View.GONE);
            tvStartPrediction.setOnClickListener(this);
        } else if (match_variety == 3) {
            Belmevik.getInstance().getEventLogger().logFirebaseEvent("Earn_Coins_screen_Prediction");
            String format = getString(R.string.sdk_low_balance_to_join_game);
            linearBalance.setVisibility(View.VISIBLE);
            tvDescriptions.setVisibility(View.VISIBLE);
            tvStartPrediction.setText(getResources().getString(R.string.sdk_earn_coins));
            tvDescriptions.setText(format);
            // Only the fee is shown here; the shortfall is worked out when the button is clicked.
            tvEntry.setText("" + matchInfo.getEntryAmount());
            ivCoinEntry.setVisibility(View.VISIBLE);
            tvStartPrediction.setOnClickListener(this);
        } else if (match_variety == 2) {
            String format = getString(R.string.sdk_tap_below, "" + matchInfo.getEntryAmount());
            tvDescriptions.setText(format);
            linearBalance.setVisibility(View.VISIBLE);
            tvDescriptions.setVisibility(View.VISIBLE);
            ivCoinEntry.setVisibility(View.VISIBLE);
            tvEntry.setText("" + matchInfo.getEntryAmount());
            tvStartPrediction.setText(getResources().getString(R.string.start_prediction));
            tvStartPrediction.setOnClickListener(this);
        } else if (match_variety == 1) {
            Belmevik.getInstance().getEventLogger().logFirebaseEvent("WatchVideo_To_Participate_Screen");
            linearBalance.setVisibility(View.GONE);
            tvDescriptions.setVisibility(View.VISIBLE);
            String format = getString(R.string.sdk_watch_video_to_play_quiz);
            tvDescriptions.setText(format);
            // This label sends the click to the rewarded-video branch in onClick.
            tvStartPrediction.setText(getResources().getString(R.string.sdk_watch_video_to_participate));
            tvEntry.setText(getResources().getString(R.string.sdk_watch_video_to_enter));
            ivCoinEntry.setVisibility(View.GONE);
            tvStartPrediction.setOnClickListener(this);

        } else if(match_variety == 4){
            Belmevik.getInstance().getEventLogger().logFirebaseEvent("installFragmentMatchInfo");
            linearBalance.setVisibility(View.GONE);
            tvDescriptions.setVisibility(View.VISIBLE);
            String format = getString(R.string.sdk_Install_to_play_quiz);
            tvDescriptions.setText(format);
            // This label sends the click to the install branch in onClick.
            tvStartPrediction.setText(getResources().getString(R.string.sdk_install_to_participate));
            tvEntry.setText(getResources().getString(R.string.sdk_install_to_enter));
            ivCoinEntry.setVisibility(View.GONE);
            tvStartPrediction.setOnClickListener(this);
        }
    }

    /**
     * Called by the host on back press, after registration in onCreateView. When the user came
     * from the predictions list, the activity just finishes and returns there. Otherwise the
     * dashboard is started with NEW_TASK | CLEAR_TASK, which clears the existing task, and then
     * this activity finishes.
     */
    @Override
    public void fragmentBackPressed() {
        if(coming_activity != null && coming_activity.equalsIgnoreCase("FragmentCricketPredictions")){
            getActivity().finish();
        } else {
            Intent intent1 = new Intent(getActivity(), BelmevikDashboard.class);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent1);
            getActivity().finish();
        }
    }

    /**
     * Opens the rules page in MenuHelperActivity with FRAGMENTTYPE as the layout type and
     * QUIZ_TYPE false; it uses the context captured in init, so it is only valid after
     * onCreateView.
     */
    private void openCricketRules() {
        Belmevik.getInstance().getEventLogger().logFirebaseEvent("Game_Rules_Prediction_Screen");
        Intent intent = new Intent(context, MenuHelperActivity.class);
        intent.putExtra(MenuHelperActivity.LAYOUT_TYPE_TAG, MenuHelperActivity.FRAGMENTTYPE);
        intent.putExtra(MenuHelperActivity.QUIZ_TYPE, false);
        context.startActivity(intent);
    }

    /**
     * Handles clicks on the game rules and start prediction buttons.
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tvGameRules) {
            openCricketRules();
        } else if (id == R.id.tvStartPrediction) {
            Belmevik.getInstance().getEventLogger().logFirebaseEvent("Start_Prediction_Button");
            // Branching uses the button's current label, not a stored mode, so the checks run in
            // this order: earn-coins, install, watch-video, then the shared start label.
            String button_title = tvStartPrediction.getText().toString();
            if (button_title.equalsIgnoreCase(getResources().getString(R.string.sdk_earn_coins))) {
                Belmevik.getInstance().getEventLogger().logFirebaseEvent("Earn_Coins_Button");
                long coins = SharedPrefController.getSharedPreferencesController(getActivity()).getLongValue("com.belmevik.library.Coins");
                // The balance is re-read so it reflects any change since the screen was built.
                // Example: an entry of 50 with a cached balance of 20 gives 30 coins needed.
                long coinsNeeded = matchInfo.getEntryAmount() - coins;
                callFragment(coinsNeeded);

            } else if (button_title.equalsIgnoreCase(getResources().getString(R.string.sdk_install_to_participate))) {
                // Install completion is recorded per match under MATCH_APPINSTALL_DONE plus the
                // match id; once it is set, the install screen is skipped.
                if(!SharedPrefController.getSharedPreferencesController(getActivity()).getBooleanValue(Constants.MATCH_APPINSTALL_DONE + matchInfo.getId())){
                    FragmentAppInstall fragmentPreGame = FragmentAppInstall.newInstance(matchInfo);
                    // addFragment keeps the arguments that FragmentAppInstall.newInstance set,
                    // whereas fragmentcall would replace them.
                    addFragment(fragmentPreGame, "appinstall_frag");
                }else {
                    PreGameFragment fragmentPreGame = new PreGameFragment();
                    fragmentcall(fragmentPreGame, "pregame_frag");
                }

            } else if (button_title.equalsIgnoreCase(getResources().getString(R.string.sdk_watch_video_to_participate))) {
                Belmevik.getInstance().getEventLogger().logFirebaseEvent("Watch_Video_To_Participate_Button");
                // A video is asked for only when the match is not joined, not pending, and has no
                // record under REWARDED_VIDEO_WATCHED plus the id, the flag that
                // callPreGameFragment sets. In every other case the user goes straight to the
                // pregame screen.
                if(matchInfo != null && !matchInfo.isJoined && !matchInfo.isPending && !SharedPrefController.getSharedPreferencesController(getActivity()).getBooleanValue(Constants.REWARDED_VIDEO_WATCHED + matchInfo.getId())) {
                    initAdPreference();
                } else{
                    PreGameFragment fragmentPreGame = new PreGameFragment();
                    fragmentcall(fragmentPreGame, "pregame_frag");
                }
            } else {
                // Paid mode: the spinner is shown before the connectivity check so the button is
                // disabled at once. The fee is narrowed to int for the request; without a
                // connection, the spinner is removed again and a toast is shown.
                if (!tvEntry.getText().toString().equalsIgnoreCase("Free")) {
                    showProgress();
                    if(AndroidUtils.isInternetOn(context)) {
                        UpdateCoin((int) matchInfo.getEntryAmount());
                    }else{
                        dismissProgress();
                        Toast.makeText(context, "Please check your internet connection.", Toast.LENGTH_LONG).show();

                    }
                } else {
                    // Free mode needs no server call.
                    PreGameFragment fragmentPreGame = new PreGameFragment();
                    fragmentcall(fragmentPreGame, "pregame_frag");
                }
            }
        }
    }

    /**
     * Overwrites the target's arguments with the unplayed matches and the current match, under
     * MatchInfoActivity.MATCHINFO. It then replaces the container and adds the change to the back
     * stack under the tag, so back returns here. commitAllowingStateLoss lets the commit run even
     * after the state has been saved, for example when a network reply arrives late, though the
     * change may then be lost on restore.
     */
    public void fragmentcall(Fragment fragment, String tag) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("not_yet_played", inCompleteMatches);
        bundle.putParcelable(MatchInfoActivity.MATCHINFO, matchInfo);
        fragment.setArguments(bundle);

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragmentContainer, fragment, tag).addToBackStack(tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Same transaction as fragmentcall, but it leaves the fragment's own arguments untouched.
     */
    public void  addFragment(Fragment fragment, String tag) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragmentContainer, fragment, tag).addToBackStack(tag);
        transaction.commitAllowingStateLoss();
    }

    public void initAdPreference() {
        adPreference = new ArrayList<>();
        adPreference.add("AdMob");
        adPreference.add("Unity");
    }

    /**
     * Detaches the start button's listener while the spinner runs, so repeated taps cannot send a
     * second deduction; it does nothing when the spinner view is absent.
     */
    public void showProgress() {
        if (progressBar != null) {
            tvStartPrediction.setOnClickListener(null);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.start();
        }
    }

    /**
     * Restores the start button's listener and hides the spinner; the success, error and offline
     * paths all call it.
     */
    public void dismissProgress() {
        if (progressBar != null) {
            tvStartPrediction.setOnClickListener(this);
            progressBar.stop();
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAdSuccess() {
    }

    @Override
    public void onAdError(ArrayList<String> adNetworkPreference) {
    }

    /**
     * Records a watched video for this match under the same key onClick checks, clears the match's
     * reward-video flag, then opens the pregame screen.
     */
    private void callPreGameFragment() {
        SharedPrefController.getSharedPreferencesController(getActivity()).setBoolean(Constants.REWARDED_VIDEO_WATCHED + matchInfo.getId(), true);
        matchInfo.setRewardVideo(false);
        PreGameFragment fragmentPreGame = new PreGameFragment();
        fragmentcall(fragmentPreGame, "pregame_frag");

    }
    /**
     * Asks the server to deduct coins, tagged "PREDICTION_JOINED-" plus the match id. The request
     * runs on the io scheduler and the callbacks run on the main thread, so they can touch views.
     * Only a 200 reply moves on to the pregame screen; any other code just removes the spinner and
     * leaves the user on this screen.
     */
    public void UpdateCoin(int coins ) {
        String username = AndroidUtils.getUserId(getActivity());
        ApiClient.ApiInterface apiService = ApiClient.get(Belmevik.getInstance().BASE_URL).create(ApiClient.ApiInterface.class);
        String appName = getString(R.string.sdk_app_name_service);
        apiService.decrementCoinOnServer(username,  String.valueOf(coins), "PREDICTION_JOINED-" + matchInfo.getId(), 0,appName).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Response<ResponseBody>>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Registered so onStop can cancel the request before a late reply reaches a
                // stopped fragment.
                compositeDisposable.add(d);
            }

            @Override
            public void onNext(Response<ResponseBody> responseBodyResponse) {
                try {
                    dismissProgress();

                    if (responseBodyResponse.code()==200) {
                        // The reply body holds the updated balance as text.
                        String coins = responseBodyResponse.body().string();
                        if(coins!=null){
                            // The trimmed body must be a whole number. If parsing throws, the catch
                            // skips both the DECREMENT_COIN flag and navigation.
                            long coin = Long.parseLong(coins.trim());
                            // A negative balance is not cached, but the join still goes ahead.
                            if (coin >= 0) {
                                SharedPrefController.getSharedPreferencesController(getActivity()).setLongValue("com.belmevik.library.Coins", coin);

                            }
                        }
                        // Marks the fee as paid for this match under DECREMENT_COIN plus the id
                        // before moving on.
                        SharedPrefController.getSharedPreferencesController(getActivity()).setBoolean(Constants.DECREMENT_COIN + matchInfo.getId(), true);

                        PreGameFragment fragmentPreGame = new PreGameFragment();
                        fragmentcall(fragmentPreGame, "pregame_frag");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable e) {
                // On a network or server error, the spinner goes away and the button becomes
                // tappable again for a retry.
                dismissProgress();
                Toast.makeText(context, "Could not join the match. Please try again.", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onComplete() {

            }
        });

    }

    @Override
    public void onStop() {
        super.onStop();
        // clear, unlike dispose, leaves the container usable, so a request started after the
        // fragment comes back is still tracked.
        compositeDisposable.clear();
    }
}
