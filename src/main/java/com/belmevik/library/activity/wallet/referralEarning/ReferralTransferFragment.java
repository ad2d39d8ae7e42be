/*
 * Lists the referral entries from TemporaryCache whose mode is "Dr", newest first, through a
 * ReferralTransferAdapter. onCreateView inflates a new rootView each time and calls initRecycler,
 * which builds the adapter only once from a filtered, sorted copy of the cache. Later view
 * creations re-attach that same adapter, so the rows stay the ones from the first pass.
 */
package com.belmevik.library.activity.wallet.referralEarning;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belmevik.library.R;
import com.belmevik.library.model.GameEarnning;
import com.belmevik.library.utils.TemporaryCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ReferralTransferFragment extends Fragment {
    View rootView;
    List<String> stringList = new ArrayList<>();
    private ReferralTransferAdapter adapter;
    public static ReferralTransferFragment newInstance() {
        final ReferralTransferFragment f = new ReferralTransferFragment();
        f.setArguments(new Bundle());
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle bundle = getArguments();

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView must be stored before initRecycler searches it for the RecyclerView.
        rootView = inflater.inflate(R.layout.fragment_sdk_recycler, container, false);
        initRecycler();
        return rootView;
    }

    private void initRecycler() {
        if (adapter == null) {
            List<GameEarnning> referalEarning = TemporaryCache.getInstance().getReferalEarning();
            List<GameEarnning> arrayList = new ArrayList<>();
            for (int i = 0; i < referalEarning.size(); i++) {
                // Case is ignored in both tests. Mode "dr" with reason "Withdraw" is kept, and any
                // entry whose reason is "JOINING" in any case is left out.
                if (referalEarning.get(i).getMode().equalsIgnoreCase("Dr") && !referalEarning.get(i).getReason().equalsIgnoreCase("JOINING")) {
                    arrayList.add(referalEarning.get(i));
                }
            }

            // Sorted newest first; Collections.sort is stable, so ties on timestamp keep cache
            // order.
            Collections.sort(arrayList, new CustomComparator());

            adapter = new ReferralTransferAdapter(getActivity(), arrayList);
            RecyclerView rv_profileList = rootView.findViewById(R.id.recyclerView);
            rv_profileList.setLayoutManager(new LinearLayoutManager(getActivity()));
            rv_profileList.setAdapter(adapter);
        } else {
            RecyclerView rv_profileList = rootView.findViewById(R.id.recyclerView);
            // A newly inflated RecyclerView needs a new LinearLayoutManager because one manager
            // can be attached to just one RecyclerView.
            rv_profileList.setLayoutManager(new LinearLayoutManager(getActivity()));
            rv_profileList.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    public class CustomComparator implements Comparator<GameEarnning> {
        @Override
        public int compare(GameEarnning o1, GameEarnning o2) {

            // Returns 1 when o1 is older: timestamps 5 and 8 give 1, so the entry at 8 sorts
            // first.
            if (o1.getDate().getTime() < o2.getDate().getTime())
                return 1;
            else if (o1.getDate().getTime() == o2.getDate().getTime())
                return 0;
            else
                return -1;
        }
    }
}
