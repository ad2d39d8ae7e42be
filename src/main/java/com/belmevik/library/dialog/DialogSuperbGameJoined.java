/*
 * Shows the confirmation after the user joins a live quiz: it fills in the prize, start time and
 * entry coins, marks the quiz as joined in the local database and starts the alarm service. Once
 * the database save completes, it checks how close the start time is and may open QuizRoomActivity
 * straight away. When online, it also fetches the number of joined users from the API; if that
 * request fails, it shows a random figure instead. The reminder button swaps this dialog for
 * DialogSetRemainder. The pending save is cancelled in onStop.
 */
package com.belmevik.library.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belmevik.library.Belmevik;
import com.belmevik.library.R;
import com.belmevik.library.activity.quizRoom.QuizRoomActivity;
import com.belmevik.library.admob.AdMobAdListener;
import com.belmevik.library.client.ApiClient;
import com.belmevik.library.client.MDisposableSingleObserver;
import com.belmevik.library.database.LocalCacheManager;
import com.belmevik.library.database.dao.QuizDao;
import com.belmevik.library.database.entity.Quiz;
import com.belmevik.library.helper.glideHelper.GlideHelper;
import com.belmevik.library.model.Match;
import com.belmevik.library.service.AlarmIntentService;
import com.belmevik.library.utils.AndroidUtils;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

public class DialogSuperbGameJoined extends Dialog implements AdMobAdListener, View.OnClickListener {

    /**
     * Holds only the database-update subscription, so that onStop can cancel it. clear() disposes
     * that subscription but keeps the container usable if the dialog is shown again.
     */
    CompositeDisposable disposable = new CompositeDisposable();
    Button btnRem;
    Match match;
    TextView tv_superb_totalUsersJoined;
    private Quiz liveQuiz;
    /**
     * Used only to build the join-success text; nothing in this class deducts these coins.
     */
    private long entryCoins;
    private Context context;

