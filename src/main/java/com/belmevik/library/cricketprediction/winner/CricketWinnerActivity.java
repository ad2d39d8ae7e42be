/*
 * Shows the result screen for one match, passed in as an intent extra. The header shows its teams,
 * flags, host and player count. Below that is either a card for the first stored upcoming match,
 * with a live countdown, or a randomly picked banner when no upcoming match is stored. On creation
 * it requests the match result for the current user through Rx, on a background thread with
 * delivery on the main thread. Entries with zero money are dropped from the winner list, the
 * user's own card is filled in, and the list is rebuilt. The request's subscription lives in
 * compositeDisposable: onStop clears it, and onStart starts the request again if it was cut off
 * before any reply.
 */
package com.belmevik.library.cricketprediction.winner;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belmevik.library.Belmevik;
import com.belmevik.library.R;
import com.belmevik.library.activity.BelmevikActivity;
import com.belmevik.library.activity.lifecycle.LifeCycleHelper;
import com.belmevik.library.client.ApiClient;
import com.belmevik.library.cricketprediction.fragment.PredictionPerformanceActivity;
import com.belmevik.library.cricketprediction.match.MatchInfoActivity;
import com.belmevik.library.dialog.DialogRankBreakup;
import com.belmevik.library.helper.glideHelper.GlideHelper;
import com.belmevik.library.model.Match;
import com.belmevik.library.model.RankMatrix;
import com.belmevik.library.model.User;
import com.belmevik.library.model.master.Banner;
import com.belmevik.library.model.master.MasterDataHolder;
import com.belmevik.library.utils.AndroidUtils;
import com.belmevik.library.utils.ShareMessageToSocialMedia;
import com.belmevik.library.utils.SharedPrefController;
import com.belmevik.library.widget.circleindicator.WhorlView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;

public class CricketWinnerActivity extends BelmevikActivity implements View.OnClickListener {

