/*
 * Shows the like/rating dialog on an Activity. It appears only if the "doNotShowRatingPO" flag is
 * unset and lowRatingPopUpTime is either unset or at least one day old.
 */
package com.belmevik.library.helper;

import android.app.Activity;
import android.content.Context;

import com.belmevik.library.dialog.DialogLikeBelmevik;
import com.belmevik.library.utils.AppPreferenceManager;

import java.util.concurrent.TimeUnit;

public class RatingHelper {

    private Context context;


    public RatingHelper(Context context) {
        this.context = context;
    }

    public void showLikePopUp() {
        boolean rateShown = AppPreferenceManager.getManager().getBoolean("doNotShowRatingPO");
        // The cast requires the stored context to be an Activity.
        if (context != null && !((Activity) context).isFinishing() && !rateShown) {
            boolean isOneDayOld = isOneDayOld();
            if (isOneDayOld) {
                DialogLikeBelmevik dialogLikeBelmevik = new DialogLikeBelmevik(context);
                dialogLikeBelmevik.show();
            }
        }

    }

    private boolean isOneDayOld() {
        final long lowRatingPopTime = AppPreferenceManager.getManager().getLong("lowRatingPopUpTime", 0);
        long currentTimeMillis = System.currentTimeMillis();
        // Zero means no time was ever recorded, so the dialog may show.
        if (lowRatingPopTime == 0) {
            return true;
        }
        long difference = currentTimeMillis - lowRatingPopTime;
        // Together, both branches amount to difference >= 86400000 ms. For example, exactly one
        // day falls through to the second branch and returns true, and 23 hours returns false.
        if (difference > TimeUnit.DAYS.toMillis(1)) {
            return true;
        } else {
            return difference >= TimeUnit.DAYS.toMillis(1);
        }

    }

}
