/*
 * Adds a LifeCycleAware observer to the given context's lifecycle; registerGameReciever casts that
 * context to AppCompatActivity, so it must be one, and each call adds another observer.
 */
package com.belmevik.library.activity.lifecycle;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

public class LifeCycleHelper {
   private Context context;

    public LifeCycleHelper(Context context){
        this.context=context;
    }
    public void  registerGameReciever( ) {

        LifeCycleAware lifeCycleAware = new LifeCycleAware(context);
        ((AppCompatActivity) context).getLifecycle().addObserver(lifeCycleAware);

    }


}
