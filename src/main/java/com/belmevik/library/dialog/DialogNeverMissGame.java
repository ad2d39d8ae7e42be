/*
 * A settings dialog that turns quiz reminder alarms on or off for three game categories, plus a
 * fourth "all games" switch that mirrors them. initUI reads the "MiniQuiz", "dailyGame" and
 * "megaQuiz" preferences into the category switches and checks the all-games switch only when all
 * three are set. The shared change listener is attached after that, so the initial state is not
 * written back. Each user toggle writes its preference, recomputes "allGameOn" in setAllAlarmGame,
 * then asks LocalCacheManager for the live quiz and schedules its alarm. The isEditing flag is
 * shared across these steps and mutes the listener while switches are changed from code.
 */
package com.belmevik.library.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.belmevik.library.R;
import com.belmevik.library.activity.alarm.QuizAlarmHelper;
import com.belmevik.library.admob.AdMobAdListener;
import com.belmevik.library.database.LocalCacheManager;
import com.belmevik.library.database.callback.QuizCallback;
import com.belmevik.library.database.entity.Quiz;
import com.belmevik.library.helper.glideHelper.GlideHelper;
import com.belmevik.library.utils.AppPreferenceManager;
import com.belmevik.library.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to all four switches itself, so onCheckedChanged tells them apart by view id.
 */
public class DialogNeverMissGame extends Dialog implements AdMobAdListener, CompoundButton.OnCheckedChangeListener {

    public static boolean isSwitchOn = true;
    AppPreferenceManager appPreferenceManager;
    Context context;
    /**
     * True only while onCheckedChanged is handling a user toggle. CompoundButton invokes its
     * listener from setChecked, so the setChecked calls made inside a handler re-enter
     * onCheckedChanged and must return at once instead of writing preferences again.
     */
    boolean isEditing ;
    /**
     * switchOne is the all-games switch; switchTwo, switchThree and switchFour map to the
     * "MiniQuiz", "dailyGame" and "megaQuiz" preferences.
     */
    Switch switchOne ;
    Switch switchTwo;
    Switch switchThree;
    Switch switchFour;
    TextView statusOne;
    TextView statusTwo;
    TextView statusThree;
    TextView statusFour;
    private  String TAG = DialogNeverMissGame.class.getName();



    public DialogNeverMissGame(@NonNull Context context) {
        super(context);
        this.context = context;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // requestWindowFeature has to run before setContentView. The try keeps a failure here
            // from stopping the layout from being set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (getWindow() != null) {
                getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        setContentView(R.layout.dialog_sdk_never_miss_game);
        // Must be assigned before initUI, which reads the stored switch states from it.
        appPreferenceManager = AppPreferenceManager.getManager();
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Sizing the window after the content is set makes the dialog span the screen width
            // and only be as tall as its layout.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        initUI();

    }

    private void setOnCheckChangeListener() {
        switchOne.setOnCheckedChangeListener(this);
        switchTwo.setOnCheckedChangeListener(this);
        switchThree.setOnCheckedChangeListener(this);
        switchFour.setOnCheckedChangeListener(this);
    }

    @Override
    public void onAdSuccess() {

    }

    @Override
    public void onAdError(ArrayList<String> adTypes) {

    }

