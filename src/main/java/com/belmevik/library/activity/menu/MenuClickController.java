/*
 * Turns a menu item id into an action: each known id logs a named event through the shared event
 * logger, then starts an activity, opens an outside web or app link, or shows a dialog. The only
 * state used is the Context passed to the constructor, which every action uses to start activities
 * and to build dialogs and toasts. The rules and contest screens go through MenuHelperActivity,
 * with boolean extras telling it which layout to show. Of the QuizDashboardHelper.Listener
 * callbacks, only onQuizListLoaded does any work: it shows the show-timings dialog for the loaded
 * list.
 */
package com.belmevik.library.activity.menu;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.belmevik.library.Belmevik;
import com.belmevik.library.activity.dashboard.QuizDashboardHelper;
import com.belmevik.library.activity.earncoins.EarnCoinInstallCampaignActivity;
import com.belmevik.library.database.LocalCacheManager;
import com.belmevik.library.database.callback.QuizCallback;
import com.belmevik.library.database.entity.Quiz;
import com.belmevik.library.dialog.DialogGameShowTimings;
import com.belmevik.library.helper.DialogHelper;
import com.belmevik.library.model.master.MasterDataHolder;
import com.belmevik.library.utils.AndroidUtils;
import com.belmevik.library.utils.Logger;

import java.util.List;

public class MenuClickController implements QuizDashboardHelper.Listener {

    private String TAG=MenuClickController.class.getSimpleName();
    private QuizDashboardHelper helper;
    private Context context;

    public MenuClickController(Context context) {
        this.context = context;
    }


    /**
     * An id that matches no case falls through the switch, so nothing is logged and nothing opens.
     * For example, 50 logs "Change_Language_menu", opens the language screen and finishes the
     * current screen.
     */
    public void onClickHandle(int id) {
        switch (id) {
            case 140:
                Belmevik.getInstance().getEventLogger().logFirebaseEvent("Youtube_menu");
                openYoutubeChannels();
                break;
            case 130:
                Belmevik.getInstance().getEventLogger().logFirebaseEvent("Instagram_menu");
                openInstagram();
                break;
            case 110:
                Belmevik.getInstance().getEventLogger().logFirebaseEvent("Cricketpredictionrules_menu");
                openCricketRules();
                break;
            case 100:
                Belmevik.getInstance().getEventLogger().logFirebaseEvent("LiveQuizRules_menu");
                openLiveQuiz();
                break;
            case 80:
                Belmevik.getInstance().getEventLogger().logFirebaseEvent("Facebook_menu");
                Logger.e(TAG,"FACEBOOK");
                openFacebookFlikkPage();
                break;
            case 70:
                Logger.e(TAG,"TWITTER");
                Belmevik.getInstance().getEventLogger().logFirebaseEvent("Twitter_menu");
                openTwitterFlikkPage();
                break;
                case 10:
                    Belmevik.getInstance().getEventLogger().logFirebaseEvent("Showtimings_menu");
                    loadUpcomingQuizList();
                    break;
            case 40:
                Belmevik.getInstance().getEventLogger().logFirebaseEvent("invite_earn_menu");
                Logger.e(TAG,"INVITEEARN");
                // This local DialogHelper hides the helper field of the same name. Code 4 picks
                // the dialog that openClickDialog shows, and that meaning is set inside
                // DialogHelper, as are codes 8 and 9 below.
                DialogHelper helper=new DialogHelper();
                helper.openClickDialog(context,4);
                break;
            case 30:
                Belmevik.getInstance().getEventLogger().logFirebaseEvent("Contest_menu");
                openInviteEarnContest();
                break;
            case 50:
                Belmevik.getInstance().getEventLogger().logFirebaseEvent("Change_Language_menu");
                openLanguage();
                break;
            case 60:
                Belmevik.getInstance().getEventLogger().logFirebaseEvent("Feedback_menu");
                openFeedback();
                break;
            case 90:
                Belmevik.getInstance().getEventLogger().logFirebaseEvent("GetFreeCoins_menu");
                openUpdatedWatchIntall();
                break;
            case 120:
                Belmevik.getInstance().getEventLogger().logFirebaseEvent("Cricketpointsystem_menu");
                openPointSystem();
                break;
        }

    }

    private void openUpdatedWatchIntall() {
        Intent intent = new Intent(context, EarnCoinInstallCampaignActivity.class);
        context.startActivity(intent);

    }

