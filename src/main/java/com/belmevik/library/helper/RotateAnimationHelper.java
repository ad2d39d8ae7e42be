/*
 * Runs a repeating card-flip animation on a toolbar that shows the user's coin balance.
 * rotateImage must come first: it finds the front and back views, writes the balance, loads both
 * animators, sets the camera distance and posts runnableCode. Each run flips the card, refreshes
 * the balance and reschedules itself five seconds later until cancelAnimation removes it. The
 * Handler is created in the constructor with no arguments, so it posts to the Looper of the thread
 * that built this helper.
 */
package com.belmevik.library.helper;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.View;

import com.belmevik.library.R;
import com.belmevik.library.model.UserWallet;
import com.belmevik.library.utils.AndroidUtils;
import com.belmevik.library.views.AppTextView;

public class RotateAnimationHelper {
    private AnimatorSet mSetRightOut;
    private AnimatorSet mSetLeftIn;
    private View mCardFrontLayout;
    private View mCardBackLayout;
    private boolean mIsBackVisible = false;
    private Context context;
    private Handler handler;
    View toolbar;

    public RotateAnimationHelper(Context context) {
        this.context = context;
        handler = new Handler();
    }

    /**
     * If card_back, card_front or tvCoin is missing, the calls below throw NullPointerException. A
     * second call posts runnableCode again, so two flip loops run until cancelAnimation.
     */
    public void rotateImage(View toolbar) throws NullPointerException {
        this.toolbar = toolbar;
        mCardBackLayout = toolbar.findViewById(R.id.card_back);
        mCardFrontLayout = toolbar.findViewById(R.id.card_front);
        UserWallet userWallet = AndroidUtils.getUserWallet(context);
        if (userWallet != null) {
            long coinBalance = userWallet.getCoinBalance();
            ((AppTextView) toolbar.findViewById(R.id.tvCoin)).setText("" + coinBalance);
        }
        loadAnimations(context);
        changeCameraDistance(context);
        flipAnimation();
    }

    /**
     * The reschedule sits after flipCard inside the try, so an exception from flipCard is logged
     * and ends the loop.
     */
    Runnable runnableCode = new Runnable() {
        @Override
        public void run() {
            try {
                flipCard();
                // 5 * SECOND_IN_MILLIS is 5000 ms between flips.
                handler.postDelayed(this, 5 * DateUtils.SECOND_IN_MILLIS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void flipCard() {
        UserWallet userWallet = AndroidUtils.getUserWallet(context);
        if (userWallet != null) {
            long coinBalance = userWallet.getCoinBalance();
            ((AppTextView) toolbar.findViewById(R.id.tvCoin)).setText("" + coinBalance);
        }
        // mIsBackVisible records the face now showing. The out animator targets that face, the in
        // animator targets the other one, and the flag then swaps.
        if (!mIsBackVisible) {
            mSetRightOut.setTarget(mCardFrontLayout);
            mSetLeftIn.setTarget(mCardBackLayout);
            mSetRightOut.start();
            mSetLeftIn.start();
            mIsBackVisible = true;
        } else {
            mSetRightOut.setTarget(mCardBackLayout);
            mSetLeftIn.setTarget(mCardFrontLayout);
            mSetRightOut.start();
            mSetLeftIn.start();
            mIsBackVisible = false;
        }
    }

    private void changeCameraDistance(Context context) {
        int distance = 9000;
        // The distance is scaled by screen density. For example, density 2.0 gives 18000. A large
        // camera distance keeps the rotating views from appearing stretched during the flip.
        float scale = context.getResources().getDisplayMetrics().density * distance;
        mCardFrontLayout.setCameraDistance(scale);
        mCardBackLayout.setCameraDistance(scale);
    }

    private void loadAnimations(Context context) {
        // The casts require the root of each animator resource to be a set.
        mSetRightOut = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.out_animation);
        mSetLeftIn = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.in_animation);
    }

    public void cancelAnimation() {
        if (handler != null) {
            // removeCallbacks drops every pending post of runnableCode; a flip already started
            // finishes.
            handler.removeCallbacks(runnableCode);
        }
    }

    private void flipAnimation() {
        handler.post(runnableCode);
    }
}
