/*
 * Static helpers for an Android library: starting activities and services, reading and writing
 * view text, device and network queries, number and date formatting, and building the localized
 * navigation drawer list. User, wallet and master data are read and written through
 * AppPreferenceManager under fixed keys ("Sdk_user", "userWallet", "masterData"), so the getters
 * here return whatever the matching setters or other code last stored, or null. The date helpers
 * chain together: megaQuizDateTime reads the stored master data and formats it with getTime, and
 * getTimeStr and getDayStr pass the two-digit day through getDayOfMonthSuffix. The service
 * starters take the Application from the Belmevik singleton, so it must be set up before they are
 * called.
 */
package com.belmevik.library.utils;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belmevik.library.Belmevik;
import com.belmevik.library.R;
import com.belmevik.library.model.NavDrawerItem;
import com.belmevik.library.model.User;
import com.belmevik.library.model.UserWallet;
import com.belmevik.library.model.master.MasterDataHolder;
import com.belmevik.library.service.MasterDataService;
import com.belmevik.library.service.UserProfileIntentService;
import com.belmevik.library.service.UserProfileJobService;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every member is static except the private updateTime, so the class is used without creating an
 * instance.
 */
public class AndroidUtils {


    /**
     * Log tag used by googleAdId and saveUserWallet when writing through Logger.
     */
    private static String TAG="AndroidUtils";

    /**
     * Any exception from building or starting the intent is swallowed, for example a target that
     * cannot be resolved, so the caller gets no sign that nothing was launched.
     */
    public static void startActivity(Context context,Class<?> toactivity){
        Intent intent;
        try{
            intent=new Intent(context,toactivity);
            context.startActivity(intent);
        }catch (Exception ex){}
    }

    /**
     * The int goes to setFlags, not to a result request, so it must be Intent flag bits such as
     * FLAG_ACTIVITY_NEW_TASK; setFlags replaces any flags instead of adding to them. Failures are
     * swallowed as in startActivity.
     */
    public static void startActivityFlag(Context context,Class<?> toactivity,int requestCode){
        Intent intent;
        try{
            intent=new Intent(context,toactivity);
            intent.setFlags(requestCode);
            context.startActivity(intent);
        }catch (Exception ex){}
    }

    /**
     * Returns true when network type 0 is connected or connecting, or when type 1 is; every other
     * path returns false, including a null context. The else-if branch also yields false, so its
     * only effect is that the DISCONNECTED checks are evaluated.
     */
    public static boolean isInternetOn(Context mcontext) {
        if(mcontext !=null) {
            ConnectivityManager connec = (ConnectivityManager) mcontext.getSystemService(mcontext.CONNECTIVITY_SERVICE);
            if ((connec.getNetworkInfo(0) != null && (connec.getNetworkInfo(0).getState() == android.net.NetworkInfo.State.CONNECTED ||
                    connec.getNetworkInfo(0).getState() == android.net.NetworkInfo.State.CONNECTING)) ||
                    connec.getNetworkInfo(1).getState() == android.net.NetworkInfo.State.CONNECTING ||
                    connec.getNetworkInfo(1).getState() == android.net.NetworkInfo.State.CONNECTED) {
                return true;
            } else if (
                    (connec.getNetworkInfo(0) != null && connec.getNetworkInfo(0).getState() == android.net.NetworkInfo.State.DISCONNECTED) ||
                            connec.getNetworkInfo(1).getState() == android.net.NetworkInfo.State.DISCONNECTED) {
                return false;
            }
        }
        return false;
    }

    /**
     * Note the argument order: the value comes before the key. The single string is put into a
     * Bundle and attached as extras, so the target activity reads it with
     * getIntent().getExtras().getString(key). Failures are swallowed.
     */
    public static void startActivityBundle(Context context,Class<?> toactivity,String value,String key){
        Intent intent;
        try{
            intent=new Intent(context,toactivity);
            Bundle bundle = new Bundle();
            bundle.putString(key, value);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }catch (Exception ex){}
    }


    /**
     * A null text leaves the view unchanged instead of clearing it. If the id is not found,
     * findViewById gives null, every instanceof test fails, and nothing happens.
     */
    public static void setText(Activity activity,int id,String text){
        if(text==null){
            return;
        }
        View v=activity.findViewById(id);
        if(v instanceof EditText){
            ((EditText) v).setText(text);
        }else if(v instanceof TextView){
            ((TextView) v).setText(text);
        }
        else if(v instanceof Button){
            ((Button) v).setText(text);
        }
    }

    public static boolean isStringUrl(String str){
        if(str==null){
            return false;
        }
        if(str.startsWith("http") || str.startsWith("www")){
            return true;
        }else{
            return false;
        }
    }

