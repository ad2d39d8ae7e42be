/*
 * Renders a list of strings as point rows, each with a point block and an "or" separator text,
 * hiding both on the first row.
 */
package com.belmevik.library.dialog.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmevik.library.R;

import java.util.List;

public class AdapterMegaQuiz extends RecyclerView.Adapter<AdapterMegaQuiz.ViewHolder> {

    private Context context;
    private List<String> arr;

    public AdapterMegaQuiz(Context context, List<String> arr) {
        this.context = context;
        this.arr = arr;
    }

    @Override
    public AdapterMegaQuiz.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sdk_mega_quiz_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AdapterMegaQuiz.ViewHolder holder, int position) {
        try {
            // Both views are reset to visible on every bind, because holders are recycled and a
            // row reused from position 0 would otherwise keep them hidden.
            holder.linearPointOne.setVisibility(View.VISIBLE);
            holder.tvOrOne.setVisibility(View.VISIBLE);
            if (position == 0) {
                holder.linearPointOne.setVisibility(View.GONE);
                holder.tvOrOne.setVisibility(View.GONE);
            } else if(arr.size()-1 == position){
                holder.tvOrOne.setVisibility(View.GONE);
            }
            // The text is set for every position, including row 0 where the point block is hidden.
            holder.tvText.setText(arr.get(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Shows one row fewer than the list size, so 4 strings give rows 0 to 2; a null list gives
        // 0 rows.
        return arr != null ? arr.size() - 1 : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvText;
        TextView tvOrOne;
        LinearLayout linearPointOne;

        ViewHolder(View view) {
            super(view);
            tvText = view.findViewById(R.id.tvPointOne);
            tvOrOne = view.findViewById(R.id.tvOrOne);
            linearPointOne = view.findViewById(R.id.linearPointOne);
        }
    }
}