    /**
     * liveQuiz may be null. In that case initUI loads only the images, and no quiz text, database
     * save or user-count request happens.
     */
    public DialogSuperbGameJoined(@NonNull Context context, Quiz liveQuiz, long entryCoins) {
        super(context);
        this.context = context;
        this.liveQuiz = liveQuiz;
        this.entryCoins = entryCoins;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView and throws once content is set, so
        // the try keeps a failure here from aborting creation.
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (getWindow() != null)
                getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.dialog_sdk_superb_joined_game);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Stretches the dialog to full screen width, while the height follows the layout.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // initUI starts the asynchronous save and the count request before onQuizJoined starts the
        // alarm service. The save runs on the io thread, so it may finish after the service has
        // started.
        initUI();
        onQuizJoined();
    }


    private void initUI() {
        ImageView iv_superb = findViewById(R.id.iv_superb);
        GlideHelper.setImageDrawable(context, R.drawable.sdk_ic_superb, iv_superb);

        ImageView iv_yel_tickOne = findViewById(R.id.iv_yel_tickOne);
        GlideHelper.setImageDrawable(context, R.drawable.sdk_tick_yel, iv_yel_tickOne);

        ImageView iv_yel_tickTwo = findViewById(R.id.iv_yel_tickTwo);
        GlideHelper.setImageDrawable(context, R.drawable.sdk_tick_yel, iv_yel_tickTwo);

        ImageView iv_yel_tickThree = findViewById(R.id.iv_yel_tickThree);
        GlideHelper.setImageDrawable(context, R.drawable.sdk_tick_yel, iv_yel_tickThree);

        TextView tv_prizeMoney = findViewById(R.id.tv_superb_prizeMoney);
        TextView tv_gameBegin = findViewById(R.id.tv_superb_gameBegin);
        TextView tv_joinSuccess = findViewById(R.id.tv_superb_joinSuccess);
        tv_superb_totalUsersJoined = findViewById(R.id.tv_superb_totalUsersJoined);


        btnRem = (Button) findViewById(R.id.btnRem);
        btnRem.setOnClickListener(this);

        // With a quiz present, getStartTime() must not be null, because getTime() is called on it
        // directly.
        if (liveQuiz != null) {
            long prizeMoney = liveQuiz.getPrizeMoney();
            tv_prizeMoney.setText(context.getString(R.string.sdk_prize_money_for_game, "" + prizeMoney));

            Date dat = new Date(liveQuiz.getStartTime().getTime());
            String date = getTime(dat);
            tv_gameBegin.setText(context.getString(R.string.sdk_game_will_begin_at, date));

            tv_joinSuccess.setText(context.getString(R.string.sdk_successfully_joined, "" + entryCoins));

            // Runs after tv_superb_totalUsersJoined is found, since the count callbacks write into
            // that view.
            onLiveQuizJoined();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // If the save is disposed here before it completes, checkTimeOfQuiz never runs for this
        // showing.
        disposable.clear();

    }

    /**
     * Formats the date as day/month plus 12-hour time with an AM/PM marker, using the default
     * locale and time zone. For example, 5 March 14:30 becomes "05/03 02:30 PM ", with the
     * trailing space that the pattern adds.
     */
    private String getTime(Date date) {
        String strDate = "";
        if (date != null) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM hh:mm a ");
            strDate = dateFormat.format(date);
            System.out.println("converted Date to String: " + strDate);
        }

        return strDate;
    }


    /**
     * Flags the quiz as joined and saves it on the io thread, then runs checkTimeOfQuiz on the
     * main thread once the save completes. onError is empty, so a failed save skips the time
     * check. The user count is requested only when the device is online; otherwise a toast appears
     * and the label keeps its layout text.
     */
    private void onLiveQuizJoined() {
        liveQuiz.setUserJoinedThisGame(true);
        final QuizDao quizDao = LocalCacheManager.getInstance().getAppDatabase().getQuizDao();
        Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                quizDao.updateQuiz(liveQuiz);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable.add(d);
                    }

                    @Override
                    public void onComplete() {
                        checkTimeOfQuiz();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
        if (AndroidUtils.isInternetOn(context)) {
            showTotalUser();

        } else {
            Toast.makeText(context, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens QuizRoomActivity if the quiz started less than 300000 ms (5 min) ago or starts within
     * 120000 ms (2 min). With a 10:00:00 start, 10:04 gives a diff of 240000 and opens the room,
     * and 9:57 gives 180000 and does not. Only the before-start branch dismisses the dialog. A
     * current time exactly equal to the start takes the else branch with a diff of 0.
     */
    private void checkTimeOfQuiz() {
        long startTimeMillis = liveQuiz.getStartTime().getTime();
        long currentMilli = System.currentTimeMillis();
        if (currentMilli > startTimeMillis) {
            long diff = currentMilli - startTimeMillis;
            if (diff < 300000) {// 300000 milliseconds
                Intent intent = new Intent(context, QuizRoomActivity.class);
                context.startActivity(intent);
            }
        } else {
            long diff = startTimeMillis - currentMilli;
            if (diff < 120000) {// 120000 milliseconds
                Intent intent = new Intent(context, QuizRoomActivity.class);
                context.startActivity(intent);
                dismiss();
            }
        }
    }

    /**
     * Only btnRem is registered with this listener. A click logs the event, shows the reminder
     * dialog and closes this one.
     */
    @Override
    public void onClick(View view) {
        Belmevik.getInstance().getEventLogger().logFirebaseEvent("Set_Reminder_for_Coin_EntryGame");
        DialogSetRemainder dialogSetRemainder = new DialogSetRemainder(context);
        dialogSetRemainder.show();
        dismiss();

    }

    /**
     * Starts AlarmIntentService with no extras every time the dialog is created, even when
     * liveQuiz is null.
     */
    private void onQuizJoined() {
        Intent intent = new Intent(context, AlarmIntentService.class);
        context.startService(intent);
    }

    /**
     * Sends the quiz id as a string. On success, the server's count is shown; on an API failure or
     * a network failure, a random count from getRandomUser is shown.
     */
    private void showTotalUser() {
        String quizId = String.valueOf(liveQuiz.getId());
        ApiClient.get(Belmevik.getInstance().BASE_URL).create(ApiClient.ApiInterface.class).getTotalUser(quizId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MDisposableSingleObserver<Integer>() {
                    @Override
                    public void success(Integer response) {
                        String lable = context.getString(R.string.sdk_total_users_joined, "" + response);
                        tv_superb_totalUsersJoined.setText(lable);
                    }

                    @Override
                    public void failure(String message, int code) {
                        String lable = context.getString(R.string.sdk_total_users_joined, "" + getRandomUser());
                        tv_superb_totalUsersJoined.setText(lable);
                    }

                    @Override
                    public void onNetworkFail(String message) {
                        String lable = context.getString(R.string.sdk_total_users_joined, "" + getRandomUser());
                        tv_superb_totalUsersJoined.setText(lable);
                    }
                });
    }

    /**
     * nextInt(3000) yields 0 to 2999, and adding 1000 gives 1000 to 3999. The catch returns a
     * fixed value.
     */
    private int getRandomUser() {
        try {
            Random r = new Random();
            int Low = 1000;
            int High = 4000;
            int Result = r.nextInt(High - Low) + Low;
            return Result;
        } catch (Exception e) {
            return 898;
        }
    }


    /**
     * Both ad callbacks are empty, so ad results have no effect on this dialog.
     */
    @Override
    public void onAdSuccess() {

    }

    @Override
    public void onAdError(ArrayList<String> errors) {

    }


}
