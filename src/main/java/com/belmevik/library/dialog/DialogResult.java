/*
 * Shows the end-of-game result card with the score as "correct/total" and the winner text, then
 * reads the cached quiz list to offer the next paid quiz. When a quiz qualifies, the coin-entry
 * card replaces the earn button. Tapping join checks the local wallet balance and connectivity,
 * then sends a join request. On success the entry fee is taken off the locally stored coin count
 * and the quiz is marked joined in the local database. The public isWatchVideo flag is set only by
 * the earn button just before dismissal, so the owner can read it once the dialog has closed.
 */
package com.belmevik.library.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.belmevik.library.helper.glideHelper.GlideHelper;
import com.belmevik.library.model.UserWallet;
import com.belmevik.library.service.WalletIntentService;
import com.belmevik.library.utils.AndroidUtils;
import com.belmevik.library.utils.Logger;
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

public class DialogResult extends Dialog {

    private String TAG = DialogResult.class.getSimpleName();

    private long questionCount;
    private long correctQuestionCount;
    private String winnerText;
    private Context context;

    private AdMobController adMobController;
    private TextView tvQuizInfo;

    /**
     * Becomes true only when the earn button is tapped; it stays false when the dialog closes
     * through a join or any other path.
     */
    public boolean isWatchVideo;
    private Button btn_earnNow;
    private TextView tvJoinNow;
    private TextView tvEntryCoin;
    private CardView cardViewEntry;
    private RelativeLayout relativeOld;
    private DialogProgress dialogProgress;

    /**
     * correctQuestionCount arrives as an int and is widened into the long field; both counts are
     * only used to build the title text.
     */
    public DialogResult(@NonNull Context context, int correctQuestionCount, long questionCount, String winnerText) {
        super(context);
        this.winnerText = winnerText;
        this.context = context;
        this.questionCount = questionCount;
        this.correctQuestionCount = correctQuestionCount;
    }

