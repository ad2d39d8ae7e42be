/*
 * Wraps one private SharedPreferences file behind a lazily created singleton; LanguageActivity
 * writes the chosen language through it. Getters return fixed defaults for missing keys, and
 * getDataByKey turns a stored JSON string into an object with Gson.
 */
package belmevik.live.game.show;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Process-wide singleton over the private "com.belmevik.file" preferences. Every setter uses
 * commit(), so each write happens synchronously on the calling thread.
 */
public class PreferenceController {

	SharedPreferences preferences;
	private static PreferenceController controller;
	
	static final Object		lock		= new Object();
	/**
	 * Locking on lock ensures only one instance is created. The Context of the first caller
	 * decides which preferences are opened, and later contexts are ignored.
	 */
	public static PreferenceController getSharedPreferencesController(Context context) {
		synchronized (lock) {
		
			if(controller == null){
				controller = new PreferenceController(context);
			}
		
			return controller;
		}
		
	}

	
	private PreferenceController(Context context) {
		// Mode 0 is MODE_PRIVATE, so only this app can read the file.
		preferences = context.getSharedPreferences("com.belmevik.file", 0);
		
	}
	public void setString(String key, String value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}
	public void setBoolean(String key, Boolean value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	public void setInt(String key, int value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(key, value);
		editor.commit();
	}
	/**
	 * Missing keys read as 0 here, null for strings, false for booleans, 0 for getLongValue and 1
	 * for getLongValueOne.
	 */
	public int getInt(String key) {
		return preferences.getInt(key,0);
	}
	public String getStringValue(String key) {
		return preferences.getString(key, null);
	}
	
	public Boolean getBooleanValue(String key) {
		return preferences.getBoolean(key, false);
	}
	
	public long getLongValue(String key) {
		return preferences.getLong(key, 0);
	}
	public long getLongValueOne(String key) {
		return preferences.getLong(key, 1);
	}

	/**
	 * Returns null for a missing or empty value, and also when Gson throws while parsing the JSON
	 * into classOfT.
	 */
	public <T> T getDataByKey(String key,
                              Class<T> classOfT) {
		String data = getStringValue(key);
		try {
			if (data != null && data.length()!=0) {
				Gson gson = new Gson();

				return gson.fromJson(data, classOfT);

			}
		} catch (Exception e) {
		}
		return null;
	}
	

	public void setLongValue(String key, long value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong(key, value);
		editor.commit();
	}
}
