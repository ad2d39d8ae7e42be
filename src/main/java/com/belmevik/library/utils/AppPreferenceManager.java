package com.belmevik.library.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.belmevik.library.Belmevik;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/**
 * Preference manager is a wrapper of shared preference
 */
public class AppPreferenceManager {

    /**
     * Shared by every instance and set in the constructor, so all calls read and write the default
     * preferences of the first Context used.
     */
    private static SharedPreferences preferences;
    private static AppPreferenceManager instance;

    /**
     * Writes the static field, so a second construction would silently swap the backing
     * preferences for every caller.
     */
    private AppPreferenceManager(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * @param context
     * @return returns singleton instance of PreferenceManager
     * @see #get(Context)
     */
    public static AppPreferenceManager get(Context context) {
        // The first caller's Context decides which preferences file is used; Contexts passed on
        // later calls are ignored.
        if (instance == null) {
            instance = new AppPreferenceManager(context);
        }
        return instance;
    }

    /**
     * @return instance of {@link AppPreferenceManager}
     * @see #get(Context)
     */
    public static AppPreferenceManager getManager() {
        if (instance == null) {
            // Falls back to the application field of the Belmevik instance, so that field must be
            // set before the first call when no Context is at hand.
            instance = new AppPreferenceManager(Belmevik.getInstance().application);
        }
        return instance;
    }

    /**
     * @param key
     * @return returns integer from {@link SharedPreferences}
     * @see #get(Context)
     */
    public int getInt(String key) {
        // A missing key and a stored 0 both return 0.
        return preferences.getInt(key, 0);
    }

    /**
     * gets list of {@link Integer} from preference
     *
     * @param key
     * @return list of integer
     */
    public ArrayList<Integer> getListInt(String key) {
        // Lists are stored as one string joined with the same separator the put methods use. A
        // missing key gives "", which splits to an empty list. A non-numeric entry throws
        // NumberFormatException.
        String[] myList = TextUtils.split(preferences.getString(key, ""), "‚‗‚");
        ArrayList<String> arrayToList = new ArrayList<>(Arrays.asList(myList));
        ArrayList<Integer> newList = new ArrayList<>();

        for (String item : arrayToList)
            newList.add(Integer.parseInt(item));

        return newList;
    }

    /**
     * gets {@link Long} from preference
     *
     * @param key
     * @param defValue
     * @return long value for specific key
     */
    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    /**
     * @param key
     * @return float value from preference
     */
    public float getFloat(String key) {
        return preferences.getFloat(key, 0);
    }

    /**
     * @param key
     * @param dValue
     * @return double value, if does not exist , returns given default value
     */
    public double getDouble(String key, double dValue) {
        // Doubles are kept as strings (see putDouble). A missing key gives "", which fails to
        // parse and returns dValue.
        String value = getString(key);
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
        }
        return dValue;
    }

    /**
     * get Double list from given key
     *
     * @param key
     * @return list of doubles
     */
    public ArrayList<Double> getListDouble(String key) {
        // Same format as getListInt; an entry that is not a number throws NumberFormatException.
        String[] myList = TextUtils.split(preferences.getString(key, ""), "‚‗‚");
        ArrayList<String> arrayToList = new ArrayList<>(Arrays.asList(myList));
        ArrayList<Double> newList = new ArrayList<>();

        for (String item : arrayToList)
            newList.add(Double.parseDouble(item));

        return newList;
    }

    /**
     * get string from given key, if does not exist , returns default value
     *
     * @param key
     * @return string value for specific key
     */
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    /**
     * get string from given key, if does not exist , returns default value
     *
     * @param key
     * @param defValue
     * @return String for the given key
     */
    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    /**
     * get String list from given key
     *
     * @param key
     * @return list of strings
     */
    public ArrayList<String> getListString(String key) {
        // An element that itself contains the separator comes back as two elements, so such
        // strings do not round-trip.
        String[] myList = TextUtils.split(preferences.getString(key, ""), "‚‗‚");
        ArrayList<String> arrayToList = new ArrayList<>(Arrays.asList(myList));

        return arrayToList;
    }

    /**
     * get boolean from given key, if does not exist , returns default value
     *
     * @param key
     * @return boolean value for specific key
     */
    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    /**
     * get list of boolean from given key, if does not exist , returns default value
     *
     * @param key
     * @return list of boolean
     */
    public ArrayList<Boolean> getListBoolean(String key) {
        ArrayList<String> myList = getListString(key);
        ArrayList<Boolean> newList = new ArrayList<>();

        for (String item : myList) {
            // Any entry other than exactly "true", including "TRUE", reads as false.
            if (item.equals("true"))
                newList.add(true);
            else
                newList.add(false);
        }

        return newList;
    }

    /**
     * get dashboard app from {@link #preferences}
     *
     * @param key
     * @return String of available Dashboard app
     */
    public String getDashboardAppID(String key) {
        return preferences.getString(key, "");
    }


    /**
     * put int value with given wild-card <strong>key</strong>
     *
     * @param key
     * @param value
     */
    public void putInt(String key, int value) {
        checkForNullKey(key);
        // apply() updates memory at once and writes to disk in the background, so a later get sees
        // the new value right away.
        preferences.edit().putInt(key, value).apply();
    }