    private View rootView;
    private WhorlView progressBar;
    private Context context;
    private RecyclerView rvUser;
    /**
     * The user's own result entry. It is set in onNext when the user's entry has zero money, or
     * otherwise by the scan in setOwnPerformanceCard. onClick reads it for the points extra.
     */
    private RankModel ownRankModel = null;
    /**
     * The user's 1-based position in the filtered winner list. It stays 0 when the user's entry
     * had zero money or was not found.
     */
    private long myRank = 0;
    private long FAILED_RESULT_RETRY_TIME = 2 * 60 * 1000;
    LinearLayout container ;
    ImageView ivTeamA , ivTeamB;
    TextView tvTeamA , tvTeamB , tvUserPlayed , tvSeriesType;
    /**
     * Holds the response entries with nonzero money, in response order. The adapter is given this
     * same list instance.
     */
    List<RankModel> allTimeLeadersList = new ArrayList<>();
    Match match;
    List<Match> upComingMatch = new ArrayList<>();
    /**
     * Holds the result request's subscription. onStop clears it, which cancels an unanswered
     * request and leaves resultLoading true for onStart to see.
     */
    CompositeDisposable compositeDisposable = new CompositeDisposable();
    private CountDownTimer countDownTimer;
    /**
     * True from the start of a result request until onNext or onError runs.
     */
    private boolean resultLoading = false;



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init looks up its views.
        setContentView(R.layout.fragment_sdk_winner_game);
        init();
        new LifeCycleHelper(this).registerGameReciever();
    }

    private void init(){
        context = this;
        rvUser = findViewById(R.id.rvUser);
        TextView tvPerformance = findViewById(R.id.tv_checkYouPerformance);
        tvPerformance.setOnClickListener(this);
        tvTeamA = findViewById(R.id.tvTeamA);
        tvTeamB = findViewById(R.id.tvTeamB);
        ivTeamA = findViewById(R.id.ivTeamA);
        ivTeamB = findViewById(R.id.ivTeamB);
        tvUserPlayed = findViewById(R.id.tvUserPlayed);
        tvSeriesType = findViewById(R.id.tvSeriesType);
        container = findViewById(R.id.matchContainer);
        progressBar = findViewById(R.id.progressbar);

        if(getIntent()!=null){
            match = getIntent().getParcelableExtra(MatchInfoActivity.MATCHINFO);
        }
        // match is read before setData and loadMatchesResult, which both use it.
        setData();
        setUpComingMatch();
        // When offline no request is made and resultLoading stays false, so onStart does not retry
        // and the list stays empty.
        if(AndroidUtils.isInternetOn(context)) {
            loadMatchesResult(match);
        }  else {
            Toast.makeText(context,"Please check your internet connection.",Toast.LENGTH_LONG).show();
        }

    }

    private void setData(){
        if(match!=null){
            if(match.getTeamA()!=null && match.getTeamA().getFlagUrl()!=null){
                GlideHelper.setImageWithURl(context,match.getTeamA().getFlagUrl(),ivTeamA);
            }
            if(match.getTeamB()!=null && match.getTeamB().getFlagUrl()!=null){
                GlideHelper.setImageWithURl(context,match.getTeamB().getFlagUrl(),ivTeamB);
            }
            if(match.getTeamA()!=null && match.getTeamA().getName()!=null){
                tvTeamA.setText(match.getTeamA().getName());
            }
            if(match.getTeamB()!=null && match.getTeamB().getName()!=null){
                tvTeamB.setText(match.getTeamB().getName());
            }
            // Counts of 20 or less are shown as " 20+ ". For example, 15 shows " 20+ " and 35
            // shows "35".
            if(match.getUserCount()>20){
                tvUserPlayed.setText(match.getUserCount()+" "+context.getString(R.string.sdk_match_played));
            } else {
                tvUserPlayed.setText(" 20+ "+context.getString(R.string.sdk_match_played));
            }
            if(match.getHost()!=null){
                tvSeriesType.setText(match.getHost());
            }
        }
    }

    private void setUpComingMatch(){
        // The stored list may be null or empty. In either case no card is added and a banner is
        // shown instead.
        upComingMatch = SharedPrefController.getSharedPreferencesController(this).getList("not_yet_played");
        if(upComingMatch!=null && upComingMatch.size()>0) {
            View vv = getLayoutInflater().inflate(R.layout.sdk_card_match_details, null, false);
            setMargin(vv);
            if(vv!=null){
                container.addView(vv);
                ((TextView)vv.findViewById(R.id.tvLive)).setVisibility(View.GONE);
                ((TextView)vv.findViewById(R.id.tvJoinNowBtm)).setOnClickListener(this);
                ((TextView)vv.findViewById(R.id.tvRankBreakup)).setOnClickListener(this);
                // Only the first stored match is shown. It is set as the tag on both buttons so
                // onClick can read the match back from the clicked view.
                Match match1= upComingMatch.get(0);
                ((TextView)vv.findViewById(R.id.tvJoinNowBtm)).setTag(match1);
                ((TextView)vv.findViewById(R.id.tvRankBreakup)).setTag(match1);
                setUpComingData(match1,vv);
            }

        } else {
            setBanner(null);
        }


    }

    public void setMargin(View view) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The dimension resource is converted to pixels and cut to an int, then used as the margin
        // on all four sides of a full-width, wrap-height view.
        int dp = (int) getResources().getDimension(R.dimen._5sdp);
        params.setMargins(dp, dp,dp,dp);
        view.setLayoutParams(params);
    }

    private void setBanner(View vv){
        List<Banner> bannerList = new ArrayList<>();
        MasterDataHolder masterData  = AndroidUtils.getMasterData(this);
        if(masterData!=null &&  masterData.getPrediction().getBanners().size()>0){
            bannerList.addAll(masterData.getPrediction().getBanners());
        }
        if(bannerList.isEmpty()){
            return;
        }
        // nextInt(size) returns 0 to size-1, and the +1-1 cancels out. With 3 banners the index is
        // 0, 1 or 2, each equally likely.
        Banner banner = bannerList.get(new Random().nextInt(bannerList.size()) + 1 - 1);
        bannerList.remove(banner);
        createBanner(banner,vv);
    }

    private void createBanner(Banner banner ,  View vv){
        View v = getLayoutInflater().inflate(R.layout.item_match_banner, null,false);
        ((LinearLayout)findViewById(R.id.match_banner)).addView(v);
        ImageView iv_banner = v.findViewById(R.id.iv_banner);
        // The banner is set as the view's tag so onClick can recognise a banner tap by the tag's
        // type.
        v.setTag(banner);
        v.setOnClickListener(this);
        GlideHelper.setImageWithURl(this, banner.getBannerUrl(), iv_banner);
    }



    private void setUpComingData(Match upComingMatch, View vv){
        if(upComingMatch.getTeamA()!=null && upComingMatch.getTeamA().getFlagUrl()!=null){
            GlideHelper.setImageWithURl(context,upComingMatch.getTeamA().getFlagUrl(),(ImageView)vv.findViewById(R.id.ivTeamA));
        }
        if(upComingMatch.getTeamB()!=null && upComingMatch.getTeamB().getFlagUrl()!=null){
            GlideHelper.setImageWithURl(context,upComingMatch.getTeamB().getFlagUrl(),(ImageView)vv.findViewById(R.id.ivTeamB));
        }
        if(upComingMatch.getTeamA()!=null && upComingMatch.getTeamA().getName()!=null){
            ((TextView)vv.findViewById(R.id.tvTeamA)).setText(upComingMatch.getTeamA().getName());
        }
        if(upComingMatch.getTeamB()!=null && upComingMatch.getTeamB().getName()!=null){
            ((TextView)vv.findViewById(R.id.tvTeamB)).setText(upComingMatch.getTeamB().getName());
        }
        if(upComingMatch.getHost()!=null){
            ((TextView)vv.findViewById(R.id.tvSeriesType)).setText(""+upComingMatch.getHost());
        }
        // The prize line is only filled in when the prize money is nonzero. A negative entry
        // amount is shown as "0".
        if(upComingMatch.getPriceMoney()!=0){
            ((TextView)vv.findViewById(R.id.tvPriceAmount)).setText(context.getText(R.string.sdk_Rs)+" "+upComingMatch.getPriceMoney());
        }
        if(upComingMatch.getEntryAmount()<0){
            ((TextView)vv.findViewById(R.id.tvEntryFee)).setText("0");
        } else {
            ((TextView)vv.findViewById(R.id.tvEntryFee)).setText(""+upComingMatch.getEntryAmount());
        }
        if(upComingMatch.getUserCount() >20){
            ((TextView)vv.findViewById(R.id.tvUserUpcoming)).setText(" "+upComingMatch.getUserCount()+" "+context.getString(R.string.sdk_players_online));
        } else {
            ((TextView)vv.findViewById(R.id.tvUserUpcoming)).setText(" 20+ "+context.getString(R.string.sdk_players_online));
        }
        // The countdown counts to this match's start date and writes into this card's header.
        setTimer(upComingMatch.getStartDate() ,vv);
    }

    private void setTimer(Date startTime , View itemView){
        if(startTime==null) {
            return;
        }
        // If the start time has already passed, diffInMills is zero or negative, so no timer
        // starts and the header keeps its layout text.
        long diffInMills = (startTime.getTime() - System.currentTimeMillis());

        if(diffInMills > 0) {
            // The timer is kept in a field so onDestroy can cancel it. It ticks once every 1000
            // ms.
            countDownTimer = new CountDownTimer(diffInMills, 1000) {
                public void onTick(long millisUntilFinished) {
                    // Hours are not wrapped, but minutes and seconds are taken modulo 60. For
                    // example, 3,725,000 ms gives 1 h, 62 % 60 = 2 min and 3725 % 60 = 5 s, which
                    // shows "01:02:05". 30 hours shows as "30:…".
                    String text = String.format("%02d:%02d:%02d",
                            TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % TimeUnit.HOURS.toMinutes(1),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % TimeUnit.MINUTES.toSeconds(1));
                    if(text!=null && text.length() >0) {
                        ((TextView) itemView.findViewById(R.id.tvTimerHeader)).setText("" + text);
                    }
                }

                // Nothing happens on finish, so the header keeps the last tick's text.
                public void onFinish() {

                }
            }.start();
        }
    }


    /**
     * The upcoming card's buttons act on the match they carry and the banner shares an invite, as
     * on the history screens; the performance link opens the performance screen with the match,
     * myRank and, when known, the user's own score.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tvJoinNowBtm) {
            Intent join = new Intent(this, MatchInfoActivity.class);
            // The whole stored upcoming list goes along with the match taken from the clicked
            // button's tag.
            join.putParcelableArrayListExtra("not_yet_played", (ArrayList<? extends Parcelable>) upComingMatch);
            join.putExtra(MatchInfoActivity.MATCHINFO, (Match) view.getTag());
            // NEW_TASK with CLEAR_TASK clears the current task before the match screen starts, so
            // this screen is no longer in the back stack.
            join.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            join.putExtra("coming_activity", CricketWinnerActivity.class.getSimpleName());
            startActivity(join);
            return;
        } else if (view.getId() == R.id.tvRankBreakup) {
            // The rank breakup dialog opens for the tagged match with an empty matrix list.
            new DialogRankBreakup(this, (Match) view.getTag(), new ArrayList<RankMatrix>()).show();
            return;
        } else if (view.getTag() instanceof Banner) {
            new ShareMessageToSocialMedia(this).shareTextUrl(ShareMessageToSocialMedia.WhatsUpPackage);
            return;
        }
        // Any click not matched above lands here, including the performance link.
        Belmevik.getInstance().getEventLogger().logFirebaseEvent("Check_Your_Performance_Predictionmatch");
        Intent intent = new Intent(this, PredictionPerformanceActivity.class);
        intent.putExtra(MatchInfoActivity.MATCHINFO,match);
        // myRank may be 0; see the field.
        intent.putExtra(MatchInfoActivity.USER_RANK,myRank);
        // The points extra is left out when ownRankModel is null, which includes the case where
        // setOwnPerformanceCard cleared a zero-money entry.
        if(ownRankModel!=null){
            intent.putExtra(MatchInfoActivity.POINTS,ownRankModel.getScore());
        }
        intent.putExtra("coming_activity", CricketWinnerActivity.class.getSimpleName());
        startActivity(intent);
    }

    public void loadMatchesResult(final Match match) {
        showProgress();
        resultLoading = true;
        final String userId = AndroidUtils.getUserId(this);
        ApiClient.ApiInterface apiInterface = ApiClient.get(Belmevik.getInstance().BASE_URL).create(ApiClient.ApiInterface.class);
        // The request runs on the io scheduler and its reply is delivered on the main thread, so
        // the callbacks below can touch views.
        apiInterface.getMatchResult(match.getId(), userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<List<RankModel>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // onSubscribe runs during subscribe, so the container is non-empty before
                        // onStart checks it; that check is what keeps the first onStart from
                        // sending a second request.
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(Response<List<RankModel>> response) {
                        // The flag is reset before parsing, so even a reply that fails to parse
                        // counts as finished.
                        resultLoading = false;
                        dismissProgress();
                        // A null body or a null user makes the loop throw. The exception is caught
                        // and the list keeps its earlier contents, but the own card and the list
                        // are still refreshed.
                        try{
                        List<RankModel> questions = response.body();
                        // entries without prize money are left out of the winner list
                        final List<RankModel> toRemove = new ArrayList<RankModel>();
                        // For example, entries with money 100, 0 and 50 leave the first and last
                        // in the list. If the zero entry is the user's own, it is kept in
                        // ownRankModel.
                        for (RankModel ranks : questions) {
                          if (ranks.getMoney() == 0) {
                             if (userId.equalsIgnoreCase(ranks.getUser().getId())) {
                                 ownRankModel = ranks;
                             }
                             toRemove.add(ranks);
                        }
                    }
                    // Entries are removed after the loop, because removing them while iterating
                    // would throw ConcurrentModificationException.
                    questions.removeAll(toRemove);

                    // The list is cleared and then refilled, so a repeated reply replaces the old
                    // entries instead of adding to them.
                    allTimeLeadersList.clear();
                    allTimeLeadersList.addAll(questions);
                    } catch (Exception e){
                        }
                        setOwnPerformanceCard();
                       refreshAdapter();
                    }

                    @Override
                    public void onError(Throwable e) {
                        resultLoading = false;
                        dismissProgress();

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onStart() {
        super.onStart();
        // This reloads only when a request was started but onStop cleared its subscription before
        // any reply. Once a reply has arrived, resultLoading is false, so nothing is reloaded.
        if (resultLoading && compositeDisposable.size() == 0) {
            loadMatchesResult(match);
        }
    }

    @Override
    public void onDestroy() {
        if (countDownTimer != null) {
            // Cancelling stops ticks from updating the card's views after the activity is
            // destroyed.
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        // clear disposes the subscriptions but, unlike dispose, leaves the container usable, so
        // onStart can add a new request.
        compositeDisposable.clear();
    }

    private void setOwnPerformanceCard() {
        try {
            final User user = AndroidUtils.getUser(context);

            // The scan only runs when onNext did not already find a zero-money own entry.
            // Positions are counted from 1, and if the user appears more than once, the last match
            // wins.
            if (ownRankModel == null) {
                long myRanking = 0;
                for (RankModel rankModel : allTimeLeadersList) {
                    myRanking = myRanking + 1;
                    // A null user or id throws here. The exception is caught below and the rest of
                    // the card is not filled in.
                    if (rankModel.getUser().getId().equalsIgnoreCase(user.getId())) {
                        myRank=myRanking;
                        ownRankModel = rankModel;
                    }
                }
            }
            RankModel rankModel = null;
            // A zero-money own entry is moved into a local variable so the card shows its score
            // with amount 0. Clearing the field means onClick then sends no points extra.
            if (ownRankModel != null && ownRankModel.getMoney()==0) {
                rankModel = ownRankModel;
                ownRankModel = null;
            }
            if (ownRankModel != null) {
                ((TextView) findViewById(R.id.tv_Leaders_pointsMain)).setText(ownRankModel.getScore() + " " + getString(R.string.points));
                ((TextView) findViewById(R.id.tv_Leaders_pointsMain)).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.tv_Leaders_amountMain)).setText(getString(R.string.Rs) + ownRankModel.getMoney());
            } else {
                // The zero-money branch sets the points text without making it visible. With no
                // entry at all, the text is forced visible with "0".
                if (rankModel != null) {
                    ((TextView) findViewById(R.id.tv_Leaders_pointsMain)).setText(rankModel.getScore() + " " + getString(R.string.points));

                } else {
                    ((TextView) findViewById(R.id.tv_Leaders_pointsMain)).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.tv_Leaders_pointsMain)).setText("0" + " " + getString(R.string.points));
                }

                ((TextView) findViewById(R.id.tv_Leaders_amountMain)).setText(getString(R.string.Rs) + "0");
            }

            // Skipped when the activity is finishing or the user has no profile image.
            if (!isFinishing() && user.getProfileImage() != null && !user.getProfileImage().equalsIgnoreCase("")) {
                GlideHelper.setImageWithURl(context,user.getProfileImage(), (ImageView) findViewById(R.id.ci_Leaders_profileMain));
            }
            ((TextView) findViewById(R.id.tv_Leaders_nameMain)).setText(user.getFirstName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshAdapter() {
        allTimeRecycler();
    }

    /**
     * Orders entries by ascending getTime. It uses a three-way comparison instead of subtraction,
     * so large time values cannot overflow the int result.
     */
    public class CustomComparator implements Comparator<RankModel> {
        @Override
        public int compare(RankModel o1, RankModel o2) {
            return o1.getTime() < o2.getTime() ? -1 : (o1.getTime() == o2.getTime() ? 0 : 1);
        }
    }


    /**
     * A new adapter is built over the shared list on each call instead of notifying the old one.
     * The default LinearLayoutManager lays the list out vertically.
     */
    private void allTimeRecycler() {


        CricketWinnerAdapter adapter = new CricketWinnerAdapter(this, allTimeLeadersList);
        LinearLayoutManager verticalLayoutmanager
                = new LinearLayoutManager(this);
        rvUser.setAdapter(adapter);
        rvUser.setLayoutManager(verticalLayoutmanager);
    }

    public void showProgress() {
        // The null check covers a layout without a progress view. showProgress and dismissProgress
        // only run on the main thread, in init and in the main-thread callbacks.
        if(progressBar!=null) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.start();
        }
    }

    public void dismissProgress() {
        if(progressBar!=null) {
            progressBar.stop();
            progressBar.setVisibility(View.GONE);
        }
    }
}
