/*
 * Shows a quiz screen that counts the question as "Q" plus its sequence number, with the label and
 * image of the question's category as its theme. The factory packs a ScreenInfo and a QuizQuestion
 * into the arguments, and onCreate reads them back. onCreateView fills the category list from
 * master data before setCategory looks up the match. onResume plays a zoom-in only near the
 * screen's start and schedules a shrink-out just before its end; onPause clears the animation and
 * cancels that pending exit.
 */
package com.belmevik.library.activity.quizRoom.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belmevik.library.R;
import com.belmevik.library.activity.quizRoom.AnimationCreator;
import com.belmevik.library.activity.quizRoom.model.QuizQuestion;
import com.belmevik.library.activity.quizRoom.model.ScreenInfo;
import com.belmevik.library.model.master.Category;
import com.belmevik.library.model.master.MasterDataHolder;
import com.belmevik.library.utils.AndroidUtils;

import java.util.ArrayList;
import java.util.List;

public class QuizQuestionCountFragment extends MediaSupportFragment {
    private static final String ARG_SCREEN_INFO = "ARG_SCREEN_INFO";
    private static final String ARG_QUESTION = "ARG_QUESTION";

    private ScreenInfo screenInfo;
    QuizQuestion quizQuestion;
    View rootView;
    Handler handler = new Handler();
    /**
     * Filled in onCreateView; it stays empty when the master data or its category list is null,
     * and then no theme is shown.
     */
    List<Category> categories = new ArrayList<>();

    public static QuizQuestionCountFragment getInstance(ScreenInfo screenInfo,QuizQuestion quizQuestion) {
        QuizQuestionCountFragment fragment = new QuizQuestionCountFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_SCREEN_INFO, screenInfo);
        args.putParcelable(ARG_QUESTION, quizQuestion);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screenInfo = getArguments().getParcelable(ARG_SCREEN_INFO);
        quizQuestion = getArguments().getParcelable(ARG_QUESTION);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_sdk_question_count, container, false);
        TextView tvQCount = (TextView) rootView.findViewById(R.id.tv_questionCount);
        tvQCount.setText("Q" + screenInfo.getQuestionSequence());
        MasterDataHolder masterData = AndroidUtils.getMasterData(getContext());
        if (masterData != null && masterData.getCategories() != null) {
            categories.addAll(masterData.getCategories());
        }
        setCategory();
        return rootView;
    }

    private void setCategory(){
        // The question's category id is compared with each category's name, ignoring case, and the
        // first match wins; with no match the theme views keep their layout defaults.
        String id = quizQuestion.getCategoryId();
        Category category = null;
        for(Category category1 : categories){
            if(category1.getName().equalsIgnoreCase(id)){
                category = category1;
                break;
            }
        }
        if(category!=null) {
            TextView textView = (TextView) rootView.findViewById(R.id.tv_questionCountThemeName);
            textView.setText(category.getLabel());
            ImageView imageView = (ImageView) rootView.findViewById(R.id.iv_questionThemeImage);
            // The image is loaded at 500 by 500, cached on disk in every form, and set without
            // Glide's fade.
            Glide.with(getActivity()).load(category.getImage()).override(500, 500).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(imageView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        long currentTimeMillis = System.currentTimeMillis();
        // The zoom-in plays only within 500 ms of the screen's start, so a screen resumed 2 s in
        // shows no entry animation.
        if (currentTimeMillis - screenInfo.getScreenStartAt() < 500) {
            enterAnimation();
        }

        // The exit is scheduled 600 ms before the screen ends: with 3000 ms left it runs after
        // 2400 ms, and with 500 ms or less left nothing is scheduled.
        if (screenInfo.getScreenEndsAt() - System.currentTimeMillis() > 500) {
            handler.postDelayed(runnable, screenInfo.getScreenEndsAt() - System.currentTimeMillis() - 600);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        rootView.clearAnimation();
        // Cancelling here stops the exit from running on a paused fragment.
        handler.removeCallbacks(runnable);
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            exitAnimation();
        }
    };

    private void exitAnimation() {
        Animation scaleOutAnimation = AnimationCreator.shrinkOutAnimation(400);
        // The animation is attached before the view is hidden, so it shrinks out and then stays
        // invisible.
        rootView.setAnimation(scaleOutAnimation);
        rootView.setVisibility(View.INVISIBLE);
    }

    private void enterAnimation() {
        Animation scaleInAnimation = AnimationCreator.zoomInAnimation(500);
        rootView.setAnimation(scaleInAnimation);
    }
}
