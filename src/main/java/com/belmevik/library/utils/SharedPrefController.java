/*
 * Wraps one private SharedPreferences file behind a process-wide singleton with typed getters and
 * setters. Each setter opens an editor and commits synchronously, so the value is on disk when the
 * call returns. Objects and match lists are kept as JSON strings through Gson. Writing the coin
 * wallet key also updates the stored user wallet through AndroidUtils before the raw long is
 * written.
 */
package com.belmevik.library.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belmevik.library.Belmevik;
import com.belmevik.library.model.Match;
import com.belmevik.library.model.User;
import com.belmevik.library.model.UserWallet;

import java.util.ArrayList;
import java.util.List;

public class SharedPrefController {

    public static final String USER_KEY = "com.belmevik.library.User";

    public static final String MASTER_DATA_KEY = "com.belmevik.library.MasterDataHolder";

    public static final String LANGUAGE_KEY = "com.belmevik.library.langauge.Language";

    public static final String COIN_WALLET_KEY = "com.belmevik.library.Coins";

    public static final String QUIZ_USER_PLAYING = "com.belmevik.library.users_playing";

    public static final String QUIZ_USER_PLAYING_UPDATED_ON= "com.belmevik.library.user_playing_updatedON";

    public static final String QUIZ_STARTED_LAST_NOTIFICATION_TIME = "QUIZ_STARTED_LAST_NOTIFICATION_TIME";


    /**
     * Guards lazy creation of the singleton so concurrent first calls build just one instance.
     */
    static final Object lock = new Object();

    private final SharedPreferences preferences;
    /**
     * Every key, whatever its type, lives in this one preferences file.
     */
    private static final String PREF_FILE_NAME = "android.content.SharedPreferences";

    static SharedPrefController sharedPreferencesController;

    User user;

    private String TAG = SharedPrefController.class.getSimpleName();

    private SharedPrefController(Context context) {
        preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @param context
     * @return single instance of this class
     */
    public static SharedPrefController getSharedPreferencesController(Context context) {
        // Only the context of the first call is used; contexts passed later are ignored.
        synchronized (lock) {
            if (sharedPreferencesController == null) {
                sharedPreferencesController = new SharedPrefController(context);
            }
            return sharedPreferencesController;
        }
    }


    public void setString(String KEY, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY, value);
        // commit writes synchronously and blocks the calling thread until the file is saved.
        editor.commit();
    }


    public void setBoolean(String KEY, Boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(KEY, value);
        editor.commit();
    }


    public void setInt(String KEY, int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(KEY, value);
        editor.commit();
    }

    public int getInt(String key) {
        // A missing key reads as 0, which cannot be told apart from a stored 0; getDefaultInt lets
        // the caller pick another default.
        return preferences.getInt(key, 0);
    }

    public int getDefaultInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public String getStringValue(String KEY) {
        // A missing key gives null.
        return preferences.getString(KEY, null);
    }

    public Boolean getBooleanValue(String KEY) {
        return preferences.getBoolean(KEY, false);
    }


    public  long getLongValue(String KEY) {
        return preferences.getLong(KEY, 0);
    }

    public  long getLongValueOne(String KEY) {
        // A missing key gives 1 rather than 0.
        return preferences.getLong(KEY, 1);
    }


    /**
     * Returns null for a missing key, an empty string, or text Gson cannot parse, since the parse
     * exception is caught and dropped.
     */
    public <T> T getDataByKey(String key, Class<T> classOfT) {

        String value = getStringValue(key);
        if (value != null) {
            try {
                if (value.length() == 0)
                    return null;
                Gson gson = new Gson();
                return gson.fromJson(value, classOfT);
            } catch (Exception exp) {
            }
        }
        return null;
    }


    public void saveList(String KEY, List<Match> list) {
        Gson gson = new Gson();
        String json = gson.toJson(list);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY, json);
        editor.commit();
    }

    public List<Match> getList(String KEY) {
        Gson gson = new Gson();
        String json = preferences.getString(KEY, "");

        // A missing key reads as "", which Gson turns into null, so callers get null rather than
        // an empty list.
        ArrayList<Match> result = gson.fromJson(json, new TypeToken<ArrayList<Match>>() {
        }.getType());

        return result;
    }


    public  void setLongValue(String KEY, long value) {
        // The Application comes from the library's global instance, not from the context this
        // controller was built with.
        Application application = Belmevik.getInstance().application;

        // The key match ignores case. For the wallet key the stored UserWallet balance is
        // overwritten and saved first; with no stored wallet only the raw long is written.
        // Example: setLongValue(COIN_WALLET_KEY, 250) sets the wallet balance to 250 and stores
        // 250 under the key.
        if(KEY.equalsIgnoreCase(COIN_WALLET_KEY))
        {
            UserWallet userWallet = AndroidUtils.getUserWallet(application);
            if(userWallet != null){

                userWallet.setCoinBalance(value);
                AndroidUtils.saveUserWallet(userWallet,application);

                Logger.e(TAG,"user coin "+ userWallet.getCoinBalance());

            }
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(KEY, value);
        editor.commit();
    }

}
