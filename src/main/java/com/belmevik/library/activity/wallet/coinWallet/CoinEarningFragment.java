/*
 * Shows the coin entries a user earned, as a list with the newest first. initRecycler takes every
 * "Cr" entry, ignoring case, from the shared TemporaryCache history and sorts the copy by date. It
 * builds a CoinEarningAdapter once per fragment instance. Later view creations reattach that same
 * adapter, so the list reflects the cache only as it was on the first build.
 */
package com.belmevik.library.activity.wallet.coinWallet;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belmevik.library.R;
import com.belmevik.library.model.CoinHistory;
import com.belmevik.library.utils.Logger;
import com.belmevik.library.utils.TemporaryCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CoinEarningFragment extends Fragment {
    private CoinEarningAdapter adapter;
    View rootView;
    List<String> stringList = new ArrayList<>();
    private String TAG = CoinEarningFragment.class.getSimpleName();

    /**
     * The arguments bundle is empty; it only gives the fragment a non-null bundle.
     */
    public static CoinEarningFragment newInstance() {
        CoinEarningFragment fragment = new CoinEarningFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view must be inflated before initRecycler, which finds the RecyclerView inside it.
        rootView = inflater.inflate(R.layout.fragment_sdk_recycler, container, false);
        initRecycler();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isResumed();
        }
    }

    private void initRecycler() {
        // Filtering and sorting run only when this instance has no adapter yet.
        if (adapter == null) {
            ArrayList<CoinHistory> coinHistories = TemporaryCache.getInstance().getCoinHistories();
            ArrayList<CoinHistory> coinHistoriesEarning = new ArrayList<>();
            for (int i = 0; i < coinHistories.size(); i++) {
                // Each cached entry needs a non-null mode here, and each kept entry a non-null
                // date for the sort below.
                if (coinHistories.get(i).getMode().equalsIgnoreCase("Cr")) { //Its a Earn request
                    coinHistoriesEarning.add(coinHistories.get(i));
                }
            }
            Logger.e(TAG,coinHistoriesEarning.toString());
            // Sorting the filtered copy leaves the order of the cached list untouched.
            Collections.sort(coinHistoriesEarning, new CustomComparator());

            adapter = new CoinEarningAdapter(getActivity(), coinHistoriesEarning);
            RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(adapter);
        } else {
            // A recreated view gets a new RecyclerView, so the kept adapter and a new layout
            // manager are attached to it again.
            RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Orders by date, newest first: with times 100 and 200, compare returns 1 for (100, 200), so
     * the 200 entry comes first; equal times return 0.
     */
    public class CustomComparator implements Comparator<CoinHistory> {
        @Override
        public int compare(CoinHistory o1, CoinHistory o2) {
            if (o1.getDate().getTime() < o2.getDate().getTime()) {
                return 1;
            }
            if (o1.getDate().getTime() == o2.getDate().getTime()) {
                return 0;
            }
            return -1;

        }
    }

}
