/*
 * Presents two match cards: a live match summary and the next upcoming match with a countdown to
 * its start, prize, player count and entry-type label. When no upcoming match is given, that
 * section is hidden and one randomly chosen prediction banner from master data is shown instead.
 * Join opens MatchInfoActivity with the upcoming match and the not-yet-played list, and rank
 * breakup opens DialogRankBreakup with the upcoming match. Countdown timers are kept in a list so
 * that onStop can cancel them and onStart can create a fresh one.
 */
package com.belmevik.library.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmevik.library.R;
import com.belmevik.library.admob.AdMobAdListener;
import com.belmevik.library.cricketprediction.match.MatchInfoActivity;
import com.belmevik.library.helper.glideHelper.GlideHelper;
import com.belmevik.library.model.Match;
import com.belmevik.library.model.RankMatrix;
import com.belmevik.library.model.TeamA;
import com.belmevik.library.model.TeamB;
import com.belmevik.library.model.master.Banner;
import com.belmevik.library.model.master.MasterDataHolder;
import com.belmevik.library.utils.AndroidUtils;
import com.belmevik.library.utils.ShareMessageToSocialMedia;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class DialogSumissionDeadline extends Dialog implements AdMobAdListener, View.OnClickListener {


    ImageView ivTeamALive, ivTeamBLive, ivTeamAUpcoming, ivTeamBUpcoming;

    TextView tvTeamALive, tvTeamBLive, tvUserLive, tvHostNameLive,
            tvTeamAUpcoming, tvTeamBUpcoming, tvUserUpcoming, tvHostNameUpcoming,
            tvTimerHeader, tvPriceAmount, tvMeanWhile, tvRankBreakup, tvJoinNowBtn;

    private Match match, upComingMatch;
    Context context;
    /**
     * Holds the running countdowns. onStop cancels and clears them, and onStart treats an empty
     * list as "no timer running".
     */
    private ArrayList<CountDownTimer> countDownTimers = new ArrayList<>();
    List<RankMatrix> matrixList = new ArrayList<>();
    public List<Match> matchesUpcoming = new ArrayList<>();

    List<Banner> bannerList = new ArrayList<>();
    LinearLayout match_banner;

    /**
     * Either match may be null. A null live match leaves the live card unfilled, and a null
     * upcoming match hides that section in favour of a banner.
     */
    public DialogSumissionDeadline(@NonNull Context context, Match matchLive, Match matchUpcoming, List<Match> matchDetails) {
        super(context);
        this.context = context;
        this.match = matchLive;
        this.upComingMatch = matchUpcoming;
        this.matchesUpcoming = matchDetails;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature is requested before setContentView, because the framework rejects the
        // request after content exists.
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (getWindow() != null) {
                getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        setContentView(R.layout.dialog_sdk_submission_deadline);
        // After inflation the transparent background is applied again, and the window is stretched
        // to full width with wrapped height.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // initUi must come first because both setters use the views it binds. The timer started
        // here runs before onStart, so onStart finds a non-empty list and does not start a second
        // one.
        initUi();
        setLiveMatchDetails();
        setUpComingMatch();
    }

    /**
     * The upcoming-card views use the generic ids ivTeamA, ivTeamB, tvTeamA and tvTeamB, while the
     * live-card views carry a Live suffix.
     */
    private void initUi() {
        ivTeamALive = findViewById(R.id.ivTeamALive);
        ivTeamBLive = findViewById(R.id.ivTeamBLive);
        ivTeamAUpcoming = findViewById(R.id.ivTeamA);
        ivTeamBUpcoming = findViewById(R.id.ivTeamB);
        tvMeanWhile = findViewById(R.id.tvMeanWhile);
        tvTeamALive = findViewById(R.id.tvTeamALive);
        tvTeamBLive = findViewById(R.id.tvTeamBLive);
        tvHostNameLive = findViewById(R.id.tvHostNameLive);
        tvUserLive = findViewById(R.id.tvUserLive);
        tvTeamAUpcoming = findViewById(R.id.tvTeamA);
        tvTeamBUpcoming = findViewById(R.id.tvTeamB);
        tvHostNameUpcoming = findViewById(R.id.tvHostNameUpcoming);
        tvUserUpcoming = findViewById(R.id.tvUserUpcoming);
        tvTimerHeader = findViewById(R.id.tvTimerHeader);
        tvPriceAmount = findViewById(R.id.tvPriceAmount);
        tvRankBreakup = findViewById(R.id.tvRankBreakup);
        tvJoinNowBtn = findViewById(R.id.tvJoinNowBtm);
        match_banner = findViewById(R.id.match_banner);
        // Attaches the rank-breakup and join listeners; both read upComingMatch only when tapped.
        showDialogRankBreakup();
        joinGame();
    }

    private void showDialogRankBreakup() {
        tvRankBreakup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes upComingMatch as it stands, which is null when the dialog was built
                // without an upcoming match.
                DialogRankBreakup dialogRankBreakup = new DialogRankBreakup(context, upComingMatch, matrixList);
                dialogRankBreakup.show();

            }
        });
    }

    private void joinGame() {
        tvJoinNowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast requires matchesUpcoming to be an ArrayList of Parcelable matches. The
                // list travels under the key "not_yet_played" next to the match under MATCHINFO.
                Intent intent = new Intent(context, MatchInfoActivity.class);
                intent.putParcelableArrayListExtra("not_yet_played", (ArrayList<? extends Parcelable>) matchesUpcoming);
                intent.putExtra(MatchInfoActivity.MATCHINFO, upComingMatch);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Team B, host and user count are shown only inside the team A null check, so a live match
     * without team A shows nothing. Flag images load from their URLs through GlideHelper.
     */
    private void setLiveMatchDetails() {

        if (match == null) {
            return;
        }

        TeamA teamA = match.getTeamA();
        TeamB teamB = match.getTeamB();
        String host = match.getHost();
        long userCount = match.getUserCount();


        if (teamA != null) {
            if (teamA.getFlagUrl() != null) {
                String flagTeamA = match.getTeamA().getFlagUrl();
                GlideHelper.setImageWithURl(context, flagTeamA, ivTeamALive);
            }
            if (teamA.getName() != null) {
                String teamNameA = match.getTeamA().getName();
                tvTeamALive.setText(teamNameA);
            }
            if (teamB != null) {
                if (teamB.getFlagUrl() != null) {
                    String flagTeamB = match.getTeamB().getFlagUrl();
                    GlideHelper.setImageWithURl(context, flagTeamB, ivTeamBLive);
                }
                if (teamB.getName() != null) {
                    String teamNameB = match.getTeamB().getName();
                    tvTeamBLive.setText(teamNameB);
                }
            }

            if (host != null) {
                String hostName = match.getHost();
                tvHostNameLive.setText(hostName);
            }

            userCount = match.getUserCount();

            // More than 20 users shows the real count, so 35 becomes "35" plus the played suffix.
            // Twenty or fewer shows "20+". The suffix is appended with no space.
            if (match.getUserCount() > 20) {
                ((TextView) findViewById(R.id.tvUserLive)).setText(userCount + context.getString(R.string.sdk_match_played));
            } else {
                ((TextView) findViewById(R.id.tvUserLive)).setText("20+" + context.getString(R.string.sdk_match_played));
            }
        }

    }


    private void setUpComingMatch() {

        if (upComingMatch == null) {
            findViewById(R.id.upcoming_ll).setVisibility(View.GONE);
            setBanner();
            return;
        }

        findViewById(R.id.upcoming_ll).setVisibility(View.VISIBLE);

        TeamA teamA = upComingMatch.getTeamA();
        TeamB teamB = upComingMatch.getTeamB();
        long userCount = upComingMatch.getUserCount();
        String host = upComingMatch.getHost();
        // Calls getTime on the start date without a null check, so this path requires a start
        // date. Only onStart guards against null.
        long startTime = upComingMatch.getStartDate().getTime();
        long price = upComingMatch.getPriceMoney();

        if (teamA != null) {
            if (teamA.getFlagUrl() != null) {
                String flagA = upComingMatch.getTeamA().getFlagUrl();
                GlideHelper.setImageWithURl(context, flagA, ivTeamAUpcoming);
            }
            if (teamA.getName() != null) {
                String nameA = upComingMatch.getTeamA().getName();
                tvTeamAUpcoming.setText(nameA);
            }
        }
        if (teamB != null) {
            if (teamB.getFlagUrl() != null) {
                String flagB = upComingMatch.getTeamB().getFlagUrl();
                GlideHelper.setImageWithURl(context, flagB, ivTeamBUpcoming);
            }
            if (teamB.getName() != null) {
                String nameB = upComingMatch.getTeamB().getName();
                tvTeamBUpcoming.setText(nameB);
            }
        }

        if (host != null) {
            String hostName = upComingMatch.getHost();
            tvHostNameUpcoming.setText(hostName);
        }

        // A zero prize leaves the layout text. Otherwise the amount is truncated to an int behind
        // a rupee sign, so 2500 shows as "₹2500".
        if (price != 0){
            long prizeMoney = upComingMatch.getPriceMoney();
            tvPriceAmount.setText("\u20b9"+(int)prizeMoney);
        }

        userCount = upComingMatch.getUserCount();
        tvUserUpcoming.setText(""+(int)userCount);

        // A zero start time means no countdown is started here.
        if (startTime != 0) {
            setTimer(upComingMatch.getStartDate());
        }

        // Uses the same 20-user threshold as the live card, but puts a space before the "players
        // online" suffix.
        if (upComingMatch.getUserCount() > 20) {
            ((TextView) findViewById(R.id.tvUserUpcoming)).setText(userCount + " " + context.getString(R.string.sdk_players_online));
        } else {
            ((TextView) findViewById(R.id.tvUserUpcoming)).setText("20+ " + context.getString(R.string.sdk_players_online));
        }

        // negative entry amounts mark special entry types
        if (upComingMatch.getEntryAmount() == -1) {
            String watchVideo = context.getString(R.string.sdk_watch_video);
            ((TextView) findViewById(R.id.tvEntryFee)).setText("" + watchVideo);

        } else if (upComingMatch.getEntryAmount() == -2) {
            String installApp = context.getString(R.string.sdk_install_app);
            ((TextView) findViewById(R.id.tvEntryFee)).setText("" + installApp);

        } else if (upComingMatch.getEntryAmount() == 0) {
            // Zero is labelled free. Any other value, including negatives other than -1 and -2, is
            // printed as the raw number.
            String free = context.getString(R.string.sdk_free);
            ((TextView) findViewById(R.id.tvEntryFee)).setText("" + free);

        } else
            ((TextView) findViewById(R.id.tvEntryFee)).setText("" + upComingMatch.getEntryAmount());


        // Joined takes precedence over pending. When neither is set, the button keeps its layout
        // text.
        if (upComingMatch.isJoined) {
            tvJoinNowBtn.setText("Joined");
        } else if (upComingMatch.isPending) {
            tvJoinNowBtn.setText("Pending");
        }

    }

    /**
     * A non-null master data holder is assumed to have a non-null prediction and banner list. With
     * 3 banners, nextInt(3) gives 0 to 2; the +1 and -1 cancel, so that same index is used. The
     * chosen banner is then removed from bannerList.
     */
    private void setBanner() {

        MasterDataHolder masterDataHolder = AndroidUtils.getMasterData(context);
        if (masterDataHolder != null && masterDataHolder.getPrediction().getBanners().size() > 0) {
            bannerList.addAll(masterDataHolder.getPrediction().getBanners());
        }

        if (bannerList.isEmpty()) {
            return;
        }

        Random random = new Random();
        int random_number = random.nextInt(bannerList.size());
        int numerPosition = random_number + 1;

        Banner banner = bannerList.get(numerPosition - 1);
        bannerList.remove(banner);

        createBanner(banner);

    }

    /**
     * The row is inflated without a parent and then added to match_banner. The banner is stored as
     * the row's tag, and clicks on the image go to this dialog's onClick. The "meanwhile" text is
     * hidden once a banner is shown.
     */
    private void createBanner(Banner banner) {

        LayoutInflater inflater = getLayoutInflater();
        View rowView = inflater.inflate(R.layout.item_match_banner, null, false);
        match_banner.addView(rowView);
        ImageView bannerImage = rowView.findViewById(R.id.iv_banner);
        rowView.setTag(banner);
        bannerImage.setOnClickListener(this);

        GlideHelper.setImageWithURl(context, banner.getBannerUrl(), bannerImage);
        tvMeanWhile.setVisibility(View.GONE);
    }

    /**
     * Starts a countdown only for a start time in the future, ticking every second. A remaining
     * 3,725,000 ms shows "01:02:05". Hours are not wrapped at 24, so 26 hours shows as "26:…".
     * onFinish leaves the last shown text in place.
     */
    private void setTimer(Date startDate) {

        long diffMillis = startDate.getTime() - System.currentTimeMillis();
        if (diffMillis > 0) {
            CountDownTimer countDownTimer = new CountDownTimer(diffMillis, 1000) {
                public void onTick(long millisUntilFinished) {
                    String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished), TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % TimeUnit.HOURS.toMinutes(1),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % TimeUnit.MINUTES.toSeconds(1));
                    if (hms != null && hms.length() > 0) {
                        tvTimerHeader.setText("" + hms);
                    }
                }

                public void onFinish() {
                }
            };
            countDownTimer.start();
            countDownTimers.add(countDownTimer);
        }
    }

    /**
     * Recreates the countdown after a stop, but only when none is running and the upcoming match
     * has a non-null, non-zero start date.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (countDownTimers.isEmpty() && upComingMatch != null && upComingMatch.getStartDate() != null
                && upComingMatch.getStartDate().getTime() != 0) {
            setTimer(upComingMatch.getStartDate());
        }
    }

    /**
     * Cancelling stops ticks from updating views while the dialog is not visible. Clearing the
     * list lets onStart build a new timer.
     */
    @Override
    protected void onStop() {
        for (CountDownTimer timer : countDownTimers) {
            timer.cancel();
        }
        countDownTimers.clear();
        super.onStop();
    }

    @Override
    public void onAdError(ArrayList<String> left) {

    }

    @Override
    public void onAdSuccess() {

    }

    /**
     * A tap on the banner image shares text through ShareMessageToSocialMedia with its
     * WhatsUpPackage constant. Any click routed through this listener then dismisses the dialog.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_banner) {
            new ShareMessageToSocialMedia(context).shareTextUrl(ShareMessageToSocialMedia.WhatsUpPackage);
        }
        dismiss();
    }
}
