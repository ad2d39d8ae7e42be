/*
 * Cycles intro cards from the local database through a text view and an image view. Each card
 * slides in, stays, slides out, and the next card follows. startText must be called first because
 * it creates the Handler that keeps the cycle going. loadIntroCards queries on the io scheduler
 * and delivers on the main thread. A non-empty result starts the loop, which then runs through
 * animation listeners that post animateOutRunnable and showTextRunnable. stopText clears the
 * subscription, cancels the animations, removes both runnables and nulls the handler; every
 * listener checks the handler for null, so this breaks the chain.
 */
package com.belmevik.library.activity.quizRoom.quizHelper;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belmevik.library.Belmevik;
import com.belmevik.library.activity.quizRoom.AnimationCreator;
import com.belmevik.library.database.LocalCacheManager;
import com.belmevik.library.database.dao.IntroCardDao;
import com.belmevik.library.database.entity.IntroCard;
import com.belmevik.library.utils.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class PreIntroController {
    TextView textView;
    ImageView imageView;
    private final Activity activity;
    Handler handler;
    Animation enterAnimation;
    Animation outAnimation;

    Animation enterImageAnimation;
    Animation outImageAnimation;

    /**
     * Both positions start at -1 so that the first increment shows card 0. Text and image advance
     * in step, but each keeps its own counter.
     */
    private int currentTextPosition= -1;
    private int currentImagePosition= -1;
    private List<IntroCard> introCardList = new ArrayList<>();
    /**
     * When non-zero, these are used once as the start offset of the next enter animation and then
     * reset to 0, so only the first card would be delayed.
     */
    private long initialDelay = 0;
    private long initialImageDelay = 0;

    /**
     * Holds the database subscription. stopText clears it so that a result arriving late cannot
     * restart the loop.
     */
    CompositeDisposable disposable = new CompositeDisposable();

    public PreIntroController(TextView textView, ImageView imageView,Activity activity) {
        this.textView = textView;
        this.activity = activity;
        this.imageView = imageView;
    }

    /**
     * The int cast truncates diff before it is used as the query's start argument. The handler is
     * created before loading because the listeners post to it once cards arrive.
     */
    public void startText(long diff) {
        textView.setVisibility(View.INVISIBLE);
        handler = new Handler();
        loadIntroCards((int) diff);
        Logger.d("INTRO_CARD", "LOADING STARTED");
    }

    /**
     * Results are appended to introCardList, so a second call adds its cards after those already
     * loaded. A null or empty result returns without starting the loop, and the text view stays
     * invisible.
     */
    public void loadIntroCards(int start) {
        IntroCardDao introCardDao = LocalCacheManager.getInstance().getAppDatabase().getIntroCardDao();
        disposable.add(introCardDao.getIntroCardList(start, Belmevik.getInstance().getBelmevikLanguage().codeStr)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<IntroCard>>() {
            @Override
            public void accept(List<IntroCard> introCardList) throws Exception {

                if (introCardList == null || introCardList.size()==0) {
                    Logger.d("INTRO_CARD", "NO INTRO CARD");
                    return;
                }
                Logger.d("INTRO_CARD", "SIZE" + introCardList.size());
                PreIntroController.this.introCardList.addAll(introCardList);
                showDynamicText();
                animateInImage();
            }
        }));
    }


    /**
     * The subscription is cleared first so that no new cycle can begin. Then the animations are
     * cancelled and both runnables removed. Nulling the handler last makes any listener that still
     * fires skip its postDelayed.
     */
    public void stopText() {
        disposable.clear();
        if (enterAnimation != null) {
            enterAnimation.cancel();
        }
        if (outAnimation != null) {
            outAnimation.cancel();

        }
        if (enterImageAnimation != null) {
            enterImageAnimation.cancel();
        }
        if (outImageAnimation != null) {
            outImageAnimation.cancel();

        }

        if (handler != null) {
            handler.removeCallbacks(animateOutRunnable);
            handler.removeCallbacks(showTextRunnable);
        }

        handler = null;
        imageView.clearAnimation();
        textView.clearAnimation();
    }

    /**
     * Advances and wraps the text index. With 3 cards, position 2 becomes 3, which is at least the
     * size, so it goes back to 0.
     */
    private void showDynamicText() {

        if (introCardList.size()==0)
            return;
        currentTextPosition++;
        if (currentTextPosition >= introCardList.size())
            currentTextPosition =0;

        showDynamicTextWithAnimation(introCardList.get(currentTextPosition).getCardName());
    }


    /**
     * The text is set while the view is still invisible; it becomes visible only when the slide-in
     * starts. When the 500 ms slide ends, animateOutRunnable is posted 2000 ms later, so each card
     * holds for 2 s.
     */
    private void showDynamicTextWithAnimation(String message) {



        textView.setText(message);
        textView.clearAnimation();
        enterAnimation = AnimationCreator.inFromLeftAnimation(500);
        if (initialDelay != 0) {
            enterAnimation.setStartOffset(initialDelay);
            initialDelay = 0;
        }
        enterAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                textView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                enterAnimation = null;
                if (handler != null)
                    handler.postDelayed(animateOutRunnable, 2000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        textView.setAnimation(enterAnimation);
        enterAnimation.start();
    }


    /**
     * Hides text and image together, so both leave at the same moment.
     */
    Runnable animateOutRunnable = new Runnable() {
        @Override
        public void run() {
            hideDynamicText();
            hideImageViewAnimation();

        }
    };
    /**
     * Shows the next card's text and image. It is posted only from the text's slide-out listener.
     */
    Runnable showTextRunnable  = new Runnable() {
        @Override
        public void run() {
            showDynamicText();
            animateInImage();
        }
    };

    /**
     * When the 500 ms slide-out ends, the text is hidden and the next card is scheduled 500 ms
     * later. One card thus takes 500 in + 2000 hold + 500 out + 500 gap = 3500 ms.
     */
    private void hideDynamicText() {


        textView.clearAnimation();
        outAnimation = AnimationCreator.outToRightAnimation(500);
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                textView.setVisibility(View.INVISIBLE);
                if (handler != null)
                    handler.postDelayed(showTextRunnable, 500);
                outAnimation = null;


            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        textView.setAnimation(outAnimation);
        outAnimation.start();
    }

    /**
     * Glide loads the card image at 500x500, with disk caching and no crossfade. The slide-in
     * starts at once, without waiting for the image load.
     */
    private void animateInImage() {

        if (introCardList.size()==0)
            return;
        currentImagePosition++;
        if (currentImagePosition >= introCardList.size())
            currentImagePosition =0;

            Glide.with(activity).load(introCardList.get(currentImagePosition).getCardImage()).override(500, 500).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(imageView);


        imageView.clearAnimation();
        enterImageAnimation = AnimationCreator.inFromRightAnimation(500);
        if (initialImageDelay != 0) {
            enterImageAnimation.setStartOffset(initialImageDelay);
            initialImageDelay = 0;
        }
        enterImageAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                imageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                enterImageAnimation = null;

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        imageView.setAnimation(enterImageAnimation);
        enterImageAnimation.start();
    }

    /**
     * Slides the image out to the left and hides it at the end. It schedules nothing; the text's
     * slide-out listener drives the next card.
     */
    private void hideImageViewAnimation() {


        imageView.clearAnimation();
        outImageAnimation = AnimationCreator.outToLeftAnimation(500);
        outImageAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                imageView.setVisibility(View.INVISIBLE);
                outImageAnimation = null;


            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        imageView.setAnimation(outImageAnimation);
        outImageAnimation.start();
    }
}
