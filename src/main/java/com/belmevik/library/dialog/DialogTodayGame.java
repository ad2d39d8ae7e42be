/*
 * Shows a titleless dialog listing fixed tips in a vertical RecyclerView, with AdapterTodayGame
 * building one row per string of the array it receives.
 */
package com.belmevik.library.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Window;

import com.belmevik.library.R;
import com.belmevik.library.dialog.adapter.AdapterTodayGame;

public class DialogTodayGame extends Dialog {

    /**
     * Seven entries are shown in this order, and several repeat. The adapter is given this array,
     * so editing it changes the rows directly.
     */
    String[] defaultText = new String[]{
            "Dont be late, game starts at 2:30PM & 8:30PM",
            "Answer 10 questions correctly to win the prize money",
            "Dont be late, game starts at 2:30PM & 8:30PM",
            "Answer 10 questions correctly to win the prize money",
            "Answer 10 questions correctly to win the prize money",
            "Answer 10 questions correctly to win the prize money",
            "tAnswer 10 questions correctly to win the prize money"

    };
    RecyclerView rvPoints;
    private Context context;
    private AdapterTodayGame adapterTodayGame;

    public DialogTodayGame(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The feature request must come before setContentView. It is attempted only when a window
        // exists, and any exception is logged instead of stopping creation.
        if (getWindow() != null) {
            try {
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        setContentView(R.layout.dialog_sdk_today_game);

        rvPoints = (RecyclerView) findViewById(R.id.rvPoints);
        adapterTodayGame = new AdapterTodayGame(context, defaultText);

        // A RecyclerView lays out no rows without a layout manager, and LinearLayoutManager
        // defaults to a vertical list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        rvPoints.setLayoutManager(layoutManager);
        rvPoints.setAdapter(adapterTodayGame);

    }
}
