/*
 * Lists coins the user spent, newest first. On its first view creation it keeps "Dr" entries from
 * the shared TemporaryCache history and drops any whose reason is JOINING. Both checks ignore
 * case. It sorts that copy by date and wraps it in a CoinUseAdapter. Later view creations reattach
 * the same adapter and ask it to redraw, but its list is the copy made on the first build.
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
import com.belmevik.library.utils.TemporaryCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CoinUseFragment extends Fragment {
    private CoinUseAdapter adapter;
    View rootView;
    List<String> stringList = new ArrayList<>();

    public static CoinUseFragment newInstance() {
        CoinUseFragment fragment = new CoinUseFragment();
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
        // The view must exist before initRecycler looks up its RecyclerView.
        rootView = inflater.inflate(R.layout.fragment_sdk_recycler, container, false);
        initRecycler();
        return rootView;
    }

    private void initRecycler() {
        if (adapter == null) {
            ArrayList<CoinHistory> coinHistories = TemporaryCache.getInstance().getCoinHistories();
            ArrayList<CoinHistory> coinHistoriesEarning = new ArrayList<>();
            for (int i = 0; i < coinHistories.size(); i++) {
                // For example mode "dr" with reason "Joining" is dropped, while "DR" with "QUIZ"
                // is kept; Dr entries need a non-null reason and every entry a non-null mode.
                if (coinHistories.get(i).getMode().equalsIgnoreCase("Dr")) { //Its a spent request and remove joining coins from user
                    if (!coinHistories.get(i).getReason().equalsIgnoreCase("JOINING")) {
                        coinHistoriesEarning.add(coinHistories.get(i));
                    }
                }
            }

            // Kept entries need non-null dates; the cached list's own order is left unchanged.
            Collections.sort(coinHistoriesEarning, new CustomComparator());
            adapter = new CoinUseAdapter(getActivity(), coinHistoriesEarning);

            RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(adapter);
        } else {
            RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(adapter);
            // Redraws rows from the adapter's own filtered copy, so cache changes since the first
            // build do not appear.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Sorts newest first: for times 100 and 200, compare(100, 200) returns 1, placing 200 ahead;
     * equal times return 0.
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
