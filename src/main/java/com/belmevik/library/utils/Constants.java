/*
 * Groups fixed strings into top-level fields, two nested holder classes (NetworkConstant and
 * EndPoints) and the ADS interface; there is no behaviour, only values that other code reads by
 * qualified name. Most fields are static final compile-time constants, which Java copies into each
 * class that reads them, so changing a value means recompiling those readers as well.
 */
package com.belmevik.library.utils;

/**
 * Constants declared in this class
 */

public class Constants {

    public static final String PLEASE_CHECK_INTERNET = "Please check your internet connection.";
    public static final String RULE_DONE = "Rule_DONE";
    /**
     * Unlike its neighbours, this field and DECREMENT_COIN, REWARDED_VIDEO_WATCHED,
     * MATCH_APPINSTALL_DONE, matchesLive, comingActivity and userProfile lack final, so any code
     * can reassign them at run time and readers see the current value rather than an inlined copy.
     */
    public static String QuePref = "Question";
    public static  String DECREMENT_COIN = "decrement_coin";
    public static  String REWARDED_VIDEO_WATCHED = "rewarded_video";
    public static final String VIDEOCOINS = "VideoCoins";
    public static final String PLEASE_WAIT = "Please Wait...";
    public static String MATCH_APPINSTALL_DONE = "match_appinstall_done";
    public static final String WATCH_REWARDED_VIDEOS_TIME = "watch_rewarded_videos_time";
    public static final String WATCH_REWARDED_VIDEOS_COIN_WALLET_TIME = "watch_rewarded_videos_coin_wallet_time";
    public static final String CRICKET_PREDICTION_TIMESTAMP = "cricket_prediction_timestamp";
    public static final String INCOMPLETE_MATCHES = "not_yet_played";
    public static final String ALREADY_PLAYED_MATCHES = "already_played";
    public static final String MATCH_PARCE = "match_parce";
    public static final String NAME = "name";
    public static final String PAN = "pan";
    public static final String CITY = "city";
    /**
     * COMING_ACTIVITY holds "coming_activity" while comingActivity below holds "comingActivity";
     * these are different strings, so the two fields are not interchangeable.
     */
    public static final String COMING_ACTIVITY = "coming_activity";
    public static  String matchesLive = "matchesLive";
    public static  String comingActivity = "comingActivity";
    public static  String userProfile = "userProfile";
    public static final String FCM_TOKEN = "fcm_token";
    public static final String IS_FCM_UPDATED = "fcm_updated";

    /**
     * Network Constants
     */
    public static class NetworkConstant {
        public static final String QUIZ_ID = "quizId";
        public static final String USER_ID = "userId";
        public static final String FILE = "file";
        public static final String COIN = "coins";
        public static final String GAMETYPE = "gameType";
        public static final String RECHARGE_AMOUNT = "amount";
        public static final String RECHARGE_MOBILE = "mobileno";
        public static final String MOBILE = "mobile";
        public static final String CAMPAIGN_ID = "campaignId";
        public static final String APPNAME = "appName";
        public static final String MAPPED_BY = "mappedBy";
        /**
         * Same value as the outer Constants.PAN but a separate field, so Constants.PAN and
         * Constants.NetworkConstant.PAN can change independently.
         */
        public static final String PAN = "pan";
        public static final String CODEINVITE = "code";
        public static final String GAID = "gaId";
        public static final String REASON = "reason";

    }

    /**
     * End Points for APIs
     */
    public static class EndPoints {


        public static final String ADD_USER = "addUser";

        public static final String OTP_VERIFY = "verifyOtp";

        public static final String Update_Profile = "updateProfile";

         /*answer url*/

        public static final String ANSWERS = "answer/correct/";

        /**
         * The {matchId} part is literal text in this string; nothing in this class fills it in.
         * This value and RECORD_ANSWER start with a slash, while ANSWERS does not and ends with
         * one.
         */
        public static final String ANSWER_STATS = "/answer/stats/{matchId}";

        public static final String RECORD_ANSWER = "/answer/";
    }

    /**
     * Fields of an interface are implicitly public, static and final, so these five behave like
     * the constants above without spelling out the modifiers.
     */
    public interface ADS {
        String FAN = "Fan";
        String ADMOB = "AdMob";
        String UNITY = "Unity";
        String VUNGLE = "Vungle";
        String INMOB = "InMobi";
    }

}
