/*
 * Lists, in a full-width dialog with a close icon, the quizzes whose start falls on today's day of
 * the month. The constructor filters the given list once into its own list, so the day used is
 * fixed when the dialog is built. onCreate hands that list to an adapter shown in a vertical
 * RecyclerView. The ad listener callbacks do nothing.
 */
package com.belmevik.library.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.belmevik.library.R;
import com.belmevik.library.admob.AdMobAdListener;
import com.belmevik.library.database.entity.Quiz;
import com.belmevik.library.dialog.adapter.AdapterGameShowDetails;
import com.belmevik.library.helper.DateUtil;
import com.belmevik.library.helper.glideHelper.GlideHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Description : today's game show timings
 */
public class DialogGameShowTimings extends Dialog implements AdMobAdListener {
    Context context;
    private final List<Quiz> quizList;
    private RecyclerView recyclerView;
    private AdapterGameShowDetails adapter;

    public DialogGameShowTimings(@NonNull Context context, List<Quiz> quizList) {
        super(context);
        this.context = context;
        // Only the two-digit day is compared, not the month or year, so when today is the 5th a
        // quiz starting on the 5th of any month matches. Every quiz must have a non-null start
        // time.
        String timeStamp = DateUtil.getFormattedDate(new Date(System.currentTimeMillis()), "dd");
        // A separate list, so adding to or removing from the caller's list after construction does
        // not change what the dialog shows.
        this.quizList = new ArrayList<>();
        for (Quiz entity : quizList) {
            if (DateUtil.getFormattedDate(new Date(entity.getStartTime().getTime()), "dd").equalsIgnoreCase(timeStamp)) {
                this.quizList.add(entity);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.dialog_sdk_game_show_timing);

        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setAdapter();
        closePopUp();
        initUi();
    }

    private void closePopUp() {
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initUi() {
        GlideHelper.setImageDrawable(context, R.drawable.sdk_ic_close_white, (ImageView) findViewById(R.id.iv_close));
    }

    private void setAdapter() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_gameShow);
        adapter = new AdapterGameShowDetails(context, quizList);
        // Built with only a context, this layout manager stacks rows vertically.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onAdSuccess() {

    }

    @Override
    public void onAdError(ArrayList<String> ads) {

    }

}
