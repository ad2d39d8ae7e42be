/*
 * Feeds a list of navigation drawer items to a list view. Each row's views are found once and kept
 * in a holder stored in the view tag, and every call fills the row's title and icon from the item
 * at that position.
 */
package com.belmevik.library.activity.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmevik.library.R;
import com.belmevik.library.model.NavDrawerItem;

import java.util.ArrayList;

public class MenuAdapter extends BaseAdapter {

    private ArrayList<NavDrawerItem> list;
    private Context context;

    public MenuAdapter(Context context, ArrayList<NavDrawerItem> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view requests no rows; getItem and setContent
        // still read the list without a null check.
        return list != null ? list.size() : 0;
    }

    @Override
    public NavDrawerItem getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already carries the holder that the else branch stored in its tag, so
        // only new rows are inflated and given a holder.
        if (convertView != null) {
            ViewHolder imageHolder = (ViewHolder) convertView.getTag();
            imageHolder.setContent(position);
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.sdk_item_menu, parent, false);
            ViewHolder imageHolder = new ViewHolder(convertView, "en");
            convertView.setTag(imageHolder);
            imageHolder.setContent(position);
        }

        return convertView;
    }

    private class ViewHolder {
        private ImageView ivIcon;
        private TextView tvTitle;
        private TextView tvSubtitle;
        private ImageView ivDivider;

        ViewHolder(View itemView, String language) {
            ivIcon = (ImageView) itemView.findViewById(R.id.ivIcon);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvSubtitle = (TextView) itemView.findViewById(R.id.tvSubtitle);
            ivDivider = (ImageView) itemView.findViewById(R.id.ivDivider);
        }

        public void setContent(int position) {

            tvTitle.setText(list.get(position).getTitle());
            ivIcon.setImageResource(list.get(position).getImageRes());

            // The divider shows only under the item whose title is exactly Twitter. Both branches
            // set visibility because a recycled row may still hold the other state.
            if(list.get(position).getTitle().equals("Twitter")){
                ivDivider.setVisibility(View.VISIBLE);
            }else {
                ivDivider.setVisibility(View.GONE);
            }
        }
    }

}