    /**
     * put list of int with given wild-card <strong>key</strong>
     *
     * @param key
     * @param value
     */
    public void putListInt(String key, ArrayList<Integer> value) {
        checkForNullKey(key);
        // An empty list is stored as "" and reads back as an empty list.
        Integer[] myIntList = value.toArray(new Integer[value.size()]);
        preferences.edit().putString(key, TextUtils.join("‚‗‚", myIntList)).apply();
    }

    /**
     * put long value in {@link SharedPreferences} with key
     *
     * @param key
     * @param value
     * @see #putInt(String, int)
     */
    public void putLong(String key, long value) {
        checkForNullKey(key);
        preferences.edit().putLong(key, value).apply();
    }

    /**
     * put dashboard app in {@link #preferences}
     *
     * @param key
     * @param value
     */
    public void putDashboardAppID(String key, String value) {
        // Unlike the other put methods, there is no key check here.
        preferences.edit().putString(key, value).apply();
    }

    /**
     * @param key
     * @param value
     * @see #putInt(String, int)
     */
    public void putFloat(String key, float value) {
        checkForNullKey(key);
        preferences.edit().putFloat(key, value).apply();
    }

    /**
     * PUTS double value with key in {@link SharedPreferences}
     *
     * @param key
     * @param value
     */
    public void putDouble(String key, double value) {
        checkForNullKey(key);
        // Stored as text so no double precision is lost, as it would be through putFloat; for
        // example, 0.1 is saved as "0.1" and parsed back by getDouble.
        putString(key, String.valueOf(value));
    }

    /**
     * PUTS list of double values with key in {@link SharedPreferences}
     *
     * @param key
     * @param value
     */
    public void putListDouble(String key, ArrayList<Double> value) {
        checkForNullKey(key);
        Double[] myDoubleList = value.toArray(new Double[value.size()]);
        preferences.edit().putString(key, TextUtils.join("‚‗‚", myDoubleList)).apply();
    }

    /**
     * put string value in {@link SharedPreferences} with key
     *
     * @param key
     * @param value
     * @see #putInt(String, int)
     */
    public void putString(String key, String value) {
        // The null checks run inside the try, so a null key or value is only logged and nothing is
        // written, where the other put methods throw.
        try {
            checkForNullKey(key);
            checkForNullValue(value);
            preferences.edit().putString(key, value).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * put list of String with given wild-card <strong>key</strong>
     *
     * @param key
     * @param value
     */
    public void putListString(String key, ArrayList<String> value) {
        checkForNullKey(key);
        String[] myStringList = value.toArray(new String[value.size()]);
        preferences.edit().putString(key, TextUtils.join("‚‗‚", myStringList)).apply();
    }

    /**
     * put boolean value in {@link SharedPreferences} with key
     *
     * @param key
     * @param value
     * @see #putInt(String, int)
     */
    public void putBoolean(String key, boolean value) {
        checkForNullKey(key);
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * put list of Boolean with given wild-card <strong>key</strong>
     *
     * @param key
     * @param value
     */
    public void putListBoolean(String key, ArrayList<Boolean> value) {
        checkForNullKey(key);
        ArrayList<String> myStringList = new ArrayList<>();

        for (Boolean temp : value) {
            // A null element fails on unboxing with NullPointerException.
            if (temp)
                myStringList.add("true");
            else
                myStringList.add("false");
        }
        // Written as "true"/"false" text so getListBoolean can read it back.
        putListString(key, myStringList);
    }

    /**
     * remove the given key from {@link android.content.SharedPreferences.Editor}
     *
     * @param key
     */
    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    public boolean deleteImage(String imageName) {
        // Takes a file path; returns false when the file is missing or cannot be deleted.
        // Preferences are not touched.
        File file = new File(imageName);
        return file.delete();
    }

    public void clear() {
        // Removes every key in the default preferences, including ones written outside this class.
        preferences.edit().clear().apply();
    }

    public Map<String, ?> getAll() {
        return preferences.getAll();
    }

    /**
     * register SharedPreferenceChangeListener
     *
     * @param listener
     */
    public void registerOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        // SharedPreferences keeps only a weak reference to the listener, so the caller must hold
        // on to it or it may stop receiving callbacks.
        preferences.registerOnSharedPreferenceChangeListener(listener);
    }

    /**
     * unregister SharedPreferenceChangeListener
     *
     * @param listener
     */
    public void unregisterOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        preferences.unregisterOnSharedPreferenceChangeListener(listener);
    }

    /**
     * checking the key for NULL
     *
     * @param key
     */
    public void checkForNullKey(String key) {
        if (key == null) {
            throw new NullPointerException();
        }
    }

    /**
     * checking the value for NULL
     *
     * @param value
     */
    public void checkForNullValue(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }

    /**
     * Object Saved in Shared Prefrences
     */

    public void putObject(String key, Object obj) {
        Gson gson = new Gson();
        // Gson serialises a null object as the text "null", so the value check does not reject a
        // null obj.
        String json = gson.toJson(obj);
        checkForNullKey(key);
        checkForNullValue(json);
        preferences.edit().putString(key, json).apply();
    }

    /**
     * Object Get in Shared Prefrences
     */

    public <T> T getObject(String key, Class<T> classOfT) {
        // A missing key gives "", for which Gson returns null; a stored "null" also gives null.
        String json = getString(key);
        Gson gson = new Gson();
        return gson.fromJson(json, classOfT);
    }


}
