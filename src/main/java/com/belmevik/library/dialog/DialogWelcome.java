/*
 * Shows a launch popup that first fills a panel with yesterday's prize amount and winner count
 * from cached master data. It then asks the local quiz cache for a quiz. If that quiz charges an
 * entry fee the user has not yet paid, the popup swaps in an entry panel with the fee, start time
 * and prize. Tapping join checks the cached coin balance and connectivity, then sends a join
 * request while a progress dialog is shown. A successful join takes the fee off the coin count
 * kept in shared preferences, marks the quiz joined, starts the wallet service, writes the quiz
 * row on an IO thread and closes the popup; a 208 reply takes the same path without the coin cut.
 */
package com.belmevik.library.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belmevik.library.Belmevik;
import com.belmevik.library.R;
import com.belmevik.library.activity.quizRoom.model.QuizJoin;
import com.belmevik.library.activity.quizRoom.model.QuizType;
import com.belmevik.library.admob.AdMobController;
import com.belmevik.library.client.ApiClient;
import com.belmevik.library.client.Callback;
import com.belmevik.library.client.QuizApiService;
import com.belmevik.library.database.LocalCacheManager;
import com.belmevik.library.database.callback.QuizCallback;
import com.belmevik.library.database.dao.QuizDao;
import com.belmevik.library.database.entity.Quiz;
import com.belmevik.library.helper.DateUtil;
import com.belmevik.library.model.UserWallet;
import com.belmevik.library.model.master.MasterDataHolder;
import com.belmevik.library.service.WalletIntentService;
import com.belmevik.library.utils.AndroidUtils;
import com.belmevik.library.utils.AppPreferenceManager;
import com.belmevik.library.utils.SharedPrefController;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;
import java.util.List;

import retrofit2.Response;

public class DialogWelcome extends Dialog {

    /**
     * Kept from the constructor for strings, toasts, cached wallet and master data and child
     * dialogs; dialogOops casts it to Activity, so the popup is expected to be built with an
     * Activity context.
     */
    private Context context;
    private TextView tvTitle, tvHeader;
    private AdMobController adMobController;
    /**
     * A new instance is created on each joinRequest, and each callback of that request dismisses
     * it.
     */
    private DialogProgress dialogProgress;
    /**
     * ll_Entry and ll_yesterdayInfo are shown one at a time: showCoinLayout shows the entry panel
     * and hideCoinLayout shows the yesterday panel.
     */
    private LinearLayout ll_Entry;
    private LinearLayout ll_yesterdayInfo;
    private TextView tvEntryCoin;
    private TextView tvQuizInfo;
    private TextView tvJoinNow;

    public DialogWelcome(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView; the try keeps a failure here from
        // stopping the popup.
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Belmevik.getInstance().getEventLogger().logFirebaseEvent("AppLaunch_Popup");

        // Replaces the default dialog background with a transparent one, so only what the layout
        // draws is visible.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setContentView(R.layout.dialog_sdk_welcome);
        // setLayout is applied after setContentView, so the window spans the full width and is as
        // tall as its content.
        if (getWindow() != null) {
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }

        initView();
        // Records when the popup was shown, in epoch milliseconds, under the welcomePopUpTime key.
        AppPreferenceManager.getManager().putLong("welcomePopUpTime", System.currentTimeMillis());
        // initView must run first, since the quiz callback toggles the panels it binds.
        getLatestQuiz();
    }

    /**
     * Binds the views and fills the yesterday panel only when both the master data and its
     * prediction are present; otherwise the title and header keep the layout's text. It ends with
     * the entry panel hidden, so fee details appear only after a qualifying quiz is found.
     */
    private void initView() {
        ll_yesterdayInfo = findViewById(R.id.ll_yesterdayInfo);
        ll_Entry = findViewById(R.id.ll_Entry);
        tvEntryCoin = findViewById(R.id.tvEntryCoin);
        tvQuizInfo = findViewById(R.id.tvQuizInfo);
        tvHeader = findViewById(R.id.tvHeader);
        tvTitle = findViewById(R.id.tvTitle);
        tvJoinNow = findViewById(R.id.tvJoinNow);

        MasterDataHolder dataHolder = AndroidUtils.getMasterData(context);
        if (dataHolder != null) {
            if (dataHolder.getPrediction() != null) {
                String amount = dataHolder.getPrediction().getYestAmount();
                tvTitle.setText(amount);
            }
            if (dataHolder.getPrediction() != null) {
                String players = dataHolder.getPrediction().getYestWinners();
                // The winners value is substituted into the sdk_welcome_title format string.
                String header = context.getString(R.string.sdk_welcome_title, players);
                tvHeader.setText(header);
            }
        }

        hideCoinLayout();
    }

