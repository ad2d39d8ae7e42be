/*
 * Shows either a rules fragment or a single full-screen image, chosen by boolean extras in the
 * launching intent. onCreate reads LAYOUT_TYPE_TAG. If it is true, it shows the fragment
 * container, adds CricketRulesFragment with the QUIZ_TYPE flag and sets the title to "Rules". If
 * it is false or absent, it loads the IMAGE_URL_TAG image and sets the title to "Contest-Win
 * Extra". The public static tags and flags are the contract that callers such as
 * MenuClickController use to build the intent. A game receiver is also registered through
 * LifeCycleHelper on each creation.
 */
package com.belmevik.library.activity.menu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmevik.library.R;
import com.belmevik.library.activity.BelmevikActivity;
import com.belmevik.library.activity.lifecycle.LifeCycleHelper;
import com.belmevik.library.helper.glideHelper.GlideHelper;
import com.belmevik.library.launchQuizGame.GameStartReciever;

public class MenuHelperActivity extends BelmevikActivity {


    private FrameLayout fragmentContainer;
    private ImageView ivBackbtn;
    private ImageView ivFullScreenImage;
    public static String LAYOUT_TYPE_TAG = "layoutType";
    public static String IMAGE_URL_TAG = "imageUrl";
    /**
     * Values for the LAYOUT_TYPE_TAG extra: false selects the image layout and true selects the
     * rules fragment. They are compared with == against the value read from the intent.
     */
    public static boolean IMAGEVIEWTYPE = false;
    public static boolean FRAGMENTTYPE = true;
    /**
     * Key of a boolean extra passed on to CricketRulesFragment.newInstance. It reads as false when
     * absent.
     */
    public static String QUIZ_TYPE = "quiz_type";
    private Context context;
    private TextView tvScreenTitle;

    GameStartReciever gameStartReciever;

    @Override

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be inflated before initView, because findViewById returns null for
        // views that are not in the content view yet.
        setContentView(R.layout.activity_menu_helper);
        context = this;

        initView();
        if (getLayoutType() == FRAGMENTTYPE) {
            fragmentContainer.setVisibility(View.VISIBLE);
            ivFullScreenImage.setVisibility(View.GONE);
            addRules(getRulesType());
            setScreenTitle(true);
        } else {
            ivFullScreenImage.setVisibility(View.VISIBLE);
            fragmentContainer.setVisibility(View.GONE);
            setScreenTitle(false);
            loadImageOn(getImageUrl());
        }
        // Runs after both layouts are set up, and again each time the activity is created.
        LifeCycleHelper lifeCycleHelper = new LifeCycleHelper(this);
        lifeCycleHelper.registerGameReciever();
    }


    /**
     * Returns false when the intent, its extras or the key is missing, so a bare intent gets the
     * false rule set.
     */
    public boolean getRulesType() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                if (bundle.containsKey(QUIZ_TYPE)) {
                    return bundle.getBoolean(QUIZ_TYPE);
                }

            }
        }
        return false;
    }

    private void initView() {
        fragmentContainer = findViewById(R.id.fragmentContainer);
        ivFullScreenImage = findViewById(R.id.ivFullScreenImage);
        tvScreenTitle = findViewById(R.id.tvScreenTitle);
        findViewById(R.id.ivBackbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setScreenTitle(boolean isRules) {
        if (isRules) {
            tvScreenTitle.setText("Rules");
        } else {
            tvScreenTitle.setText("Contest-Win Extra");
        }
    }

    private boolean getLayoutType() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                if (bundle.containsKey(LAYOUT_TYPE_TAG)) {
                    return bundle.getBoolean(LAYOUT_TYPE_TAG);
                }

            }
        }
        // With no extra, the image layout is used. An intent without extras therefore shows the
        // image view with an empty URL.
        return IMAGEVIEWTYPE;

    }

    private String getImageUrl() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                if (bundle.containsKey(IMAGE_URL_TAG)) {
                    return bundle.getString(IMAGE_URL_TAG);
                }

            }
        }
        // An empty string, not null, reaches GlideHelper when the URL extra is missing.
        return "";
    }

    /**
     * Both branches make the same call, so quizType only affects which fragment instance is
     * created.
     */
    private void addRules(boolean quizType) {

        if (quizType) {
            addFragment(quizType);
        } else {
            addFragment(quizType);
        }
    }

    private void addFragment(boolean quizType) {
        CricketRulesFragment fragmentInstance = CricketRulesFragment.newInstance(quizType);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        // replace swaps out any fragment already in the container. After recreation, onCreate runs
        // again, so a restored fragment is replaced by a new one. commit schedules the transaction
        // and does not run it at once.
        fragmentTransaction.replace(R.id.fragmentContainer, fragmentInstance);
        fragmentTransaction.commit();
    }

    /**
     * Loads the URL into ivFullScreenImage using the activity stored in context, which is set in
     * onCreate before this is called.
     */
    private void loadImageOn(String s) {
        GlideHelper.setImageWithURl(context, s, ivFullScreenImage);
    }

}
