/*
 * Shows a mega quiz popup. init fills a list of rules, the prize amount and the game date and time
 * from the master quiz data, or only a built-in rules list when that data is missing. Pressing
 * btnNext logs an event, swaps the details panel for the available panel, and only then registers
 * this dialog as its own dismiss listener. As a result, the rating helper's like popup appears on
 * dismissal only after btnNext has been pressed at least once. The ad callbacks are empty.
 */
package com.belmevik.library.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmevik.library.Belmevik;
import com.belmevik.library.R;
import com.belmevik.library.admob.AdMobAdListener;
import com.belmevik.library.dialog.adapter.AdapterMegaQuiz;
import com.belmevik.library.helper.RatingHelper;
import com.belmevik.library.model.master.MasterDataHolder;
import com.belmevik.library.utils.AndroidUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DialogMegaGame extends Dialog  implements View.OnClickListener, AdMobAdListener,DialogInterface.OnDismissListener {
    private Context context;
    private TextView tvMegaGameAmount;
    private TextView btnNext;
    private TextView tvDate;
    /**
     * Created in onCreate before init and used only from onDismiss.
     */
    private RatingHelper ratingHelper;

    private RelativeLayout relativeGameAvailable;
    private RelativeLayout relativeGameDetails;
    RecyclerView rvPoints;
    /**
     * Fallback rules, passed to the adapter without a leading empty entry.
     */
    String defaultText[] = {"Dont be late, game starts at 2:30PM & 8:30PM","Answer 10 questions correctly to win the prize money","Dont be late, game starts at 2:30PM & 8:30PM"};

    private AdapterMegaQuiz adapterTodayGame;

    public DialogMegaGame(@NonNull Context context) {
        super(context);
        this.context = context;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);

            if (getWindow() != null) {
                getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.dialog_sdk_mega_quiz);
        // The width matches the screen and the height wraps the content; this is called after
        // setContentView.
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ratingHelper = new RatingHelper(context);
        init();
    }

    private void init() {

        relativeGameAvailable = findViewById(R.id.relativeGameAvailable);
        relativeGameDetails =  findViewById(R.id.relativeGameDetails);

        rvPoints= findViewById(R.id.rvPoints);

        btnNext=findViewById(R.id.btnNext);
        btnNext.setOnClickListener(this);
        MasterDataHolder masterDataHolder = AndroidUtils.getMasterData(context);
        if (masterDataHolder != null && masterDataHolder.getQuiz() != null) {
            List<String> modelList = masterDataHolder.getQuiz().getMegaQuizArray();
            // A null mega quiz array is replaced by an empty list, so the insert that follows
            // always has a list to work on.
            if (modelList == null) {
                modelList = new ArrayList<>();
            }
           // The empty first entry means two rules become three adapter rows; with a null array
           // the adapter still gets one row.
           modelList.add(0,"");
            adapterTodayGame = new AdapterMegaQuiz(context, modelList);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            rvPoints.setLayoutManager(layoutManager);
            rvPoints.setAdapter(adapterTodayGame);

           tvMegaGameAmount=findViewById(R.id.tvMegaGameAmount);
            // The amount from getMegaQuizAmount is appended to a fixed prefix character.
            tvMegaGameAmount.setText("\u20b9"+ masterDataHolder.getQuiz().getMegaQuizAmount());

            tvDate=findViewById(R.id.tvDate);
            String on = context.getString(R.string.sdk_on);
            // The date text is the sdk_on string, a space, and the result of
            // AndroidUtils.getTimeStr for the mega quiz date.
            tvDate.setText(on+" "+AndroidUtils.getTimeStr(masterDataHolder.getQuiz().getMegaQuizDate()));

            TextView yourMegaQuiz = findViewById(R.id.tvSuccessfull);
            // sdk_your_mega_el is formatted with two arguments, the day string and the time
            // string, both derived from the same date.
            yourMegaQuiz.setText(context.getString(R.string.sdk_your_mega_el,
                    AndroidUtils.getDayStr(masterDataHolder.getQuiz().getMegaQuizDate()),
                    AndroidUtils.getTime(masterDataHolder.getQuiz().getMegaQuizDate())));


        } else {
            // In this path tvMegaGameAmount, tvDate and tvSuccessfull are not looked up, so they
            // keep their layout text.
            adapterTodayGame = new AdapterMegaQuiz(context, Arrays.asList(defaultText));
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            rvPoints.setLayoutManager(layoutManager);
            rvPoints.setAdapter(adapterTodayGame);

        }
    }
    @Override
    public void onClick(View v) {

        // The StringBuilder here produces the constant event name Check_your_eligibility.
        Belmevik.getInstance().getEventLogger().logFirebaseEvent(new StringBuilder().append("Check_your_eligibility").toString());

        hideGameDetails();

        // Registering the listener here rather than in onCreate ties the like popup to dismissals
        // after this click; repeated clicks set the same listener again.
        setOnDismissListener(this);

    }
    private void hideGameDetails() {
        relativeGameDetails.setVisibility(View.GONE);
        relativeGameAvailable.setVisibility(View.VISIBLE);
    }
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // ratingHelper is set in onCreate, which runs before any click can register this listener.
        if (ratingHelper != null) {
            ratingHelper.showLikePopUp();
        }
    }


    @Override
    public void onAdSuccess() {

    }

    @Override
    public void onAdError(ArrayList<String> errorCodes) {

    }

}