    private void loadUpcomingQuizList() {
        // The result comes back through the callback. Only onQuizList, which shows the timings
        // dialog, and noQuiz, which shows a toast, do anything here.
        LocalCacheManager.getInstance().getQuizList(new QuizCallback(){


            @Override
            public void onQuizInsertOrUpdate() {

            }

            @Override
            public void onQuizList(List<Quiz> quizList) {
                // Any exception is swallowed, so if building or showing the dialog fails, the
                // click has no visible effect.
                try{
                DialogGameShowTimings dialogGameShowTimings = new DialogGameShowTimings(context, quizList);
                dialogGameShowTimings.show();
                }catch (Exception e){

                }
            }

            @Override
            public void onQuiz(Quiz quiz) {

            }

            @Override
            public void noQuiz() {
                Toast.makeText(context,"No Timing Found Today",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onTotalPrizeMoney(Long totalPrizeMoney) {

            }
        });
    }


    private void openYoutubeChannels() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID"));
        context.startActivity(intent);
    }

    /**
     * Tries the Instagram app first, then falls back to a web page.
     */
    public void openInstagram() {
        Uri uri = Uri.parse("https://www.instagram.com/exampleapp/");
        Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);

        // setPackage limits the intent to the Instagram app. If that app is not installed,
        // startActivity throws ActivityNotFoundException, and the catch opens a web address with
        // no package set, so any handler can take it. That fallback start has no guard of its own.
        likeIng.setPackage("com.instagram.android");

        try {
            context.startActivity(likeIng);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://instagram.com/xxx")));
        }


    }

    public void openFacebookFlikkPage() {
        try {
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("fb://page/000000000000000"));
            context.startActivity(intent);
        } catch (Exception e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.facebook.com/ExampleApp/")));
        }
    }

    public void openTwitterFlikkPage() {
        try{
            // The package check only picks the branch. Both branches open the same web address.
            context.getPackageManager().getPackageInfo("com.twitter.android", 0);
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://twitter.com/ExampleApp")));
        }catch(Exception e){
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://twitter.com/ExampleApp")));

        }

    }

    private void openEarnCoin() {
        Logger.e(TAG,"EARNCOINS");
        Intent intent = new Intent(context, EarnCoinInstallCampaignActivity.class);
        context.startActivity(intent);
    }

    private void openInviteEarnContest() {
        Logger.e(TAG,"CONTESTWINEXTRAA");
        // If the master data or its quiz is null, an empty URL is sent, and MenuHelperActivity
        // passes it unchanged to the image loader.
        MasterDataHolder holder = AndroidUtils.getMasterData(context);
        Intent intent = new Intent(context, MenuHelperActivity.class);
        intent.putExtra(MenuHelperActivity.LAYOUT_TYPE_TAG, MenuHelperActivity.IMAGEVIEWTYPE);
        if(holder!=null&&holder.getQuiz()!=null)
        intent.putExtra(MenuHelperActivity.IMAGE_URL_TAG, holder.getQuiz().getMegaContestQuizUrl());
        else
        intent.putExtra(MenuHelperActivity.IMAGE_URL_TAG, "");
        context.startActivity(intent);

    }

    private void openLanguage() {
        Logger.e(TAG,"language");
        Intent intent = new Intent(context, ChangeLanguageActivity.class);
        // The context must be an Activity here: finish() runs through a cast after the new screen
        // has already been started, and a non-Activity context makes that cast throw
        // ClassCastException.
        context.startActivity(intent);
        ((Activity)context).finish();
    }

    private void openFeedback() {
        Logger.e(TAG,"FEEDBACK");
        DialogHelper helper = new DialogHelper();
        helper.openClickDialog(context, 8);


    }


    private void openCricketRules() {
        Logger.e(TAG,"CRICKETPREDICTIONRULES");
        Intent intent = new Intent(context, MenuHelperActivity.class);
        intent.putExtra(MenuHelperActivity.LAYOUT_TYPE_TAG, MenuHelperActivity.FRAGMENTTYPE);
        // false here and true in openLiveQuiz are the two values CricketRulesFragment.newInstance
        // receives through MenuHelperActivity.
        intent.putExtra(MenuHelperActivity.QUIZ_TYPE, false);
        context.startActivity(intent);
    }

    private void openPointSystem() {
        Logger.e(TAG,"CRICKETPREDICTIONPOINTSYSTEM");
        DialogHelper helper = new DialogHelper();
        helper.openClickDialog(context, 9);
    }



    private void openLiveQuiz() {
        Logger.e(TAG,"LIVEQUIZRULES");
        Intent intent = new Intent(context, MenuHelperActivity.class);
        intent.putExtra(MenuHelperActivity.LAYOUT_TYPE_TAG, MenuHelperActivity.FRAGMENTTYPE);
        intent.putExtra(MenuHelperActivity.QUIZ_TYPE, true);
        context.startActivity(intent);
    }

    /**
     * These Listener callbacks are empty, so those dashboard events are ignored.
     */
    @Override
    public void onLiveQuizAdded(Quiz quiz) {

    }

    @Override
    public void noInternet() {

    }

    @Override
    public void onNoQuizFound() {

    }

    @Override
    public void onLoadingStarted() {

    }

    @Override
    public void totalPrizeMoney(String totalPrizeMoney) {

    }

    @Override
    public void stillLoading() {

    }

    @Override
    public void onQuizListLoaded(List<Quiz> quizList) {
        // The context is cast to Activity without a check. Skipping the dialog while the activity
        // is finishing avoids showing a window on a screen that is going away.
        if(context!=null){
            Activity activity = (Activity) context;
            if(!activity.isFinishing()) {
                DialogGameShowTimings dialogGameShowTimings = new DialogGameShowTimings(activity, quizList);
                dialogGameShowTimings.show();
            }
        }

    }
}
