/*
 * Shows every match in a list as a result card in a RecyclerView, without the cap and countdown
 * used by AdapterCricketPredictionFinish. A row whose match id is 0 becomes an ad row, inflated
 * from the ad layout, and nothing is bound to it. Other rows are match cards that show flags,
 * names, host, prize, entry fee and joined-user count. On these cards the timer, clock and join
 * button are hidden and the check-winner button is shown. Card taps pass the match to the
 * MatchJoinListener, which must be set with setMatchJoinListener first, because onClick calls it
 * without a check.
 */
package com.belmevik.library.cricketprediction.match.adapters;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmevik.library.R;
import com.belmevik.library.admob.AdMobAdListener;
import com.belmevik.library.helper.glideHelper.GlideHelper;
import com.belmevik.library.model.Match;
import com.belmevik.library.model.RankMatrix;

import java.util.ArrayList;
import java.util.List;

public class AdapterCricketPredictionWinners extends RecyclerView.Adapter implements AdMobAdListener {

    /**
     * The constructor replaces this with the caller's list itself, not a copy.
     */
    private ArrayList<Match> matches = new ArrayList<>();
    private Context context;
    private ArrayList<CountDownTimer> countDownTimers = new ArrayList<>();
    private String TAG = AdapterCricketPredictionWinners.class.getSimpleName();
    private MatchJoinListener matchJoinListener;
    private boolean isLive;
    private String[] arr;

    /**
     * getItemViewType picks between these two types from the match id.
     */
    final int VIEW_RECENT_LIST = 0;
    final int VIEW_AD_RESULT = 1;

