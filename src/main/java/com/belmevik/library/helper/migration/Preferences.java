/*
 * Static getters and setters over one private SharedPreferences file named by PREFS_NAME, holding
 * a long, a string and two ints under fixed keys. Each call opens the file again and keeps it in
 * the shared static fields, so those fields hold whatever the last call used; setters commit
 * synchronously before returning.
 */
package com.belmevik.library.helper.migration;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {


    public static final String PREFS_NAME = "1wr7998fd4123";
    /**
     * Overwritten on each call; no method relies on a value left here by another.
     */
    private static SharedPreferences settings;
    private static SharedPreferences.Editor editor;

    public static void clear(Context context) {

        try {
            // Removes every key in the file, including the language and the other values below.
            settings = context.getApplicationContext().getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE);
            editor = settings.edit();
            editor.clear();
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Long getUnRegUser(Context context) {
        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Returns 0 when nothing was stored.
        return settings.getLong("148af97f7d5cd", 0);
    }

    public static void setUnRegUser(Context context, Long dataitems) {
        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.putLong("148af97f7d5cd", dataitems);
        editor.commit();
    }

    public static String getOTPSave(Context context) {
        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Returns an empty string when nothing was stored.
        return settings.getString("weqeqe", "");

    }

    public static void setOTPSave(Context context, String dataitems) {
        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.putString("weqeqe", dataitems);
        editor.commit();
    }

    public static int getLanguage(Context context) {
        // Opening through the application context or through the given context reaches the same
        // file, since both use this name in private mode.
        settings = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Returns 0 when nothing was stored; MigrateOldUserHelper maps any value other than 97 to
        // "hi".
        return settings.getInt("lang", 0);
    }

    public static void setLanguage(Context context, int language) {
        settings = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.putInt("lang", language);
        // commit writes to disk before returning, unlike apply.
        editor.commit();
    }

    public static int hvToShowLang(Context context) {
        settings = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getInt("hvlang", 0);
    }

    public static void setHvToShowLang(Context context, int language) {
        settings = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.putInt("hvlang", language);
        editor.commit();
    }

}