    private void initUI() {
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        GlideHelper.setImageDrawable(context, R.drawable.sdk_ic_close_black, (ImageView) findViewById(R.id.iv_close));
        GlideHelper.setImageDrawable(context, R.drawable.sdk_ic_bell, (ImageView) findViewById(R.id.iv_BelmevikAlarm));
        GlideHelper.setImageDrawable(context, R.drawable.sdk_ic_coin_stack, (ImageView) findViewById(R.id.iv_coinGames));
        GlideHelper.setImageDrawable(context, R.drawable.sdk_ic_coin_alarm, (ImageView) findViewById(R.id.iv_moneyGames));
        GlideHelper.setImageDrawable(context, R.drawable.sdk_ic_alarm_money, (ImageView) findViewById(R.id.iv_megaGames));
        GlideHelper.setImageDrawable(context, R.drawable.sdk_ic_alarm_money_coin, (ImageView) findViewById(R.id.iv_allGames));

        switchOne = (Switch) findViewById(R.id.switch_AllGames);
        switchTwo = (Switch) findViewById(R.id.switch_CoinGames);
        switchThree = (Switch) findViewById(R.id.switch_MoneyGames);
        switchFour = (Switch) findViewById(R.id.switch_MegaGames);
        statusOne = (TextView) findViewById(R.id.tv_statusOne);
        statusTwo = (TextView) findViewById(R.id.tv_statusTwo);
        statusThree = (TextView) findViewById(R.id.tv_statusThree);
        statusFour = (TextView) findViewById(R.id.tv_statusFour);

        // Counts the enabled categories. For example, with MiniQuiz and megaQuiz on and dailyGame
        // off, the count is 2, so switchOne starts unchecked.
        int switchCounter = 0;
        if(appPreferenceManager.getBoolean("MiniQuiz")){
            switchTwo.setChecked(true);
            switchCounter++;
        }else {
            switchTwo.setChecked(false);
        }

        if(appPreferenceManager.getBoolean("dailyGame")){
            switchThree.setChecked(true);
            switchCounter++;
        }else {
            switchThree.setChecked(false);
        }

        if(appPreferenceManager.getBoolean("megaQuiz")){
            switchFour.setChecked(true);
            switchCounter++;
        }else {
            switchFour.setChecked(false);
        }

        if(switchCounter == 3){
            switchOne.setChecked(true);
        }else {
            switchOne.setChecked(false);
        }

        // Attached last so that the setChecked calls above neither store preferences nor schedule
        // alarms.
        setOnCheckChangeListener();

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Ignore callbacks caused by switches being updated from code
        if(isEditing){
            return;
        }

        // All-games branch. It writes all three keys first so that setAllAlarmGame sees the new
        // values; when all three are true, it checks switchOne and stores "allGameOn" true. The
        // child switches are updated afterwards, and their callbacks return early because
        // isEditing is set.
        if (buttonView.getId() == R.id.switch_AllGames) {
            isEditing = true;
            if (isChecked) {
                appPreferenceManager.putBoolean("MiniQuiz", true);
                appPreferenceManager.putBoolean("dailyGame", true);
                appPreferenceManager.putBoolean("megaQuiz", true);

                setAllAlarmGame();
                loadQuizFromDb();

                switchTwo.setChecked(true);
                switchThree.setChecked(true);
                switchFour.setChecked(true);


            } else {
                switchOne.setChecked(false);
                appPreferenceManager.putBoolean("MiniQuiz", false);
                appPreferenceManager.putBoolean("dailyGame", false);
                appPreferenceManager.putBoolean("megaQuiz", false);

                setAllAlarmGame();
                loadQuizFromDb();

                switchTwo.setChecked(false);
                switchThree.setChecked(false);
                switchFour.setChecked(false);

            }
            isEditing = false;
        } else if (buttonView.getId() == R.id.switch_CoinGames) {
            isEditing = true;
            if (isChecked) {
                appPreferenceManager.putBoolean("MiniQuiz", true);

            } else {
                appPreferenceManager.putBoolean("MiniQuiz", false);
            }
            setAllAlarmGame();
            loadQuizFromDb();
            isEditing = false;
        } else if (buttonView.getId() == R.id.switch_MoneyGames) {
            isEditing = true;
            if (isChecked) {
                appPreferenceManager.putBoolean("dailyGame", true);

            } else {
                appPreferenceManager.putBoolean("dailyGame", false);
            }
            setAllAlarmGame();
            loadQuizFromDb();
            isEditing = false;
        } else if (buttonView.getId() == R.id.switch_MegaGames) {
            isEditing = true;
            if (isChecked) {
                appPreferenceManager.putBoolean("megaQuiz", true);
            } else {
                appPreferenceManager.putBoolean("megaQuiz", false);
            }
            setAllAlarmGame();
            loadQuizFromDb();
            isEditing = false;
        }

    }

    /**
     * Fetches the live quiz and acts only in onQuiz. The other callbacks do nothing, so if no quiz
     * is returned, no alarm is set.
     */
    private synchronized void loadQuizFromDb() {

        LocalCacheManager.getInstance().getLiveQuiz(new QuizCallback() {
            @Override
            public void onQuizInsertOrUpdate() {

            }

            @Override
            public void onQuizList(List<Quiz> quizList) {

            }

            @Override
            public void onQuiz(Quiz quiz) {

                Logger.e(TAG,"we got quiz"+quiz.toString());
                setAlarmForQuiz(quiz);
            }

            @Override
            public void noQuiz() {
            }

            @Override
            public void onTotalPrizeMoney(Long totalCoin) {

            }
        });
    }
    /**
     * Skips scheduling when the quiz has already ended, that is, when its end time is earlier than
     * now. Otherwise it cancels the alarm with id 2203 through QuizAlarmHelper and then sets it
     * again. No preference is read here.
     */
    private void setAlarmForQuiz(Quiz quiz) {
        if(quiz.getEndTime().getTime()<System.currentTimeMillis()){
            Logger.e(TAG,"nextLiveQuiz.getEndTime().getTime()"+quiz.getEndTime().getTime());
            return;
        }
        QuizAlarmHelper quizAlarmHelper = new QuizAlarmHelper(context,quiz);
        Logger.e(TAG,"cancelAlarm"+quiz.getEndTime().getTime());
        quizAlarmHelper.cancelAlarm(2203);
        quizAlarmHelper.setAlarm();
    }

    /**
     * Derives "allGameOn" from the three category keys and keeps switchOne in step with it.
     * Callers must set isEditing first; otherwise unchecking switchOne here would run the
     * all-games off branch and clear every category.
     */
    private void setAllAlarmGame() {
        if(appPreferenceManager.getBoolean("dailyGame") &&
                appPreferenceManager.getBoolean("megaQuiz") &&
                appPreferenceManager.getBoolean("MiniQuiz")){
            switchOne.setChecked(true);
            appPreferenceManager.putBoolean("allGameOn",true);

        }else {
            switchOne.setChecked(false);
            appPreferenceManager.putBoolean("allGameOn",false);

        }
    }

}
