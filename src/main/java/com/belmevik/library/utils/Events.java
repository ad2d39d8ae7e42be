/*
 * Holds string constants only, split across three nested classes, SingularEvents, GAEvents and
 * FireBaseEvents, with no methods or state. Callers read them as Events.Group.NAME; since every
 * field is static final and set from a literal, the compiler copies the text into each reader, so
 * editing a value needs those readers rebuilt. Most values repeat their field name exactly, but a
 * few do not, and those are noted where they appear.
 */
package com.belmevik.library.utils;

public class Events {

    /**
     * Declared without static, so this is an inner class; Java before version 16 lets inner
     * classes hold static fields only when they are constant variables like these, so adding a
     * non-final or computed static field here would not compile on older language levels.
     */
    public class SingularEvents {

        /**
         * Language_Hi and Language_En differ only in the two-letter suffix; no code here ties
         * either string to a locale.
         */
        public static final String Language_Hi = "Language_Hi";

        public static final String Language_En = "Language_En";

        public static final String Alarm_Screen = "Alarm_Screen";

    }

    /**
     * Also a non-static inner class; reaching its constants needs no Events instance because
     * static constants are accessed through the class name.
     */
    public class GAEvents {
        /**
         * The value is "Splash_Screen_2", longer than the field name, so searching for the field
         * name will not find the stored text; Dashboard_2 below is built the same way, while
         * Alarm_Screen_2 matches its name.
         */
        public static final String Splash_2 = "Splash_Screen_2";

        public static final String Alarm_Screen_2 = "Alarm_Screen_2";

        public static final String Dashboard_2 = "Dashboard_Screen_2";


    }


    /**
     * The largest group; the block comments inside split it by screen, but those splits are only
     * comments and all fields share one flat namespace, so each name must stay unique within this
     * class.
     */
    public class FireBaseEvents {

        public static final String Invite_Historyscreen_Live_Quiz = "Invite_Historyscreen_Live_Quiz";
        public static final String invitenow_Cricket_Historyscreen = "invitenow_Cricket_Historyscreen";
        public static final String JoinNowMatch_Historyscreen_Live_Quiz = "JoinNowMatch_Historyscreen_Live_Quiz";
        public static final String JoinNow_PredictionMatch_Cricket_HistoryScreen = "JoinNow_PredictionMatch_Cricket_HistoryScreen";
        public static final String Live_Quiz_Loading_Screen = "Live_Quiz_Loading_Screen";

        public static final String Auto_Start_Screen = "Auto_Start_Screen";

        public static final String Battery_Optimisation_Screen = "Battery_Optimisation_Screen";

        public static final String Alarm_homescreen = "Alarm_homescreen";

        public static final String AlarmScreen_Appeared = "AlarmScreen_Appeared";

        /*Dashboard screen events*/

        public static final String Viewdeatils_MegaQuiz = "Viewdeatils_MegaQuiz";

        public static final String InviteCard_launch_Popup = "InviteCard_launch_Popup";

        public static final String RewardeVideo_Launch_popup = "RewardeVideo_Launch_popup";

        public static final String Earn_Coins_Button = "Earn_Coins_Button";

        public static final String Check_Winners_Button = "Check_Winners_Button";

        public static final String Get_Free_Coins_TopRight = "Get_Free_Coins_TopRight";

        /**
         * "Start_Prediction_Button" here and "Start_Prediction_Screen" further down are distinct
         * values despite the shared prefix.
         */
        public static final String Start_Prediction_Button = "Start_Prediction_Button";

        public static final String WatchVideo_Button = "WatchVideo_Button";

        public static final String Invite_WhatsApp_Button = "Invite_WhatsApp_Button";

        public static final String invite_earn_menu = "invite_earn_menu";

        public static final String GetFreeCoins_menu = "GetFreeCoins_menu";

        public static final String Showtimings_menu = "Showtimings_menu";

        public static final String Change_Language_menu = "Change_Language_menu";

        public static final String Cricketpredictionrules_menu = "Cricketpredictionrules_menu";

        public static final String Cricketpointsystem_menu = "Cricketpointsystem_menu";

