/*
 * Shows each string of a today's-game array in its own row, in array order, using the
 * sdk_item_today_game layout.
 */
package com.belmevik.library.dialog.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmevik.library.R;

public class AdapterTodayGame extends RecyclerView.Adapter<AdapterTodayGame.ViewHolder> {

    private Context context;
    private String[] arr;

    public AdapterTodayGame(Context context, String[] arr){
        this.context = context;
        this.arr = arr;
    }
    @Override
    public AdapterTodayGame.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sdk_item_today_game, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AdapterTodayGame.ViewHolder holder, int position) {
        try {
            // Any exception while binding is printed instead of thrown, leaving the row's previous
            // text in place.
            holder.tvText.setText(arr[position]);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null array gives zero rows, so no bind is attempted against it.
        return arr != null ? arr.length : 0;
    }

    /**
     * Holds the single text view, looked up by the tvPointOne id once per inflated row.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        TextView tvText;

        ViewHolder(View view){
            super(view);
            tvText = view.findViewById(R.id.tvPointOne);
        }
    }
}