    /**
     * Does nothing for a null quiz. Otherwise it shows the fee after the localized label and
     * formats the start time as day, short month, the word at, then 12-hour time with an AM/PM
     * marker. It also binds the join button to this quiz, replacing any earlier listener.
     */
    private void showCoinLayout(final Quiz quiz) {
        if (quiz != null) {
            ll_yesterdayInfo.setVisibility(View.GONE);
            ll_Entry.setVisibility(View.VISIBLE);
            String entryFee = context.getString(R.string.sdk_entry_fee);
            tvEntryCoin.setText(entryFee + " " + quiz.getEntryAmount());
            String date = DateUtil.getFormattedDate(new Date(quiz.getStartTime().getTime()), "dd MMM 'at' hh:mm a");
            // Prize money is turned into a string by appending an empty string before it goes into
            // the format.
            String info = context.getString(R.string.result_dialog_coin_entry_game_info, date, quiz.getPrizeMoney() + "");
            tvQuizInfo.setText(info);

            tvJoinNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onJoinClick(quiz);
                }
            });
        }
    }

    private void hideCoinLayout() {
        ll_yesterdayInfo.setVisibility(View.VISIBLE);
        ll_Entry.setVisibility(View.GONE);

    }

    /**
     * Only onQuiz reacts; the list, total-prize, insert and no-quiz callbacks are empty, so when
     * no quiz arrives the yesterday panel simply stays.
     */
    private void getLatestQuiz() {
        LocalCacheManager.getInstance().getQuizList(new QuizCallback() {
            @Override
            public void onQuizInsertOrUpdate() {

            }

            @Override
            public void onQuizList(List<Quiz> quizList) {

            }

            @Override
            public void onQuiz(Quiz quiz) {
                long startTime;
                long currentTime;
                // A null quiz leaves the panels unchanged. A quiz with an entry amount of 0 or
                // less, or one already joined, shows the yesterday panel. Only an unjoined quiz
                // with a positive fee, for example 50, shows the entry panel.
                if (quiz != null) {
                    startTime = quiz.getStartTime().getTime();
                    currentTime = System.currentTimeMillis();
                    if (quiz.getEntryAmount() > 0) {
                        if (quiz.isUserJoinedThisGame()) {
                            hideCoinLayout();
                        } else {
                            showCoinLayout(quiz);
                        }
                    } else {
                        hideCoinLayout();
                    }
                }
            }

            @Override
            public void onTotalPrizeMoney(Long totalPrizeMoney) {

            }

            @Override
            public void noQuiz() {

            }
        });
    }

    /**
     * A quiz already joined does nothing here. Otherwise the fee is compared with the cached
     * wallet balance: a fee of 50 with a balance of 50 proceeds because the check is <=, while a
     * balance of 49 opens the not-enough-coins dialog. Connectivity is checked before any request
     * is sent.
     */
    private void onJoinClick(final Quiz quiz) {
        if (quiz.isUserJoinedThisGame()) {

        } else {
            UserWallet userWallet = AndroidUtils.getUserWallet(context);
            if (quiz.getEntryAmount() <= userWallet.getCoinBalance()) {
                if (AndroidUtils.isInternetOn(context)) {
                    joinRequest(quiz);
                } else {
                    Toast.makeText(context, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                }

            } else {
                dialogOops(context);
            }
        }
    }

    /**
     * Builds the join payload from the current user and the quiz, marked active with the quiz's
     * fee as entry coins. A failure reading the app version string is only printed, so the join is
     * still sent.
     */
    private void joinRequest(final Quiz quiz) {
        if (quiz == null) {
            return;
        }
        final QuizJoin quizJoin = new QuizJoin();
        quizJoin.setUserId(Belmevik.getInstance().getUser().getId());
        quizJoin.setActive(1L);
        quizJoin.setQuizId(quiz.getId());
        quizJoin.setEntryCoins(quiz.getEntryAmount());
        quizJoin.setFirstName(Belmevik.getInstance().getUser().getFirstName());
        quizJoin.setProfileImage(Belmevik.getInstance().getUser().getProfileImage());
        try {
            quizJoin.setAppVersion(context.getString(R.string.sdk_app_name_service));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Quizzes whose type matches MINI, ignoring case, are sent as unpaid (0); every other type
        // is sent as paid (1).
        if(quiz.getQuizType().equalsIgnoreCase(QuizType.MINI.toString())){
            quizJoin.setPaid(0L);
        }else{
            quizJoin.setPaid(1L);
        }
        dialogProgress = new DialogProgress(context);
        dialogProgress.show();
        // The join goes through a timeout adapter built with the value 15 on the library base URL;
        // the three callbacks below handle success, an error code and a network failure.
        ApiClient.getTimeoutAdapter(Belmevik.getInstance().BASE_URL,15).create(QuizApiService.class).join(quizJoin).enqueue(new Callback<String>() {

            @Override
            public void success(Response<String> response) {
                dialogProgress.dismiss();
                Toast.makeText(context, "Quiz is joined", Toast.LENGTH_SHORT).show();
                // The locally cached coin count drops by the fee, so 120 coins and a fee of 50
                // leave 70. This happens before the wallet service is started.
                long coin = SharedPrefController.getSharedPreferencesController(Belmevik.getInstance().application).getLongValue("com.belmevik.library.Coins");
                SharedPrefController.getSharedPreferencesController(Belmevik.getInstance().application).setLongValue("com.belmevik.library.Coins", coin - quiz.getEntryAmount());
                // The flag is set on the same Quiz object the join button holds, so a later tap on
                // that button does nothing.
                quiz.setUserJoinedThisGame(true);
                WalletIntentService.startService(true);
                onLiveQuizJoined(quiz);
                dismiss();
            }

            @Override
            public void failure(String response, int code) {
                // Code 208 is treated as already joined. The fee was taken on the earlier join, so
                // no local coin cut is made; the wallet service is started and the joined flag is
                // stored through onLiveQuizJoined.
                if (code == 208) {
                    Toast.makeText(context, "already joined", Toast.LENGTH_SHORT).show();
                    dialogProgress.dismiss();
                    WalletIntentService.startService(true);
                    onLiveQuizJoined(quiz);
                    dismiss();
                } else {
                    // Any other failure code only closes the progress dialog and leaves the popup
                    // open for another try.
                    dialogProgress.dismiss();
                }
            }

            @Override
            public void onNetworkFail(String message) {
                // A network failure also leaves the popup open, with only the progress dialog
                // closed.
                Toast.makeText(context, "NO internet", Toast.LENGTH_SHORT).show();
                dialogProgress.dismiss();
            }
        });
    }

    /**
     * Sets the joined flag and writes the quiz back through QuizDao.updateQuiz on an IO thread,
     * observing on the main thread; the observer's callbacks are empty, so completion and errors
     * cause no UI change.
     */
    private void onLiveQuizJoined(final Quiz liveQuiz) {
        liveQuiz.setUserJoinedThisGame(true);
        final QuizDao quizDao = LocalCacheManager.getInstance().getAppDatabase().getQuizDao();
        Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                quizDao.updateQuiz(liveQuiz);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Skips showing the not-enough-coins dialog while the owning activity is finishing.
     */
    private void dialogOops(Context context) {
        if (((Activity) (context)).isFinishing()) {
            return;
        }
        DialogOopsNoEnoughCoins dialogOopsNoEnoughCoins = new DialogOopsNoEnoughCoins(context);
        dialogOopsNoEnoughCoins.show();
    }

}