    private RelativeLayout relativeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before any content is set, and the framework throws if it
        // runs later, so it is guarded and placed ahead of setContentView.
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }

        Belmevik.getInstance().getEventLogger().logFirebaseEvent("After_Game_Card_Performance");

        setContentView(R.layout.dialog_sdk_result_updated);

        // The background is set again after inflation, and the width is stretched to the screen
        // while the height wraps the card.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // For 7 correct out of 10, the title below reads " 7/10", with a leading space.
        GlideHelper.setImageDrawable(context,R.drawable.sdk_ic_trophy,((ImageView)findViewById(R.id.ivHeader)));

        ((TextView) findViewById(R.id.tvTitle)).setText(" "+correctQuestionCount+"/"+questionCount);
        ((TextView) findViewById(R.id.tvMessage)).setText(winnerText);


        cardViewEntry =  (CardView)findViewById(R.id.cardViewEntry);
        relativeOld = (RelativeLayout)findViewById(R.id.relativeOld);

        tvQuizInfo = findViewById(R.id.tvQuizInfo);
        btn_earnNow = findViewById(R.id.btn_earnNow);
        tvJoinNow = findViewById(R.id.tvJoinNow);
        tvEntryCoin = findViewById(R.id.tvEntryCoin);

        // Sets the flag before dismissing so it is already true when any dismiss listener runs.
        btn_earnNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Belmevik.getInstance().getEventLogger().logFirebaseEvent("EarnNow_afterGame_Card_Performance");
                isWatchVideo = true;
                dismiss();
            }
        });

        // Starts the cached quiz lookup; its callback may switch the card to the coin layout.
        getLatestQuiz();

        // Puts the card in its default earn-button state. The final layout depends on whether the
        // quiz callback runs before or after this line.
        hideCoinLayout();
    }

    /**
     * The two layouts are mutually exclusive: either the earn button shows, or the entry card and
     * the join text show.
     */
    private void hideCoinLayout(){
        cardViewEntry.setVisibility(View.GONE);
        btn_earnNow.setVisibility(View.VISIBLE);
        tvJoinNow.setVisibility(View.GONE);
    }

    /**
     * Fills the entry card for one quiz: the fee label plus the entry amount, the start time
     * formatted as day, short month and 12-hour clock, and the prize money. The join listener
     * captures this quiz.
     */
    private void showCoinLayout(final Quiz quiz){
        cardViewEntry.setVisibility(View.VISIBLE);
        btn_earnNow.setVisibility(View.GONE);
        tvJoinNow.setVisibility(View.VISIBLE);


        String entryFee = context.getString(R.string.sdk_entry_fee);
        tvEntryCoin.setText(entryFee +" "+quiz.getEntryAmount());

        String dateString = DateUtil.getFormattedDate(new Date(quiz.getStartTime().getTime()), "dd MMM 'at' hh:mm a");

        String quizInfoFormat = context.getString(R.string.result_dialog_coin_entry_game_info,dateString,""+ quiz.getPrizeMoney());
        tvQuizInfo.setText(quizInfoFormat);

        tvJoinNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onJoinClick(quiz);
            }
        });
    }

    /**
     * Builds the join payload from the current user and the quiz, then posts it through a client
     * with a 15-second timeout. A progress dialog covers the request and is dismissed in every
     * callback path.
     */
    private void joinRequest(final Quiz quiz) {

        if (quiz == null) return;

        QuizJoin quizJoin = new QuizJoin();
        quizJoin.setUserId(Belmevik.getInstance().getUser().getId());
        quizJoin.setActive(1L);
        quizJoin.setQuizId(quiz.getId());
        quizJoin.setEntryCoins(quiz.getEntryAmount());
        quizJoin.setFirstName(Belmevik.getInstance().getUser().getFirstName());
        quizJoin.setProfileImage(Belmevik.getInstance().getUser().getProfileImage());

        // If the string resource lookup fails, the app version is left unset and the join still
        // goes ahead.
        try {
            quizJoin.setAppVersion(context.getString(R.string.sdk_app_name_service));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // MINI quizzes are sent as unpaid (0) and every other type as paid (1). A null quiz type
        // would throw here.
        if(quiz.getQuizType().equalsIgnoreCase(QuizType.MINI.toString())){
            quizJoin.setPaid(0L);
        } else {
            quizJoin.setPaid(1L);
        }

        dialogProgress = new DialogProgress(context);
        dialogProgress.show();

        final QuizApiService quizApiService = ApiClient.getTimeoutAdapter(Belmevik.getInstance().BASE_URL,15L).create(QuizApiService.class);

        quizApiService.join(quizJoin).enqueue(new Callback<String>() {


            @Override
            public void success(Response<String> response) {

                dialogProgress.dismiss();

                Toast.makeText(context,"Quiz is joined",Toast.LENGTH_SHORT).show();

                // Local balance update: 500 stored coins and an entry fee of 50 leave 450. The
                // server call has already succeeded, so this mirrors the fee locally.
                long coin=SharedPrefController.getSharedPreferencesController(Belmevik.getInstance().application).getLongValue("com.belmevik.library.Coins");
                SharedPrefController.getSharedPreferencesController(Belmevik.getInstance().application).setLongValue("com.belmevik.library.Coins", coin - quiz.getEntryAmount());
                // Marks the quiz joined, starts the wallet service, persists the flag, and then
                // closes the result card.
                quiz.setUserJoinedThisGame(true);
                WalletIntentService.startService(true);
                onLiveQuizJoined(quiz);
                dismiss();
            }

            @Override
            public void failure(String msg, int errorCode) {

                // 208 means the user already joined. The fee was taken on the earlier join, so no
                // local deduction is made; the joined flag is stored through onLiveQuizJoined.
                if(errorCode==208){
                    //208 -> already joined
                    Toast.makeText(context,"already joined",Toast.LENGTH_SHORT).show();
                    dialogProgress.dismiss();

                    WalletIntentService.startService(true);
                    onLiveQuizJoined(quiz);
                    dismiss();
                } else {
                    // Any other error keeps the result card open so the user can tap join again.
                    dialogProgress.dismiss();
                    Toast.makeText(context, "Could not join the quiz. Please try again.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNetworkFail(String msg) {

                // On a network failure only the progress dialog closes; the result card stays
                // open.
                Toast.makeText(context,"NO internet",Toast.LENGTH_SHORT).show();
                dialogProgress.dismiss();
            }
        });
    }

    /**
     * Sets the joined flag and writes the quiz back through the DAO on the io scheduler. The
     * observer ignores completion and errors, so a failed write leaves no trace.
     */
    private void onLiveQuizJoined(final Quiz quiz) {
        quiz.setUserJoinedThisGame(true);
        final QuizDao quizDao = LocalCacheManager.getInstance().getAppDatabase().getQuizDao();
        Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                quizDao.updateQuiz(quiz);
            }
        }).subscribeOn(Schedulers.io())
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
     * Taps on a joined quiz do nothing. The entry fee is compared with the wallet balance using
     * <=, so an entry of 100 with a balance of exactly 100 passes.
     */
    private void onJoinClick(Quiz quiz) {
        if (quiz.isUserJoinedThisGame()) {
            return;
        }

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



    /**
     * Requires the dialog to have been built with an Activity context because of the cast. Showing
     * a dialog on a finishing activity would fail, so it returns early instead.
     */
    private void dialogOops(Context context) {
        if (((Activity)context).isFinishing())
            return;
        DialogOopsNoEnoughCoins dialogOopsNoEnoughCoins = new DialogOopsNoEnoughCoins(context);
        dialogOopsNoEnoughCoins.show();
    }



    /**
     * Takes the first quiz, in list order, that has a non-zero id, a positive entry amount and no
     * join. For example, with [free quiz, joined paid quiz, unjoined paid quiz], the third is
     * picked.
     */
    private void getLatestQuiz() {
        LocalCacheManager.getInstance().getQuizList(new QuizCallback() {
            @Override
            public void onQuizList(List<Quiz> list) {
                if (list == null) {
                    return;
                }

                // first paid quiz the user has not joined yet
                Quiz liveQuiz = null;
                for (Quiz quiz : list) {
                    if (quiz.getId() == 0 || quiz.getEntryAmount() <= 0 || quiz.isUserJoinedThisGame()) {
                        continue;
                    }
                    liveQuiz = quiz;
                    break;
                }

                if (liveQuiz == null) {
                    return;
                }

                long quizTime = liveQuiz.getStartTime().getTime();
                long currentTime = System.currentTimeMillis();

                // The picked quiz must also be active. An inactive pick leaves the earn button
                // showing, and later quizzes in the list are not tried.
                if (liveQuiz.isActive() && liveQuiz.getEntryAmount() > 0) {
                    if (liveQuiz.isUserJoinedThisGame()) {

                        hideCoinLayout();

                    } else {
                        showCoinLayout(liveQuiz);
                    }
                } else {
                    hideCoinLayout();
                }
            }

            @Override
            public void noQuiz() {
                // With no quizzes the card simply keeps its default earn-button layout.
                Logger.e(TAG, "no quiz found");
            }

            @Override
            public void onQuizInsertOrUpdate() {

            }

            @Override
            public void onTotalPrizeMoney(Long totalPrizeMoney) {

            }

            @Override
            public void onQuiz(Quiz quiz) {
                Logger.e(TAG, "next quiz found");
            }
        });
    }
}
