/*
 * Binds a list of Winner entries to sdk_item_winner rows held by WinnerViewHolder. Each row shows
 * an avatar, a one-based rank, a name, a city and an amount. quizType decides the amount: a null
 * or non-mini type parses the winner's money string as a double, formats it and fills the
 * sdk_price string, while the mini type fills sdk_coins with the host WinnerActivity's queCount.
 * The constructor stores the list reference it is given, and getItemCount reports 0 when that
 * reference is null.
 */
package com.belmevik.library.activity.winner.fragment;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belmevik.library.R;
import com.belmevik.library.activity.quizRoom.model.QuizType;
import com.belmevik.library.activity.winner.WinnerActivity;
import com.belmevik.library.activity.winner.WinnerViewHolder;
import com.belmevik.library.activity.winner.models.User;
import com.belmevik.library.activity.winner.models.Winner;
import com.belmevik.library.helper.glideHelper.GlideHelper;
import com.belmevik.library.utils.AndroidUtils;

import java.util.ArrayList;

public class WinnerAdapter extends RecyclerView.Adapter {
    private final Activity activity;
    private final String quizType;
    User user;
    private ArrayList<Winner> winners;

    /**
     * When quizType is the mini type, the activity must be a WinnerActivity, because binding casts
     * it to read queCount.
     */
    public WinnerAdapter(Activity context, ArrayList<Winner> winners, String quizType) {
        this.quizType = quizType;
        this.activity = context;
        this.winners = winners;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The row is inflated against the parent without attaching it, which lets RecyclerView add
        // it itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sdk_item_winner, viewGroup, false);
        return new WinnerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        WinnerViewHolder holder = (WinnerViewHolder) viewHolder;
        Winner data = winners.get(i);
        // Null entries are skipped without binding any of the row's views.
        if (data != null) {
            // A non-empty image URL is loaded through GlideHelper, and a null or empty one falls
            // back to the bundled default avatar.
            if(data.getUser().getProfileImage()!=null&&data.getUser().getProfileImage().length()!=0){
                GlideHelper.setImageWithURl(activity,data.getUser().getProfileImage(),holder.ivWinnerAvatar);
            }else{
                GlideHelper.setImageDrawable(activity, R.drawable.sdk_img_user_avatar,holder.ivWinnerAvatar);
            }
            // The rank is the position plus one, so position 0 shows "1".
            holder.tvSerialNumber.setText(""+(i + 1));
            holder.tvWinnerName.setText(data.getUser().getFirstName());
            // A missing city sets an empty string, which clears any text left over from a recycled
            // row.
            if (data.getUser().getCity() != null)
                holder.tvWinnerCity.setText(data.getUser().getCity());
            else
                holder.tvWinnerCity.setText("");
            // A null type is handled first, because calling equalsIgnoreCase on it would throw.
            if (quizType == null) {
                String amount = AndroidUtils.formatDoubleData(Double.parseDouble(data.getMoney()));
                holder.tvWinnerMoney.setText(activity.getString(R.string.sdk_price, AndroidUtils.formatDoubleData(Double.parseDouble(data.getMoney()))));
            } else if (quizType.equalsIgnoreCase(QuizType.MINI.toString())) {

                // Mini quiz winners are shown the question count as coins
                int queAw =(int)((WinnerActivity)activity).queCount;
                // Every mini row shows the same host value, cast to int, rather than the winner's
                // own money.
                holder.tvWinnerMoney.setText(activity.getString(R.string.sdk_coins,""+queAw));

            } else {
                // parseDouble throws NumberFormatException on a money string that is not numeric.
                String amount = AndroidUtils.formatDoubleData(Double.parseDouble(data.getMoney()));
                holder.tvWinnerMoney.setText(activity.getString(R.string.sdk_price, amount));
            }
        }
    }

    @Override
    public int getItemCount() {
        // This returns the list size, or 0 when there is no list or the size lookup throws.
        try {
            if (winners != null) {
                return winners.size();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }


}