        public static final String LiveQuizRules_menu = "LiveQuizRules_menu";

        /**
         * These four _10 values and the four _20K values further down share their first part and
         * differ only in the suffix, so each pair stays distinct only through that suffix.
         */
        public static final String Whatsapp_get_10 = "Whatsapp_get_10";

        public static final String Facebook_Get_10 = "Facebook_Get_10";

        public static final String Instagram_Get_10 = "Instagram_Get_10";

        public static final String More_Get_10 = "More_Get_10";

        public static final String Facebook_menu = "Facebook_menu";

        public static final String Twitter_menu = "Twitter_menu";

        public static final String Instagram_menu = "Instagram_menu";

        public static final String Youtube_menu = "Youtube_menu";

        public static final String Whatsapp_get_20K = "Whatsapp_get_20K";

        public static final String Facebook_Get_20K = "Facebook_Get_20K";

        public static final String Instagram_Get_20K = "Instagram_Get_20K";

        public static final String More_Get_20K = "More_Get_20K";

        public static final String Watch_GetFreeCoins_Bottom = "Watch_GetFreeCoins_Bottom";

        /**
         * Field and value differ in case here: the field is all upper-case while the value is the
         * camel-case "installFragmentMatchInfo".
         */
        public static final String INSTALLFRAGMENTMATCHINFO = "installFragmentMatchInfo";

        public static final String AppLaunch_Popup = "AppLaunch_Popup";

        public static final String Menu = "Menu";

        public static final String Profilepic_menu = "Profilepic_menu";

        public static final String Change_Language_Other = "Change_Language_Other";

        public static final String Editprofile_menu = "Editprofile_menu";

        public static final String Feedback_menu = "Feedback_menu";

        public static final String Contest_menu = "Contest_menu";

        public static final String rewarded_video_screen_after_miniquiz = "rewarded_video_screen_after_miniquiz";

        public static final String watch_video_button_after_mini_quiz = "watch_video_button_after_mini_quiz";

        /**
         * Video1 to Video3 form a numbered series that continues with Video4_not_showing near the
         * end of the class; the number is part of the text, not a separate parameter.
         */
        public static final String Video1_not_showing = "Video1_not_showing";

        public static final String Video2_not_showing = "Video2_not_showing";

        public static final String Video3_not_showing = "Video3_not_showing";

        public static final String Rewarded_video_network_Came = "Rewarded_video_network_Came";

        public static final String Alltime_winners_recent = "Alltime_winners_recent";

        public static final String Skip_Alarmscreen = "Skip_Alarmscreen";

        public static final String Lets_Play_AlarmScreen = "Lets_Play_AlarmScreen";

        public static final String Later_Battery_Optimisation = "Later_Battery_Optimisation";

        public static final String DisableNow_Battery_Optimisation = "DisableNow_Battery_Optimisation";

        public static final String Next_Auto_Start_Screen = "Next_Auto_Start_Screen";

        public static final String Get_Rs10_Home = "Get_Rs10_Home";

        public static final String InviteFirends_Homescreen = "InviteFirends_Homescreen";

        public static final String Get_upto_Rs_Referral_Home = "Get_upto_Rs_Referral_Home";

        /*Live QUIZ screen events*/

        public static final String LiveQuiz_Home = "LiveQuiz_Home";

        public static final String Join_Now_Live_Quiz_Coin_Entry = "Join_Now_Live_Quiz_Coin_Entry";

        public static final String Joined_button_Coin_Entry_Live_Quiz_Home = "Joined_button_Coin_Entry_Live_Quiz_Home";

        public static final String LiveQuiz_Free_banner_Home = "LiveQuiz_Free_banner_Home";

        public static final String LiveQuiz_Coins_banner_Join_Now_Home = "LiveQuiz_Coins_banner_Join_Now_Home";

        public static final String LiveQuiz_Check_Your_Performance = "LiveQuiz_Check_Your_Performance";

        public static final String Recentwinners_Live_Quiz_Home = "Recentwinners_Live_Quiz_Home";

        public static final String History_Screen_Live_Quiz = "History_Screen_Live_Quiz";

