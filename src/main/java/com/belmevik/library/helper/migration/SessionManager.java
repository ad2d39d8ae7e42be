/*
 * Keeps a login session and two boolean flags in a private SharedPreferences file. The logged-in
 * flag, token and user id are written together and removed together, while each flag is set on its
 * own. One editor is made per instance and reused, and each write commits at once.
 */
package com.belmevik.library.helper.migration;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The lint check is turned off because the editor is made in the constructor and committed in each
 * setter rather than where it is created.
 */
@SuppressLint("CommitPrefEdits")
public class SessionManager
{
    private final SharedPreferences pref;
    private final SharedPreferences.Editor editor;
    private final Context _context;
    /**
     * 0 is the value of Context.MODE_PRIVATE, so only this app can read the file.
     */
    private final int PRIVATE_MODE = 0;
    private static final String PREF_NAME = "showmaniaapp";
    private static final String IS_LOGIN = "IsLoggedIn";
    private static final String IS_Xiaomi_ACTIVE = "IS_Xiaomi_ACTIVE";
    private static final String Key_IsTutorialSeen = "IsTutorialSeen";
    public static final String KEY_UID = "UserId";
    public static final String KEY_TOKEN = "Token";

    public SessionManager(Context context)
    {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // Reused by every setter; each setter commits what it put, so no change waits for a later
        // call.
        editor = pref.edit();
    }

    public String getUserId(){
        // Returns null when no session has been created.
        return pref.getString(KEY_UID,null);
    }

    public String getAuthToken(){
        return pref.getString(KEY_TOKEN,null);
    }

    public void createLoginSession(String token, String userId)
    {
        try {
            editor.putBoolean(IS_LOGIN, true);
            editor.putString(KEY_TOKEN, token);
            editor.putString(KEY_UID, userId);
            // All three values go in one commit, so a reader sees either none or all of them.
            editor.commit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public boolean isLoggedIn()
    {
        return pref.getBoolean(IS_LOGIN, false);
    }

    public void SetIsTutorialSeen(boolean IstutrialSeen){
        try {
            editor.putBoolean(Key_IsTutorialSeen,IstutrialSeen);
            editor.commit();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void deleteLoginSession(){
        try {
            editor.remove(IS_LOGIN);
            editor.remove(KEY_TOKEN);
            // Only the session keys are removed; both flags stay.
            editor.remove(KEY_UID);
            editor.commit();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void clearAllData(){
        try {
            // Removes every key in the file, session and flags alike.
            editor.clear();
            editor.commit();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public Boolean GetIsTutorialSeen() {
        // Returns false until it is set.
        return pref.getBoolean(Key_IsTutorialSeen, false);
    }
    
    public void SetXiaomiACTIVE(Boolean isactive){
        try {
            editor.putBoolean(IS_Xiaomi_ACTIVE,isactive);
            editor.commit();
        }catch (Exception e){
            e.printStackTrace();
        }
        
    }

    public Boolean GetXiaomiACTIVE() {
        return pref.getBoolean(IS_Xiaomi_ACTIVE, false);
    }
}
