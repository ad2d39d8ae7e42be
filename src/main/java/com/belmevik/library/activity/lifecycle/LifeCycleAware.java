package com.belmevik.library.activity.lifecycle;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.content.IntentFilter;

import com.belmevik.library.launchQuizGame.GameStartReciever;
import com.belmevik.library.utils.Logger;

/**
 * Lifecycle observer that registers the game start receiver while the activity is started.
 */
public class LifeCycleAware implements LifecycleObserver {
    /**
     * Registers the game start receiver on ON_START and unregisters it on ON_STOP.
     */
    public static String TAG = "LifeCycleAware";

    private Context context;
    private GameStartReciever gameStartReciever;

    public LifeCycleAware(Context context) {
        this.context = context;
    }

    /**
     * On Start method called when user Started Activity.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        Logger.e(TAG, "onStart Called ");
        // A new receiver is made on every start, so each start/stop pair registers and unregisters
        // its own instance.
        gameStartReciever = new GameStartReciever();
        IntentFilter intentFilter = new IntentFilter(GameStartReciever.START_GAME);
        // Only the START_GAME action is delivered to the receiver, and only while the owner is
        // started.
        context.registerReceiver(gameStartReciever, intentFilter);
    }

    /**
     * On Stop method called when user Stopped Activity.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        Logger.e(TAG, "onStop called ");
        // Skips unregistering when onStop comes before any onStart.
        if (gameStartReciever != null)
            context.unregisterReceiver(gameStartReciever);
    }

}