        /*Cricket Prediction Game Events*/

        public static final String Cricket_prediction_Home = "Cricket_prediction_Home";

        public static final String Join_Now_Prediction_Match = "Join_Now_Prediction_Match";

        public static final String Game_Rules_Prediction_Screen = "Game_Rules_Prediction_Screen";

        public static final String Start_Prediction_Screen = "Start_Prediction_Screen";

        public static final String Check_Your_Performance_Predictionmatch = "Check_Your_Performance_Predictionmatch";

        public static final String Earn_Coins_screen_Prediction = "Earn_Coins_screen_Prediction";

        public static final String Tap_to_earn_more_coins = "Tap_to_earn_more_coins";

        public static final String View_recent_winners = "View_recent_winners";

        public static final String Cricket_Prediction_Winners_Screen = "Cricket_Prediction_Winners_Screen";

        /*Game Earning Wallet*/

        public static final String Game_Wallet_Home = "Game_Wallet_Home";

        public static final String Transfer_Game_Earning = "Transfer_Game_Earning";

        public static final String Check_your_eligibility = "Check_your_eligibility";

        public static final String After_Game_Card_Performance = "After_Game_Card_Performance";

        public static final String EarnNow_afterGame_Card_Performance = "EarnNow_afterGame_Card_Performance";

        public static final String Game_Earning_Screen = "Game_Earning_Screen";

        /*Referral Earning Wallet*/

        public static final String Referral_Wallet_Home = "Referral_Wallet_Home";

        public static final String Transfer_Referral_Earning = "Transfer_Referral_Earning";

        public static final String Referrral_Earning_Screen = "Referrral_Earning_Screen";

        /*Coin Earning Wallet*/

        public static final String Coin_Wallet_Home = "Coin_Wallet_Home";

        public static final String Watch_Videos_Reward = "Watch_Videos_Reward";

        public static final String Coin_Earning_Screen = "Coin_Earning_Screen";

        /*Live Quiz Game Events*/

        public static final String Set_Reminder_for_Coin_EntryGame = "Set_Reminder_for_Coin_EntryGame";

        public static final String Watch_Now_Coin_EntryGame = "Watch_Now_Coin_EntryGame";


        /**
         * "viewshow_timings" is separate from "Showtimings_menu" earlier; the two strings share no
         * common form.
         */
        public static final String viewshow_timings = "viewshow_timings";


        /**
         * Rating_Popup and its _Yes and _No variants are three separate values; the suffix alone
         * separates them.
         */
        public static final String Rating_Popup = "Rating_Popup";

        public static final String Rating_Popup_Yes = "Rating_Popup_Yes";

        public static final String Rating_Popup_No = "Rating_Popup_No";

        public static final String Update_Now_Force_Update = "Update_Now_Force_Update";

        public static final String Video4_not_showing = "Video4_not_showing";

        /**
         * The only value in this file that contains spaces; its text is a phrase, unlike the
         * underscore-joined names around it.
         */
        public static final String VideoCorrupted = "Video is corrupted";

        public static final String City_selection = "City_selection";

        public static final String Skip_City = "Skip_City";

        public static final String Invite_Now_button_popup_launch = "Invite_Now_button_popup_launch";

        public static final String TryLater_Video = "TryLater_Video";

        public static final String WatchLater_Video = "WatchLater_Video";

        public static final String WatchVideo_Rewarded_launch_Popup = "WatchVideo_Rewarded_launch_Popup";

        /**
         * The next four values mix "WatchVideo" and "Watch_Video" spellings; the underscore layout
         * is part of each string, so "WatchVideo_..." and "Watch_Video_..." forms never compare
         * equal.
         */
        public static final String WatchVideo_Invite_Screen = "WatchVideo_Invite_Screen";

        public static final String Watch_Video_Coin_Earning_Screen = "Watch_Video_Coin_Earning_Screen";
        public static final String WatchVideo_To_Participate_Screen = "WatchVideo_To_Participate_Screen";

        public static final String Watch_Video_To_Participate_Button = "Watch_Video_To_Participate_Button";


    }
}
