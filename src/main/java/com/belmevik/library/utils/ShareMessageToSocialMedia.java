/*
 * Builds a plain-text invite from stored master data and the current user's display name, then
 * sends it with an ACTION_SEND intent. When the requested package equals one of the three package
 * constants, the app is first checked for being installed, with a toast and early return if it is
 * not, and the intent is then pinned to that package. Any other package name leaves the intent
 * unpinned, so any app that handles text sharing may receive it.
 */
package com.belmevik.library.utils;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.belmevik.library.R;
import com.belmevik.library.model.User;
import com.belmevik.library.model.master.Invite;
import com.belmevik.library.model.master.MasterDataHolder;

public class ShareMessageToSocialMedia {


    private String TAG = ShareMessageToSocialMedia.class.getSimpleName();

    private Context context;

    /**
     * Compared against the shareTextUrl argument; these fields are public and non-final, so
     * reassigning one changes both its install check and the intent target.
     */
    public static String Facebookackage = "com.facebook.katana";
    public static String WhatsUpPackage = "com.whatsapp";
    public static String InstagramPackage = "com.instagram.android";

    public ShareMessageToSocialMedia(Context context) {

        this.context = context;

    }

    public boolean isInstagramInstall() {

        // Each install check passes the package name and this context's PackageManager to
        // SuspiciousApplications.isPackageInstalled.
        boolean instagramInstalled = SuspiciousApplications.isPackageInstalled(InstagramPackage, context.getPackageManager());
        return instagramInstalled;
    }

    private boolean isFbInstall() {

        boolean fbInstalled = SuspiciousApplications.isPackageInstalled(Facebookackage, context.getPackageManager());
        return fbInstalled;
    }

    private boolean isWhatupInstall() {
        boolean whatUp = SuspiciousApplications.isPackageInstalled(WhatsUpPackage, context.getPackageManager());
        return whatUp;
    }


    public void shareTextUrl(String packageName) {


        Logger.e(TAG, "ShareMessageToSocialMedia ");

        // Starts empty, so without master data an empty text is shared.
        String inviteData = "";

        String name = "";

        MasterDataHolder masterDataHolder = AndroidUtils.getMasterData(context);
        User user = AndroidUtils.getUser(context);

        if(user != null){
            name = user.getDisplayName();
        }

        if (masterDataHolder != null && masterDataHolder.getPrediction() != null) {

            if (masterDataHolder.getPrediction().getInvites().size() > 0) {

                // Only the first invite is used, with every "xxxx" replaced by the display name;
                // with no user the placeholder becomes an empty string. Example: "Join me, xxxx!"
                // with name "A" gives "Join me, A!".
                inviteData = ((Invite) masterDataHolder.getPrediction().getInvites().get(0)).getInviteText().replace("xxxx", name);

            }

        }

        if (masterDataHolder != null && masterDataHolder.getPrediction() != null) {

            // The link is appended with no separator, and when no invite text was found the shared
            // text is the link alone.
            inviteData = inviteData + masterDataHolder.getPrediction().getLink();
        }

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        share.putExtra(Intent.EXTRA_SUBJECT, "Belmevik App Subject");
        share.putExtra(Intent.EXTRA_TEXT, inviteData);


        // Each branch returns before anything is started when its app is missing, so the share is
        // abandoned with one toast.
        if (packageName.equals(WhatsUpPackage)) {

            if (!isWhatupInstall()) {
                AndroidUtils.showToastMessages(context, R.string.sdk_whats_up_not_install, "");

                Logger.e(TAG, "whatsapp is not installed");
                return;
            }
            share.setPackage(WhatsUpPackage);
        }

        if (packageName.equals(Facebookackage)) {

            if (!isFbInstall()) {
                AndroidUtils.showToastMessages(context, R.string.sdk_fb_not_install, "");

                Logger.e(TAG, "facebook is not installed");
                return;
            }

            share.setPackage(Facebookackage);
        }

        if (packageName.equals(InstagramPackage)) {
            if (!isInstagramInstall()) {

                AndroidUtils.showToastMessages(context, R.string.sdk_insta_not_install, "");


                Logger.e(TAG, "Instagram is not install");
                return;
            }
            share.setPackage(InstagramPackage);
        }

        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // resolveActivity confirms some activity can take the intent, since startActivity would
        // otherwise throw ActivityNotFoundException; when nothing resolves, a toast appears only
        // for the three known packages and other names end silently.
        if (share.resolveActivity(context.getPackageManager()) != null) {

            context.startActivity(share);

        } else if (packageName.equals(WhatsUpPackage)) {
            Toast.makeText(context, context.getResources().getString(R.string.please_enable_whatsapp), Toast.LENGTH_LONG).show();
        } else if (packageName.equals(Facebookackage)) {
            Toast.makeText(context, context.getResources().getString(R.string.please_enable_facebook), Toast.LENGTH_LONG).show();
        } else if (packageName.equals(InstagramPackage)) {
            Toast.makeText(context, context.getResources().getString(R.string.please_enable_instagram), Toast.LENGTH_LONG).show();
        }

    }

}