    public AdapterCricketPredictionWinners(Context context, ArrayList<Match> matches, boolean isLive) {
        this.context = context;
        this.matches = matches;
        this.isLive = isLive;


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        // VIEW_AD_RESULT inflates the ad layout into an AdViewHolder. Every other type gets a
        // match card.
        switch (viewType) {

            case VIEW_RECENT_LIST:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sdk_card_match_details, parent, false);
                ViewHolder viewHolder = new ViewHolder(view);
                return viewHolder;


            case VIEW_AD_RESULT:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sdk_ad_realtive, parent, false);
                AdViewHolder viewHolder1 = new AdViewHolder(view);
                return viewHolder1;

            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sdk_card_match_details, parent, false);
                viewHolder = new ViewHolder(view);
                return viewHolder;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder2, int position1) {

        // Only match cards are filled in. Ad rows fall through to the branch below, which binds
        // nothing.
        if (viewHolder2 instanceof ViewHolder) {

            ViewHolder holder = (ViewHolder) viewHolder2;

            try {
                // If the list is null the match data is skipped, but the visibility changes below
                // still run.
                if (matches != null) {
                    //ImageTeamA
                    if (matches.get(position1).getTeamA() != null && matches.get(position1).getTeamA().getFlagUrl() != null) {
                        GlideHelper.setImageWithURl(context, matches.get(position1).getTeamA().getFlagUrl(), holder.ivTeamA);
                    }

                    //ImageTeamB
                    if (matches.get(position1).getTeamB() != null && matches.get(position1).getTeamB().getFlagUrl() != null) {
                        GlideHelper.setImageWithURl(context, matches.get(position1).getTeamB().getFlagUrl(), holder.ivTeamB);
                    }

                    //TvTeamA
                    if (matches.get(position1).getTeamA() != null && matches.get(position1).getTeamA().getName() != null) {
                        holder.tvTeamA.setText(matches.get(position1).getTeamA().getName());
                    }

                    //TvTeamB
                    if (matches.get(position1).getTeamB() != null && matches.get(position1).getTeamB().getName() != null) {
                        holder.tvTeamB.setText(matches.get(position1).getTeamB().getName());
                    }

                    //tvSeriesType
                    if (matches.get(position1).getHost() != null) {
                        holder.tvSeriesType.setText(matches.get(position1).getHost());
                    }

                    //priceMoney
                    if (matches.get(position1).getPriceMoney() != 0) {
                        holder.tvPriceAmount.setText(context.getText(R.string.sdk_Rs) + " " + matches.get(position1).getPriceMoney());
                    } else {
                        holder.tvPriceAmount.setText("--");
                    }

                    //entryAmount
                    if (holder.tvEntryFee != null && matches != null && matches.size() > 0) {
                        // Unlike the finish adapter, any negative amount shows the watch-video
                        // label, so -2 shows watch video here. 0 shows the free label and 75 shows
                        // "75".
                        if (matches.get(position1).getEntryAmount() > 0) {
                            holder.tvEntryFee.setText("" + matches.get(position1).getEntryAmount());
                        } else if (matches.get(position1).getEntryAmount() == 0) {
                            String free = context.getString(R.string.sdk_free);
                            holder.tvEntryFee.setText(free);
                        } else {
                            String watchVideo = context.getString(R.string.sdk_watch_video);

                            holder.tvEntryFee.setText(watchVideo);
                        }

                    }

                    //tvJoinedUsers
                    if (holder.tvUserUpcoming != null) {
                        // Uses the user-joined text instead of the players-online text. A count of
                        // 35 shows " 35" and a count of 12 shows " 20+".
                        if (matches.get(position1).getUserCount() > 20) {
                            holder.tvUserUpcoming.setText(" " + matches.get(position1).getUserCount() + " " + context.getString(R.string.user_joined));
                        } else {
                            holder.tvUserUpcoming.setText(" 20+ " + context.getString(R.string.user_joined));
                        }
                    }
                }
                // This adapter starts no countdown, so the timer header and clock are hidden. They
                // are set again on every bind because holders are recycled.
                if (holder.tvTimerHeader != null) {
                    holder.tvTimerHeader.setVisibility(View.GONE);
                }
                if (holder.ivClock != null) {
                    holder.ivClock.setVisibility(View.GONE);
                }
                if (holder.tvLive != null) {
                    holder.tvLive.setVisibility(View.INVISIBLE);
                }
                if (holder.linearBottom != null) {
                    holder.linearBottom.setVisibility(View.VISIBLE);
                }
                if (holder.linearBtn != null) {
                    holder.linearBtn.setVisibility(View.GONE);
                }

                // The constructor hides this button too, and this keeps it hidden on every bind.
                if (holder.tvJoinNowBtm != null) {
                    holder.tvJoinNowBtm.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                e.printStackTrace();

            }


        } else if (viewHolder2 instanceof AdViewHolder) {

            // The ad holder is cast but nothing is bound, so the ad layout shows as it was
            // inflated.
            AdViewHolder holder1 = (AdViewHolder) viewHolder2;

        }

    }

    @Override
    public int getItemCount() {
        // A null list gives 0 rows. Otherwise every match gets a row, including ad rows.
        if (matches != null) {
            return matches.size();
        }
        return 0;
    }

    /**
     * Holds one result card's views. The constructor hides the join button and shows
     * tvCheckWinnerBtm, so every card shows the check-winner button.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvTimerHeader, tvSeriesType, tvTeamA, tvTeamB, tvPriceAmount, tvLive, tvPredictMatch, tvJoinNowBtm, tvEntryFee,
                tvUserUpcoming, tvRankBreakup, tvCheckWinnerBtm;
        ImageView ivTeamA, ivTeamB, ivClock;
        LinearLayout linearBottom, linearBtn;
        List<RankMatrix> matrixList = new ArrayList<>();
        Match match;

        ViewHolder(View itemView) {
            super(itemView);
            tvTimerHeader = (TextView) itemView.findViewById(R.id.tvTimerHeader);
            ivTeamA = (ImageView) itemView.findViewById(R.id.ivTeamA);
            ivTeamB = (ImageView) itemView.findViewById(R.id.ivTeamB);
            tvSeriesType = (TextView) itemView.findViewById(R.id.tvSeriesType);
            tvTeamA = (TextView) itemView.findViewById(R.id.tvTeamA);
            tvTeamB = (TextView) itemView.findViewById(R.id.tvTeamB);
            tvPriceAmount = (TextView) itemView.findViewById(R.id.tvPriceAmount);
            ivClock = (ImageView) itemView.findViewById(R.id.ivClock);
            tvLive = (TextView) itemView.findViewById(R.id.tvLive);
            linearBottom = (LinearLayout) itemView.findViewById(R.id.linearBottom);
            linearBtn = (LinearLayout) itemView.findViewById(R.id.linearBtn);
            tvPredictMatch = (TextView) itemView.findViewById(R.id.tvPredictMatch);
            tvJoinNowBtm = (TextView) itemView.findViewById(R.id.tvJoinNowBtm);
            tvCheckWinnerBtm = (TextView) itemView.findViewById(R.id.tvCheckWinnerBtm);
            tvEntryFee = (TextView) itemView.findViewById(R.id.tvEntryFee);
            tvUserUpcoming = (TextView) itemView.findViewById(R.id.tvUserUpcoming);
            tvJoinNowBtm.setOnClickListener(this);


            tvRankBreakup = (TextView) itemView.findViewById(R.id.tvRankBreakup);
            tvRankBreakup.setOnClickListener(this);

            tvJoinNowBtm.setVisibility(View.GONE);
            tvCheckWinnerBtm.setVisibility(View.VISIBLE);
            // The rank-breakup label and the whole card use the onClick below, so both pass the
            // match to onMatchJoinClick.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Both branches call onMatchJoinClick with the match at the holder's current adapter
            // position, so every handled tap behaves the same.
            if (view.getId() == R.id.tvCheckWinnerBtm) {
                Match match = matches.get(getAdapterPosition());
                matchJoinListener.onMatchJoinClick(match);
            } else {
                Match match = matches.get(getAdapterPosition());
                matchJoinListener.onMatchJoinClick(match);
            }
        }
    }

    @Override
    public void onAdSuccess() {

    }

    @Override
    public void onAdError(ArrayList<String> errorMessage) {

    }

    public interface MatchJoinListener {
        void onMatchJoinClick(Match match);

        void onMatchLiveClick(Match match);
    }


    public void setMatchJoinListener(MatchJoinListener matchJoinListener) {
        this.matchJoinListener = matchJoinListener;
    }

    @Override
    public int getItemViewType(int position) {

        // A match with id 0 is shown as an ad row. Any other id, such as 17, is shown as a match
        // card. This reads the list without a null check, unlike getItemCount.
        if (matches.get(position).getId() != 0) {

            return VIEW_RECENT_LIST;

        } else {
            return VIEW_AD_RESULT;
        }

    }

    /**
     * Holds only the relativeAd layout, which onBindViewHolder leaves untouched.
     */
    class AdViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout relativeAdLayout;

        public AdViewHolder(View itemView) {
            super(itemView);
            relativeAdLayout = (RelativeLayout) itemView.findViewById(R.id.relativeAd);
        }
    }
}
