/*
 * Reads data left by an earlier install: the login state and user id kept by SessionManager, a
 * language value from Preferences, and single values from prefTable looked up by key through the
 * content provider. The instance methods use the context given to the constructor, while getUserId
 * and getDataFromDb take their own.
 */
package com.belmevik.library.helper.migration;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class MigrateOldUserHelper {

    public boolean isUserAlreadySignedUp() {
        return new SessionManager(context.getApplicationContext()).isLoggedIn();
    }
   

    public String getUserId(Context context) {
        return new SessionManager(context.getApplicationContext()).getUserId();
    }


    public String getLanguage() {
        // A stored value of 97 gives "en"; anything else, including the default 0 when nothing was
        // saved, gives "hi".
        if (Preferences.getLanguage(context) == 97) {
            return "en";
        } else {
            return "hi";
        }
    }

    public final static String USER_NAME = "USER_NAME";
    public final static String USER_EMAIL = "USER_EMAIL";
    public final static String USER_MOBILE = "USER_MOBILE";
    public final static String USER_CITY = "USER_CITY";
    public final static String PANCARD_NO = "PANCARD_NO";

    public static String getDataFromDb(Context context, String key) {
        Cursor cursor = null;
        try {
            Uri uri = BelmevikContract.PreferenceTable.getPrefValue();
            // The selection "key=?" with the key as its argument returns only rows whose key
            // column equals that key.
            cursor = context.getContentResolver().query(uri, null, "key=?", new String[]{key}, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int valueColumn = cursor.getColumnIndex("value");
                    // The first row that has a value column answers; later rows are not read.
                    if (valueColumn != -1) {
                        return cursor.getString(cursor.getColumnIndexOrThrow("value"));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                // Closing in finally releases the cursor on the early return inside the loop, when
                // nothing matches, and after an exception.
                cursor.close();
            }
        }
        // An empty string stands for no row, no value column or a failed query, so callers cannot
        // tell these apart from a stored empty value.
        return "";
    }
    private Context context;

    public MigrateOldUserHelper(Context context) {
        this.context = context;
    }
}
