/*
 * Lists invite-friend messages in a RecyclerView, one row per string, numbered by position, with
 * the first row left blank.
 */
package com.belmevik.library.dialog.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmevik.library.R;

import java.util.List;

public class AdapterFriendsInvite extends RecyclerView.Adapter<AdapterFriendsInvite.ViewHolder> {

    private Context context;
    private List<String> arr;

    public AdapterFriendsInvite(Context context, List<String> arr) {
        this.context = context;
        this.arr = arr;
    }

    @Override
    public AdapterFriendsInvite.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sdk_item_invite_friend, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Row 0 is bound to empty text, so arr.get(0) is never displayed. Row 3 holding the string
     * Share reads "3. Share", so visible numbering starts at 1 on the second row. Any exception
     * while binding is printed, not thrown.
     */
    @Override
    public void onBindViewHolder(AdapterFriendsInvite.ViewHolder holder, int position) {
        try{
            if (position == 0) {
                holder.tvText.setText("");
            } else {
                holder.tvText.setText(position +". "+arr.get(position));
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows; the count includes the blank first row.
        return arr != null ? arr.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvText;

        ViewHolder(View view) {
            super(view);
            tvText = view.findViewById(R.id.tvMessage);
        }
    }
}
