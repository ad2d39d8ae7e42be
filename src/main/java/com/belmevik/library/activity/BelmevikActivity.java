package com.belmevik.library.activity;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.belmevik.library.helper.LocaleHelper;

/**
 * Base of the SDK's screens. Each one is attached to a context carrying the SDK language, so its
 * resources follow the language chosen in the SDK rather than the device's.
 */
public abstract class BelmevikActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
}
