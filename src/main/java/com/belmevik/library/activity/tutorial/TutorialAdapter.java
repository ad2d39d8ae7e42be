/*
 * Supplies the tutorial pager with one fragment per page from two parallel resource arrays.
 * getItem passes the image and title ids for a position to PageFragment.newInstance, which stores
 * them in the fragment's arguments. onCreateView reads them back to build the page in code.
 * getCount uses only IMAGES, so TITLES must match it in length and order.
 */
package com.belmevik.library.activity.tutorial;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmevik.library.R;

/**
 * The three tutorial pages: live quiz, earning coins and cricket prediction. TutorialActivity
 * counts on exactly three.
 */
public class TutorialAdapter extends FragmentPagerAdapter {

    /**
     * Index i of IMAGES pairs with index i of TITLES; if TITLES were shorter, getItem would throw
     * ArrayIndexOutOfBoundsException on the last pages.
     */
    private static final int[] IMAGES = {R.drawable.sdk_ic_tv, R.drawable.sdk_ic_coin_stack, R.drawable.sdk_ic_trophy};
    private static final int[] TITLES = {R.string.sdk_liveQuiz, R.string.sdk_earn_coins, R.string.sdk_cricketPrediction};

    public TutorialAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when it holds no fragment for the position yet, and
        // each call builds a new PageFragment.
        return PageFragment.newInstance(IMAGES[position], TITLES[position]);
    }

    @Override
    public int getCount() {
        return IMAGES.length;
    }

    /**
     * One page: a picture above a title, built in code.
     */
    public static class PageFragment extends Fragment {

        private static final String ARG_IMAGE = "image";
        private static final String ARG_TITLE = "title";

        /**
         * The ids go in the argument Bundle rather than in fields, so a fragment the system
         * recreates later still shows the same page.
         */
        static PageFragment newInstance(int image, int title) {
            Bundle bundle = new Bundle();
            bundle.putInt(ARG_IMAGE, image);
            bundle.putInt(ARG_TITLE, title);
            PageFragment fragment = new PageFragment();
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LinearLayout page = new LinearLayout(inflater.getContext());
            page.setOrientation(LinearLayout.VERTICAL);
            page.setGravity(Gravity.CENTER);

            ImageView image = new ImageView(inflater.getContext());
            // Depends on the arguments set by newInstance; a PageFragment built any other way has
            // none, and this line throws NullPointerException.
            image.setImageResource(getArguments().getInt(ARG_IMAGE));
            page.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            TextView title = new TextView(inflater.getContext());
            title.setText(getArguments().getInt(ARG_TITLE));
            // The value 22 is in scaled pixels, the TextView default unit, whereas the padding
            // below is in raw pixels, not dp.
            title.setTextSize(22);
            title.setTextColor(getResources().getColor(R.color.sdk_whiteColor));
            title.setGravity(Gravity.CENTER);
            title.setPadding(0, 32, 0, 0);
            page.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return page;
        }
    }
}
