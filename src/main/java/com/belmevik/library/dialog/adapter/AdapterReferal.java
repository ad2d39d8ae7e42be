/*
 * Shows each string of a referral message array in its own row, in array order, using the
 * sdk_item_invite_friends layout.
 */
package com.belmevik.library.dialog.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmevik.library.R;

public class AdapterReferal extends RecyclerView.Adapter<AdapterReferal.ViewHolder> {

    private Context context;
    private String[] arr;

    public AdapterReferal(Context context, String[] arr) {
        this.context = context;
        this.arr = arr;
    }


    @Override
    public AdapterReferal.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sdk_item_invite_friends, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AdapterReferal.ViewHolder holder, int position) {
        // Any exception while binding, such as an index beyond the array, is printed instead of
        // thrown, leaving the row's previous text.
        try {
            holder.tvText.setText(arr[position]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null array gives zero rows, so the adapter can be created before the messages are
        // known.
        return arr != null ? arr.length : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvText;

        ViewHolder(View view) {
            super(view);
            tvText = view.findViewById(R.id.tvMessage);
        }
    }
}
