/*
 * Loads every all-time winner from the quiz API and shows them in a list, together with a header
 * row for the current user. The fetch runs when the view is created and again whenever the page
 * becomes visible while resumed; each run starts the spinner, and each of the three callbacks
 * stops it. On success the list is rebuilt with a new adapter using the REGULAR quiz type, and
 * setUserData fills in the user's name, avatar and winnings from the same response. Without a
 * connection a toast is shown and no request is made.
 */
package com.belmevik.library.activity.winner.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.belmevik.library.Belmevik;
import com.belmevik.library.R;
import com.belmevik.library.activity.quizRoom.model.QuizType;
import com.belmevik.library.activity.winner.models.Winner;
import com.belmevik.library.client.ApiClient;
import com.belmevik.library.client.Callback;
import com.belmevik.library.client.QuizApiService;
import com.belmevik.library.helper.glideHelper.GlideHelper;
import com.belmevik.library.model.User;
import com.belmevik.library.utils.AndroidUtils;
import com.belmevik.library.widget.circleindicator.WhorlView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class AllTimeWinnerFragment extends Fragment {
    public static final String TAG = "AllTimeWinnerFragment";
    private WhorlView whorlView;
    private View rootView;
    private WinnerAdapter adapter;
    private Activity context;

    public static AllTimeWinnerFragment getInstance() {
        AllTimeWinnerFragment allTimeWinnerFragment = new AllTimeWinnerFragment();
        Bundle bundle = new Bundle();
        allTimeWinnerFragment.setArguments(bundle);

        return allTimeWinnerFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_sdk_winner, container, false);
        // The shared winner layout includes a check-performance view, which this page hides.
        rootView.findViewById(R.id.tv_checkYouPerformance).setVisibility(View.GONE);


        whorlView = (WhorlView) rootView.findViewById(R.id.whorlView);
        context = getActivity();


        // Initial fetch; setUserVisibleHint covers later returns to this page.
        getReferalWinner();

        return rootView;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isResumed means onCreateView has already run, so rootView and whorlView exist; the first
        // showing is handled by the fetch in onCreateView.
        if (isVisibleToUser && isResumed()) {
            getReferalWinner();
        }
    }

    private void initUI(ArrayList<Winner> winners) {
        // The adapter is built for each response and attached to the current view, so later
        // responses replace the list shown.
        adapter = new WinnerAdapter(getActivity(), winners, QuizType.REGULAR.name());
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }

    private void getReferalWinner() {
        if (!AndroidUtils.isInternetOn(getActivity())) {
            Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
            return;
        }
        whorlView.start();
        // A timeout value of 10 is passed to the client adapter; the result arrives later in one
        // of the three callbacks below.
        ApiClient.getTimeoutAdapter(Belmevik.getInstance().BASE_URL, 10L).create(QuizApiService.class).getAllWinner().enqueue(new Callback<List<Winner>>() {
            @Override
            public void success(Response<List<Winner>> response) {
                whorlView.stop();

                // A null body leaves the previous list in place. The casts assume the body is an
                // ArrayList, and any exception while building the views is dropped, so such a
                // response shows nothing new.
                if (response.body() != null) {
                    try {
                        initUI((ArrayList<Winner>) response.body());
                        setUserData((ArrayList<Winner>) response.body());
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void failure(String msg, int errorCode) {
                whorlView.stop();
                // The callback can arrive after the fragment has left its activity, when
                // getActivity() returns null.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Something went wrong!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNetworkFail(String msg) {
                // A network failure only stops the spinner; the No Internet toast comes only from
                // the pre-check above.
                whorlView.stop();
            }
        });
    }


    /**
     * Fills the own-user header from the logged-in User and the winner list; any exception stops
     * filling at that point and is printed.
     */
    private void setUserData(ArrayList<Winner> winners) {
        try {
            User user = Belmevik.getInstance().getUser();


            ((TextView) rootView.findViewById(R.id.tv_OwnWinnerName)).setText(user.getFirstName());

            // Image loads are skipped for a finishing activity; a null or empty profile URL falls
            // back to the default avatar.
            if (!getActivity().isFinishing()) {
                if (user.getProfileImage() != null && user.getProfileImage().length() != 0) {
                    GlideHelper.setImageWithURl(getActivity(), user.getProfileImage(), (ImageView) rootView.findViewById(R.id.iv_OwnWinnerAvatar));
                } else {
                    GlideHelper.setImageDrawable(getActivity(), com.belmevik.library.R.drawable.sdk_img_user_avatar, (ImageView) rootView.findViewById(R.id.iv_OwnWinnerAvatar));
                }
            }

            // set the current user's own winning money
            String userId = AndroidUtils.getUserId(getActivity());


            // Matches on user id ignoring case; each match overwrites the money text, so the last
            // matching entry wins, and with no match the layout's default text stays.
            for (Winner winner : winners) {
                com.belmevik.library.activity.winner.models.User u = winner.getUser();

                if (u != null && u.getId().equalsIgnoreCase(userId)) {
                    ((TextView) rootView.findViewById(R.id.tv_OwnWinnerMoney)).setText(getActivity().getString(com.belmevik.library.R.string.sdk_price, winner.getMoney()));
                }
            }

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

    }

}
