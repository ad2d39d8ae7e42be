/*
 * Opens QuizAlertActivity whenever a broadcast reaches this receiver. GameLaunchService sends the
 * START_GAME action when its countdown ends.
 */
package com.belmevik.library.launchQuizGame;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belmevik.library.activity.QuizAlertActivity;
import com.belmevik.library.utils.Logger;

public class GameStartReciever extends BroadcastReceiver{

    /**
     * The action name that GameLaunchService uses for its launch broadcast.
     */
    public static String START_GAME = "GAME_NEED_TO_START";
    private String TAG =  GameStartReciever.class.getSimpleName();




    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.e(TAG, "GameStartReciever onReceive");

        Intent quizActivityIntent = new Intent(context, QuizAlertActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required because a receiver's Context is not an Activity and
        // cannot start one in an existing task.
        quizActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(quizActivityIntent);

    }

}
