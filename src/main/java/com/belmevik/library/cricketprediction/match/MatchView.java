/*
 * Binds a match's team names and flag images into a given view hierarchy and runs a countdown to
 * the match start that updates once per second. The constructor fills in the team views. start
 * posts a Runnable on the Handler that refreshes the clock and reposts itself, and stop removes
 * it, so each start needs a matching stop to end the loop.
 */
package com.belmevik.library.cricketprediction.match;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belmevik.library.R;
import com.belmevik.library.model.Match;

import java.util.concurrent.TimeUnit;

public class MatchView {
    private final View rootView;
    private final Match match;
    private final Context context;
    private Activity activity;

    /**
     * Created on the constructing thread's Looper, so the countdown runs on that thread.
     */
    Handler      handler = new Handler();
    /**
     * Reposts itself after every run, so the loop continues until stop removes it.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            updateMatchTime();
            postRunnable();
        }
    };

    public MatchView(Context context, View rootView, Match match) {
        this.context = context;
        this.rootView = rootView;
        this.match = match;
        // Any failure, such as a null team, is swallowed and leaves the remaining fields unset.
        try {
            setTeamA(match.getTeamA().getName(), match.getTeamA().getFlagUrl());
            setTeamB(match.getTeamB().getName(), match.getTeamB().getFlagUrl());
            setMatchData(""+match.getPriceMoney());
        } catch (Exception e) {}
    }



    private View findViewById(int id) {
        return rootView.findViewById(id);
    }

    /**
     * Each widget is looked up again for every use; a missing view skips that part, and Glide
     * loads the flag asynchronously.
     */
    public void setTeamA(String name, String url) {
        if ((TextView) findViewById(R.id.tv_teamA_Name) != null)
            ((TextView) findViewById(R.id.tv_teamA_Name)).setText(name);
        if ((ImageView) findViewById(R.id.iv_teamA) != null)
            Glide.with(context)
                    .load(url)
                    .into((ImageView) findViewById(R.id.iv_teamA));
    }


    public void setTeamB(String name, String url) {
        if ((TextView) findViewById(R.id.tv_teamB_Name) != null)
            ((TextView) findViewById(R.id.tv_teamB_Name)).setText(name);
        if ((ImageView) findViewById(R.id.iv_teamB) != null)
            Glide.with(context)
                    .load(url)
                    .into((ImageView) findViewById(R.id.iv_teamB));
    }

    public void setMatchData(String score) {
    }

    public void updateMatchTime() {
        // An id of 0 skips the update entirely.
        if (match.getId() != 0) {
            // Example: 3,725,000 ms left gives 3725 s, then hours 1, minutes 62 - 60 = 2 and
            // seconds 3725 - 62*60 = 5, shown as 01:02:05.
            final Long diffInMillis = match.getStartDate().getTime() - System.currentTimeMillis();
            final Long diffInSeconds = diffInMillis / 1000;

            long    days = TimeUnit.SECONDS.toDays(diffInSeconds);
            // Counts total hours without removing whole days, so 26 hours left shows as 26.
            long    hours = TimeUnit.SECONDS.toHours(diffInSeconds);
            long    minutes = TimeUnit.SECONDS.toMinutes(diffInSeconds) - TimeUnit.SECONDS.toHours(diffInSeconds) * 60;
            long    seconds = TimeUnit.SECONDS.toSeconds(diffInSeconds) - (TimeUnit.SECONDS.toMinutes(diffInSeconds) *60 );

            StringBuilder toShowTime = new StringBuilder();
            if (hours <= 9)
                toShowTime.append("" + "0" + hours);
            else
                toShowTime.append("" + hours);

            if (minutes <= 9)
                toShowTime.append(":" + "0" + minutes);
            else
                toShowTime.append(":" + minutes);

            if(seconds<=9)
                toShowTime.append(":" + "0" + seconds);
            else
                toShowTime.append(":" + seconds);

            // Countdown until the start time, "Live" afterwards
            if (diffInSeconds > -1) {
                // Integer division truncates toward zero, so up to 999 ms past the start still
                // gives 0 s and shows 00:00:00; the text becomes Live from -1 s onward.
                if ((TextView) findViewById(R.id.tv_clock_timer) != null)
                    ((TextView) findViewById(R.id.tv_clock_timer)).setText(toShowTime);
            }
            else{
                if ((TextView) findViewById(R.id.tv_clock_timer) != null)
                    ((TextView) findViewById(R.id.tv_clock_timer)).setText("Live");
            }
        }

    }

    /**
     * Each call queues another run, so calling start twice leaves two loops; one stop removes both
     * because removeCallbacks drops every pending post of this runnable.
     */
    public void postRunnable() {
        handler.postDelayed(runnable, 1000);
    }

    public void stop(){
        handler.removeCallbacks(this.runnable);
    }

    public void start() {
        postRunnable();
    }
}