    /**
     * EditText is a TextView subclass, so both branches return the current text as a String; null
     * means the id was not found or the view is not text-based.
     */
    public static String getText(Activity activity,int id){
        View v=activity.findViewById(id);
        if(v instanceof EditText){
            return ((EditText) v).getText().toString();
        }else if(v instanceof TextView){
            return ((TextView) v).getText().toString();
        }else{
            return null;
        }
    }


    /**
     * Same lookup as getText, but searches under a given root view, such as a fragment's inflated
     * layout, instead of the activity window.
     */
    public static String getFragmentText(View view ,int id){
        View v=view.findViewById(id);
        if(v instanceof EditText){
            return ((EditText) v).getText().toString();
        }else if(v instanceof TextView){
            return ((TextView) v).getText().toString();
        }else{
            return null;
        }
    }

    /**
     * Like setText but scoped to a root view; a null text leaves the view unchanged.
     */
    public static void setFragmentText(View view,int id,String text){
        if(text==null){
            return;
        }
        View v=view.findViewById(id);
        if(v instanceof EditText){
            ((EditText) v).setText(text);
        }else if(v instanceof TextView){
            ((TextView) v).setText(text);
        }
    }


    /**
     * Asks the PackageManager which installer installed a fixed package name, not the calling
     * app's own package. Returns null if that package is not installed, has no recorded installer,
     * or the call throws.
     */
    public static String getInstallerPackageName(final Context cxt) {
        String installerPackageName = null;

        try {
            final PackageManager pm = cxt.getPackageManager();
            installerPackageName = pm.getInstallerPackageName("qurekaplus.live.quiz");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return installerPackageName;
    }

    /**
     * Returns the Build.MODEL constant, with an empty string if reading it throws.
     */
    public static String getDeviceModelName(){
        try{
            return Build.MODEL;
        }catch(Exception e){
            return"";
        }
    }

    /**
     * Returns the Build.BRAND constant, with an empty string if reading it throws.
     */
    public static String getDeviceBrandName(){
        try{
            return Build.BRAND;
        }catch(Exception e){
            return"";
        }
    }

    /**
     * The regex is case-insensitive and must match the whole string: a local part of word
     * characters, dots or hyphens, then "@", then one or more labels each ending in a dot, then a
     * final part of 2 to 4 letters. A final part of five or more letters, or one containing
     * digits, fails. A null email throws, because Pattern.matcher does not accept null.
     */
    public static boolean isEmailValid(String email) {
        boolean isValid = false;

        String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
        CharSequence inputStr = email;

        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Reads versionName from this app's own PackageInfo; any failure is printed and leaves the
     * empty string as the result.
     */
    public static String getAppVersion(Context context){
        String version = "";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
        return version;
    }

    /**
     * TypedValue scales dp by the display density, so 16 dp on a density of 2.0 gives 32.0 px. The
     * float result is not rounded.
     */
    public static float getPxfromDP(Context context,float dp){
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dp,context.getResources().getDisplayMetrics());
    }

    /**
     * Hiding needs the window token of a view that is attached to the window, and the 0 flag asks
     * for the keyboard to be hidden without conditions.
     */
    public static void hideKeyboard(View view,Context context){
        InputMethodManager manager=(InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(),0);
    }

    /**
     * DecimalFormat groups by the last group size in the pattern, here three digits, and rounds to
     * at most two decimals with half-even rounding: 1234567.891 becomes "1,234,567.89". A null
     * value throws.
     */
    public static String formatDoubleData(Double value){
        DecimalFormat decimalFormat=new DecimalFormat("##,##,###.##");
        return decimalFormat.format(value);
    }

    /**
     * Rounds to a whole number with half-even rounding: 2.5 becomes "2" and 3.5 becomes "4".
     */
    public static String formatDouble(Double value){
        DecimalFormat decimalFormat=new DecimalFormat("#");
        return decimalFormat.format(value);
    }

    /**
     * Same grouping as formatDoubleData but keeps up to nine decimals, with trailing zeros
     * dropped: 1234.5 becomes "1,234.5".
     */
    public static  String formatBitcoinData(Double value){
        DecimalFormat decimalFormat=new DecimalFormat("##,##,###.#########");
        return decimalFormat.format(value);
    }

    /**
     * Returns the Settings.Secure ANDROID_ID string, or null if the lookup throws.
     */
    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        String androidId = null;
        try{
            androidId=Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return androidId;
    }

    /**
     * Returns at once with a one-element array holding "", while the lookup runs on an AsyncTask.
     * The element is replaced only later, when onPostExecute runs on the main thread, so a caller
     * reading it straight away sees "" and must check again later or read the "googleAdId"
     * preference.
     */
    public static String[] googleAdId(final Context context) {
        final String[] googleID = {""};
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                // Both the fetch and getId are guarded, so any failure leaves id null instead of
                // ending the task.
                AdvertisingIdClient.AdInfo adInfo=null;
                String id=null;
               try {
                   adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
               }catch (Exception ex){
                   ex.printStackTrace();
               }
                if (adInfo != null) {
                    try {
                         id = adInfo.getId();
                    }catch (NullPointerException ex){
                        ex.printStackTrace();
                    }
                }
                return id;
            }

            @Override
            protected void onPostExecute(String id) {
                // Runs on the main thread after the background fetch, so both the array slot and
                // the preference are written there.
                googleID[0] =id;
                if(id !=null) {
                    Logger.e(TAG,"advert id "+id);
                }
                // Stored even when id is null, so a failed lookup overwrites any earlier saved
                // value.
                AppPreferenceManager.getManager().putString("googleAdId", id);
            }
        }.execute();
        return googleID;
    }

    /**
     * True when the manufacturer or the brand matches one of two fixed names, ignoring case.
     */
    public static boolean isHUAWEI(){
        String manfacturer=Build.MANUFACTURER;
        if(manfacturer.equalsIgnoreCase("HUAWEI") || Build.BRAND.equalsIgnoreCase("Honor")){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Reads the theme's actionBarSize attribute. getDimension returns 0 when the theme does not
     * define it, and the cast to int drops any fraction.
     */
    public static int getToolbarHeight(Context context){
        final TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(
                new int[]{R.attr.actionBarSize});
        int toolbarHeight = (int) styledAttributes.getDimension(0, 0);
        // The TypedArray must be recycled once read; the height is already copied into a local, so
        // it stays valid.
        styledAttributes.recycle();
        return toolbarHeight;
    }

    /**
     * Spins the image once around its vertical axis, from 0 to 360 degrees, per run.
     */
    public static void rotateImage(ImageView view,int repeatCount,long duration)throws NullPointerException{
        if(view==null){
            throw new NullPointerException();
        }
        ObjectAnimator animator=ObjectAnimator.ofFloat(view,"rotationY",0f,360f);
        // Only positive counts are set, so 0 or a negative value such as ValueAnimator.INFINITE
        // keeps the default of one run. A count of 2 plays three runs, each taking duration
        // milliseconds.
        if (repeatCount>0)
        animator.setRepeatCount(repeatCount);
        animator.setDuration(duration);
        animator.start();
    }

    /**
     * Builds the drawer for one language code: "en", "ta", "kn", "hi" or "te". Each branch adds
     * the same 13 entries in the same order, with the same ids and icons; only the labels differ.
     * Any other code gives an empty list, and a null lang throws.
     */
    public static ArrayList<NavDrawerItem> getNavDrawerItems(String lang,Context context) {
        ArrayList<NavDrawerItem> navDrawerItems = new ArrayList<NavDrawerItem>();
        // List order is display order, so the ids (10, 90, 100, 110, 120, 30, ...) are not sorted.
        // Click handling presumably goes by id, so an id has to stay the same in every language
        // branch.
        if (lang.equals("en")) {
            // showing timings
            navDrawerItems.add(new NavDrawerItem(10, R.drawable.sdk_showtiming, "Show Timings & Prizes"));

            navDrawerItems.add(new NavDrawerItem(90, R.drawable.sdk_ic_coins_menu, "Get Free Coins"));

            navDrawerItems.add(new NavDrawerItem(100, R.drawable.sdk_rulesmenu, "Live Quiz Rules"));

            navDrawerItems.add(new NavDrawerItem(110, R.drawable.sdk_cricket_prediction_menu, "Cricket Prediction Rules"));

            navDrawerItems.add(new NavDrawerItem(120, R.drawable.sdk_point_system_menu, "Cricket Prediction Point System"));

            navDrawerItems.add(new NavDrawerItem(30, R.drawable.sdk_contest, "Contest-Win extra"));

            navDrawerItems.add(new NavDrawerItem(40, R.drawable.sdk_paytmcash, "Invite & earn"));

            // language

            navDrawerItems.add(new NavDrawerItem(50, R.drawable.sdk_languagemenu, "Language"));

            // feedback
            navDrawerItems.add(new NavDrawerItem(60, R.drawable.sdk_fbk, "Feedback"));

            // twitter
            navDrawerItems.add(new NavDrawerItem(70, R.drawable.sdk_twittermenu,
                    "Twitter"));

            // facebook
            navDrawerItems.add(new NavDrawerItem(80, R.drawable.sdk_fb, "Facebook"));

            navDrawerItems.add(new NavDrawerItem(130, R.drawable.sdk_instagram, "Instagram"));

            navDrawerItems.add(new NavDrawerItem(140, R.drawable.sdk_youtube, "YouTube"));

        } else if (lang.equals("ta")) {
            // showing timings
            navDrawerItems.add(new NavDrawerItem(10, R.drawable.sdk_showtiming, "\u0baa\u0bcb\u0b9f\u0bcd\u0b9f\u0bbf \u0ba8\u0bc7\u0bb0\u0bae\u0bcd & \u0baa\u0bb0\u0bbf\u0b9a\u0bc1\u0b95\u0bb3\u0bcd"));

            navDrawerItems.add(new NavDrawerItem(90, R.drawable.sdk_ic_coins_menu, "\u0b87\u0bb2\u0bb5\u0b9a \u0b95\u0bbe\u0baf\u0bbf\u0ba9\u0bcd\u0b95\u0bb3\u0bc8 \u0baa\u0bc6\u0bb1\u0bc1\u0b99\u0bcd\u0b95\u0bb3\u0bcd"));

            navDrawerItems.add(new NavDrawerItem(100, R.drawable.sdk_rulesmenu, "\u0bb2\u0bc8\u0bb5\u0bcd \u0b95\u0bcd\u0bb5\u0bbf\u0bb8\u0bcd \u0bb5\u0bbf\u0ba4\u0bbf\u0b95\u0bb3\u0bcd"));

            navDrawerItems.add(new NavDrawerItem(110, R.drawable.sdk_cricket_prediction_menu, "\u0b95\u0bbf\u0bb0\u0bbf\u0b95\u0bcd\u0b95\u0bc6\u0b9f\u0bcd \u0b95\u0ba3\u0bbf\u0baa\u0bcd\u0baa\u0bc1 \u0bb5\u0bbf\u0ba4\u0bbf\u0b95\u0bb3\u0bcd"));

            navDrawerItems.add(new NavDrawerItem(120, R.drawable.sdk_point_system_menu, "\u0b95\u0bbf\u0bb0\u0bbf\u0b95\u0bcd\u0b95\u0bc6\u0b9f\u0bcd \u0b95\u0ba3\u0bbf\u0baa\u0bcd\u0baa\u0bc1 \u0baa\u0bc1\u0bb3\u0bcd\u0bb3\u0bbf \u0bb5\u0bbf\u0bb5\u0bb0\u0b99\u0bcd\u0b95\u0bb3\u0bcd"));

            navDrawerItems.add(new NavDrawerItem(30, R.drawable.sdk_contest, "\u0baa\u0bc7\u0bbe\u0b9f\u0bcd\u0b9f\u0bbf - \u0b95\u0bc2\u0b9f\u0bc1\u0ba4\u0bb2\u0bcd \u0bb5\u0bc6\u0bb1\u0bcd\u0bb1\u0bbf"));

            navDrawerItems.add(new NavDrawerItem(40, R.drawable.sdk_paytmcash, "\u0b85\u0bb4\u0bc8\u0b95\u0bcd\u0b95\u0bb5\u0bc1\u0bae\u0bcd & \u0b9a\u0bae\u0bcd\u0baa\u0bbe\u0ba4\u0bbf\u0b95\u0bcd\u0b95\u0bb5\u0bc1\u0bae\u0bcd"));

            navDrawerItems.add(new NavDrawerItem(50, R.drawable.sdk_languagemenu, "\u0bae\u0bc6\u0bbe\u0bb4\u0bbf"));

            navDrawerItems.add(new NavDrawerItem(60, R.drawable.sdk_fbk, "\u0baa\u0bbf\u0ba9\u0bcd\u0ba9\u0bc2\u0b9f\u0bcd\u0b9f\u0bae\u0bcd"));

            navDrawerItems.add(new NavDrawerItem(70, R.drawable.sdk_twittermenu, "Twitter"));

            navDrawerItems.add(new NavDrawerItem(80, R.drawable.sdk_fb, "Facebook"));

            navDrawerItems.add(new NavDrawerItem(130, R.drawable.sdk_instagram, "Instagram"));

            navDrawerItems.add(new NavDrawerItem(140, R.drawable.sdk_youtube, "YouTube"));

        } else if (lang.equals("kn")) {
            // showing timings
            navDrawerItems.add(new NavDrawerItem(10, R.drawable.sdk_showtiming, "\u0cb8\u0cae\u0caf \u0cae\u0ca4\u0ccd\u0ca4\u0cc1 \u0cac\u0cb9\u0cc1\u0cae\u0cbe\u0ca8\u0c97\u0cb3\u0ca8\u0ccd\u0ca8\u0cc1 \u0ca4\u0ccb\u0cb0\u0cbf\u0cb8\u0cc1"));

            navDrawerItems.add(new NavDrawerItem(90, R.drawable.sdk_ic_coins_menu, "\u0c89\u0c9a\u0cbf\u0ca4 \u0ca8\u0cbe\u0ca3\u0ccd\u0caf\u0c97\u0cb3\u0ca8\u0ccd\u0ca8\u0cc1 \u0caa\u0ca1\u0cc6\u0caf\u0cbf\u0cb0\u0cbf"));

            navDrawerItems.add(new NavDrawerItem(100, R.drawable.sdk_rulesmenu, "\u0cb2\u0cc8\u0cb5\u0ccd \u0cb0\u0cb8\u0caa\u0ccd\u0cb0\u0cb6\u0ccd\u0ca8\u0cc6 \u0ca8\u0cbf\u0caf\u0cae\u0c97\u0cb3\u0cc1"));

            navDrawerItems.add(new NavDrawerItem(110, R.drawable.sdk_cricket_prediction_menu, "\u0c95\u0ccd\u0cb0\u0cbf\u0c95\u0cc6\u0c9f\u0ccd \u0caa\u0ccd\u0cb0\u0cbf\u0ca1\u0cbf\u0c95\u0ccd\u0cb7\u0ca8\u0ccd \u0ca8\u0cbf\u0caf\u0cae\u0c97\u0cb3\u0cc1"));

            navDrawerItems.add(new NavDrawerItem(120, R.drawable.sdk_point_system_menu, "\u0c95\u0ccd\u0cb0\u0cbf\u0c95\u0cc6\u0c9f\u0ccd \u0caa\u0ccd\u0cb0\u0cbf\u0ca1\u0cbf\u0c95\u0ccd\u0cb7\u0ca8\u0ccd \u0caa\u0cbe\u0caf\u0cbf\u0c82\u0c9f\u0ccd \u0caa\u0ca6\u0ccd\u0ca7\u0ca4\u0cbf"));

            navDrawerItems.add(new NavDrawerItem(30, R.drawable.sdk_contest, "\u0cad\u0cbe\u0c97\u0cb5\u0cb9\u0cbf\u0cb8\u0cbf-\u0c97\u0cc6\u0cb2\u0ccd\u0cb2\u0cbf\u0cb0\u0cbf \u0cb9\u0cc6\u0c9a\u0ccd\u0c9a\u0cc1\u0cb5\u0cb0\u0cbf"));

            navDrawerItems.add(new NavDrawerItem(40, R.drawable.sdk_paytmcash, "\u0c86\u0cae\u0c82\u0ca4\u0ccd\u0cb0\u0cbf\u0cb8\u0cbf & \u0cb8\u0c82\u0caa\u0cbe\u0ca6\u0cbf\u0cb8\u0cbf"));

            navDrawerItems.add(new NavDrawerItem(50, R.drawable.sdk_languagemenu, "\u0cad\u0cbe\u0cb7\u0cc6"));

            navDrawerItems.add(new NavDrawerItem(60, R.drawable.sdk_fbk, "\u0caa\u0ccd\u0cb0\u0ca4\u0cbf\u0c95\u0ccd\u0cb0\u0cbf\u0caf\u0cc6"));

            navDrawerItems.add(new NavDrawerItem(70, R.drawable.sdk_twittermenu, "\u0c9f\u0ccd\u0cb5\u0cbf\u0c9f\u0cb0\u0ccd"));

            navDrawerItems.add(new NavDrawerItem(80, R.drawable.sdk_fb, "\u0cab\u0cc7\u0cb8\u0ccd\u0cac\u0cc1\u0c95\u0ccd"));

            navDrawerItems.add(new NavDrawerItem(130, R.drawable.sdk_instagram, "Instagram"));

            navDrawerItems.add(new NavDrawerItem(140, R.drawable.sdk_youtube, "YouTube"));

        } else if (lang.equals("hi")) {
            // showing timings
            navDrawerItems.add(new NavDrawerItem(10, R.drawable.sdk_showtiming, "\u0936\u094b \u091f\u093e\u0907\u092e\u093f\u0902\u0917\u094d\u0938 \u0914\u0930 \u092a\u094d\u0930\u093e\u0907\u095b\u0947\u0938"));

            navDrawerItems.add(new NavDrawerItem(90, R.drawable.sdk_ic_coins_menu, "\u092a\u093e\u090f\u0902 \u092b\u094d\u0930\u0940 \u0915\u0949\u0907\u0928"));

            navDrawerItems.add(new NavDrawerItem(100, R.drawable.sdk_rulesmenu, "\u0932\u093e\u0907\u0935 \u0915\u094d\u0935\u093f\u095b \u0930\u0942\u0932\u094d\u0938"));

            navDrawerItems.add(new NavDrawerItem(110, R.drawable.sdk_cricket_prediction_menu, "\u0915\u094d\u0930\u093f\u0915\u0947\u091f \u092a\u094d\u0930\u093f\u0921\u093f\u0915\u094d\u091f\u0936\u0928 \u0928\u093f\u092f\u092e"));

            navDrawerItems.add(new NavDrawerItem(120, R.drawable.sdk_point_system_menu, "\u0915\u094d\u0930\u093f\u0915\u0947\u091f \u092a\u094d\u0930\u093f\u0921\u093f\u0915\u094d\u091f\u0936\u0928 \u092a\u0949\u0907\u0902\u091f \u0938\u093f\u0938\u094d\u091f\u092e"));

            navDrawerItems.add(new NavDrawerItem(30, R.drawable.sdk_contest, "\u0915\u093e\u0902\u091f\u0947\u0938\u094d\u091f-\u0905\u0927\u093f\u0915 \u091c\u0940\u0924\u0947\u0902"));

            navDrawerItems.add(new NavDrawerItem(40, R.drawable.sdk_paytmcash, "\u0907\u0928\u0935\u093e\u0907\u091f \u0915\u0930\u0947\u0902 \u0914\u0930 \u0915\u092e\u093e\u090f\u0902"));

            navDrawerItems.add(new NavDrawerItem(50, R.drawable.sdk_languagemenu, "\u092d\u093e\u0937\u093e"));

            navDrawerItems.add(new NavDrawerItem(60, R.drawable.sdk_fbk, "\u092b\u0940\u0921\u092c\u0948\u0915"));

            navDrawerItems.add(new NavDrawerItem(70, R.drawable.sdk_twittermenu, "\u091f\u094d\u0935\u093f\u091f\u0930"));

            navDrawerItems.add(new NavDrawerItem(80, R.drawable.sdk_fb, "\u092b\u0947\u0938\u092c\u0941\u0915"));

            navDrawerItems.add(new NavDrawerItem(130, R.drawable.sdk_instagram, "\u0907\u0928\u094d\u0938\u094d\u091f\u093e\u0917\u094d\u0930\u093e\u092e"));

            navDrawerItems.add(new NavDrawerItem(140, R.drawable.sdk_youtube, "\u092f\u0942\u091f\u094d\u092f\u0942\u092c"));

        } else if (lang.equals("te")) {
            // showing timings
            navDrawerItems.add(new NavDrawerItem(10, R.drawable.sdk_showtiming, "\u0c37\u0c4b \u0c1f\u0c48\u0c2e\u0c3f\u0c02\u0c17\u0c4d\u0c38\u0c4d & \u0c2c\u0c39\u0c41\u0c2e\u0c24\u0c41\u0c32\u0c41"));

            navDrawerItems.add(new NavDrawerItem(90, R.drawable.sdk_ic_coins_menu, "\u0c17\u0c46\u0c1f\u0c4d \u0c2b\u0c4d\u0c30\u0c40 \u0c15\u0c3e\u0c2f\u0c3f\u0c28\u0c4d\u0c38\u0c4d"));

            navDrawerItems.add(new NavDrawerItem(100, R.drawable.sdk_rulesmenu, "\u0c32\u0c48\u0c35\u0c4d \u0c15\u0c4d\u0c35\u0c3f\u0c1c\u0c4d \u0c30\u0c42\u0c32\u0c4d\u0c38\u0c4d"));

            navDrawerItems.add(new NavDrawerItem(110, R.drawable.sdk_cricket_prediction_menu, "\u0c15\u0c4d\u0c30\u0c3f\u0c15\u0c46\u0c1f\u0c4d \u0c2a\u0c4d\u0c30\u0c3f\u0c21\u0c3f\u0c15\u0c4d\u0c37\u0c28\u0c4d \u0c30\u0c42\u0c32\u0c4d\u0c38\u0c4d"));

            navDrawerItems.add(new NavDrawerItem(120, R.drawable.sdk_point_system_menu, " \u0c15\u0c4d\u0c30\u0c3f\u0c15\u0c46\u0c1f\u0c4d \u0c2a\u0c4d\u0c30\u0c3f\u0c21\u0c3f\u0c15\u0c4d\u0c37\u0c28\u0c4d \u0c2a\u0c3e\u0c2f\u0c3f\u0c02\u0c1f\u0c4d \u0c38\u0c3f\u0c38\u0c4d\u0c1f\u0c02"));

            navDrawerItems.add(new NavDrawerItem(30, R.drawable.sdk_contest, "\u0c2a\u0c4b\u0c1f\u0c40-\u0c05\u0c26\u0c28\u0c02\u0c17\u0c3e \u0c17\u0c46\u0c32\u0c35\u0c02\u0c21\u0c3f"));

            navDrawerItems.add(new NavDrawerItem(40, R.drawable.sdk_paytmcash, "\u0c06\u0c39\u0c4d\u0c35\u0c3e\u0c28\u0c3f\u0c02\u0c1a\u0c02\u0c21\u0c3f & \u0c38\u0c02\u0c2a\u0c3e\u0c26\u0c3f\u0c02\u0c1a\u0c41"));

            navDrawerItems.add(new NavDrawerItem(50, R.drawable.sdk_languagemenu, "\u0c2d\u0c3e\u0c37"));

            navDrawerItems.add(new NavDrawerItem(60, R.drawable.sdk_fbk, "\u0c05\u0c2d\u0c3f\u0c2a\u0c4d\u0c30\u0c3e\u0c2f\u0c02"));

            navDrawerItems.add(new NavDrawerItem(70, R.drawable.sdk_twittermenu, "Twitter"));

            navDrawerItems.add(new NavDrawerItem(80, R.drawable.sdk_fb, "Facebook"));

            navDrawerItems.add(new NavDrawerItem(130, R.drawable.sdk_instagram, "Instagram"));

            navDrawerItems.add(new NavDrawerItem(140, R.drawable.sdk_youtube, "YouTube"));

        }
        return navDrawerItems;
    }

    /**
     * Reads the user object saved by setUser under "Sdk_user"; null when no user has been stored.
     */
    public static String getUserId(Context context){
        User user = AppPreferenceManager.get(context).getObject("Sdk_user",User.class);
        return (user != null) ? user.getId(): null;
    }
    /**
     * Returns the stored user or null; the null check adds nothing beyond the lookup's own result.
     */
    public static User getUser(Context context){
        User user = AppPreferenceManager.get(context).getObject("Sdk_user",User.class);
        if (user !=null){
            return user;
        }
        return null;
    }

    /**
     * Description : Save and set user
     * @param context
     * @param user
     */
    public static void setUser(Context context, User user){
        // Uses the same "Sdk_user" key that getUser and getUserId read.
        AppPreferenceManager.get(context).putObject("Sdk_user",user);
    }

    public static int getVideoTime(Context context){
        // Same "masterData" key that getMasterData reads.
        MasterDataHolder masterDataHolder = AppPreferenceManager.get(context).getObject("masterData", MasterDataHolder.class);
        // Falls back to 5 when no master data or quiz section is stored.
        return (masterDataHolder != null && masterDataHolder.getQuiz() != null)? masterDataHolder.getQuiz().getVideoTimeDiff(): 5;
    }

    /**
     * A nonzero msgId is treated as a string resource and takes precedence; with 0 the literal msg
     * is shown. A null context shows nothing.
     */
    public static void showToastMessages(Context context, int msgId, String msg) {
        if (context == null) {
            return;
        }

        if (msgId != 0) {
            Toast.makeText(context, msgId, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * One minute in milliseconds: 60 × 1000.
     */
    public static final long ONE_MINUTE = 60000;

    public static MasterDataHolder getMasterData(Context context){
        // Returns the stored master data or null when none has been saved.
        MasterDataHolder masterDataHolder = AppPreferenceManager.get(context).getObject("masterData", MasterDataHolder.class);
        if (masterDataHolder !=null){
            return masterDataHolder;
        }
        return null;
    }


    /**
     * A null wallet is only logged and nothing is stored.
     */
    public static void saveUserWallet(UserWallet userWallet,Context context) {
        if (userWallet != null) {
            AppPreferenceManager.get(context).putObject("userWallet", userWallet);
            // The clamp runs after putObject, on the object the caller passed in, and resets a
            // negative coin balance to 0.
            if(userWallet.getCoinBalance()<0) {
                userWallet.setCoinBalance(0L);
            }

        } else
            Logger.e(TAG, "unable to save user wallet");
    }

    public static UserWallet getUserWallet(Context context){
        // Reads the wallet stored by saveUserWallet under "userWallet"; null when none is stored.
        UserWallet userWallet = AppPreferenceManager.get(context).getObject("userWallet", UserWallet.class);
        if (userWallet !=null){
            return userWallet;
        }
        return null;
    }

    public static void startUserWalletService(Context context){


    }

    /**
     * Uses the application held by the Belmevik singleton, so no caller context is needed.
     */
    public static void startMasterData() {
        // Starting the service needs Belmevik's application to be initialized first.
        Application application = Belmevik.getInstance().application;
        Intent masterCarIntent = new Intent(application, MasterDataService.class);
        application.startService(masterCarIntent);

    }

    public static void startUpdateUserProfile(){
        Application application = Belmevik.getInstance().application;
        // From Android O, background apps may not start plain services, so the work is queued as a
        // job there; older versions start the IntentService directly. Both paths pass true.
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.O){
            UserProfileJobService.enqueueWork(application,true);
        }else {
            UserProfileIntentService.startService(true);
        }
    }

    /**
     * Converts a 24-hour time to 12-hour text: 0 becomes 12 AM, 12 stays 12 PM, and 13 becomes 1
     * PM. Minutes below 10 get a leading zero, so (13, 5) produces "1:05 PM".
     */
    private void updateTime(int hours, int mins) {
        String timeSet = "";
        if (hours > 12) {
            hours -= 12;
            timeSet = "PM";
        } else if (hours == 0) {
            hours += 12;
            timeSet = "AM";
        } else if (hours == 12)
            timeSet = "PM";
        else
            timeSet = "AM";

        String minutes = "";
        if (mins < 10)
            minutes = "0" + mins;
        else
            minutes = String.valueOf(mins);

        // Append in a StringBuilder
        String aTime = new StringBuilder().append(hours).append(':')
                .append(minutes).append(" ").append(timeSet).toString();

        if(aTime !=null && !aTime.isEmpty()) {

        }
    }

    /**
     * Returns "" when there is no master data, no quiz section, or no mega quiz date; otherwise
     * the date goes through getTime.
     */
    public static String megaQuizDateTime(Context context,boolean isDateOnly){
        MasterDataHolder dataHolder =getMasterData(context);
        if(dataHolder !=null && dataHolder.getQuiz()!=null){
            Date megaQuizDate =dataHolder.getQuiz().getMegaQuizDate();

            if(megaQuizDate==null){
                return "";
            }else{
                return getTime(megaQuizDate,isDateOnly);
            }
        }
        return "";
    }

    /**
     * Formats with the default locale and time zone, for example "05 Mar" for dates only or "05
     * Mar,02:07:PM" otherwise, and also prints the result to standard output. A null date gives
     * "".
     */
    public static String getTime(Date time,boolean isDateOnly){
        if(time !=null) {
            String strDateFormat = (isDateOnly)?"dd MMM":"dd MMM,hh:mm:a";
            DateFormat dateFormat = new SimpleDateFormat(strDateFormat);
            String formattedDate = dateFormat.format(time);
            System.out.println("converted Date to String: " + formattedDate);
            return formattedDate;
        }
        return "";
    }


    /**
     * The two-digit day gets its ordinal suffix, then month and 12-hour time are appended: the 3rd
     * at 14:07 becomes "03rd Mar 02:07:PM". A null date gives "".
     */
    public static String getTimeStr(Date date) {
       if(date==null){
           return "";
       }else {
           String getDateStr = new SimpleDateFormat("dd").format(date);

           return getDayOfMonthSuffix(getDateStr) + new SimpleDateFormat(" MMM hh:mm:a").format(date);
       }
    }

    /**
     * Like getTimeStr without the time, for example "21st Mar".
     */
    public static String getDayStr(Date date) {
        if(date==null){
            return "";
        }else {
            String getDateStr = new SimpleDateFormat("dd").format(date);

            return getDayOfMonthSuffix(getDateStr) + new SimpleDateFormat(" MMM").format(date);
        }
    }

    /**
     * Time only in 12-hour form, for example "02:07:PM"; a null date gives "".
     */
    public static String getTime(Date date) {
        if(date==null){
            return "";
        }else {
            return new SimpleDateFormat("hh:mm:a").format(date);
        }
    }

    /**
     * The input string is returned with a suffix added, so its leading zero stays: "01" becomes
     * "01st" and "22" becomes "22nd". Numbers 11 to 13 are checked first so that they get "th"
     * rather than "st", "nd" or "rd". Text that is not a number throws NumberFormatException.
     */
    static String getDayOfMonthSuffix(String n) {
        int nn=Integer.parseInt(n);
            if (nn >= 11 && nn <= 13) {
                return n + "th";
            }
            switch (nn % 10) {
                case 1:
                    return n + "st";
                case 2:
                    return n + "nd";
                case 3:
                    return n + "rd";
                default:
                    return n + "th";
            }
    }

}
