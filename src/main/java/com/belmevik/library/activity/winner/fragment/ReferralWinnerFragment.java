/*
 * Lists the referral winners of one quiz, using the quiz id and quiz type passed in the fragment
 * arguments. onCreate reads the arguments and onCreateView caches the spinner and list views, but
 * the data loads only when setUserVisibleHint reports the fragment visible while it is resumed and
 * the device is online. The request is subscribed on the io scheduler and observed on the main
 * thread, so each callback can touch views directly. onNext builds a fresh WinnerAdapter, which
 * uses quizType to choose between a money amount and a coin count. onComplete and onError both
 * stop and hide the WhorlView spinner.
 */
package com.belmevik.library.activity.winner.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.belmevik.library.Belmevik;
import com.belmevik.library.R;
import com.belmevik.library.activity.winner.models.Winner;
import com.belmevik.library.activity.winner.models.WinnerData;
import com.belmevik.library.client.ApiClient;
import com.belmevik.library.utils.AndroidUtils;
import com.belmevik.library.widget.circleindicator.WhorlView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import retrofit2.Response;

public class ReferralWinnerFragment extends Fragment {
    public static final String TAG = "ReferralWinnerFragment";
    /**
     * These bundle keys are non-final statics and hold the same strings as WinnerFragment's keys.
     */
    public static String TAG_QUIZID = "QuizId";
    public static String TAG_QUIZ_TYPE = "TAG_QUIZ_TYPE";

    /**
     * quizId falls back to an empty string when there are no arguments, while quizType stays null,
     * and WinnerAdapter treats a null type as a money display.
     */
    String quizId = "",quizType;
    View rootView;
    WhorlView whorlView;
    RecyclerView recyclerView;
    private WinnerAdapter adapter;

    /**
     * Both values go into the argument bundle so that the fragment can rebuild them itself in
     * onCreate.
     */
    public static ReferralWinnerFragment getInstance(String quizId, String quizType) {
        ReferralWinnerFragment fragment = new ReferralWinnerFragment();
        Bundle args = new Bundle();
        args.putString(TAG_QUIZID, quizId);
        args.putString(TAG_QUIZ_TYPE, quizType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            quizId = getArguments().getString(TAG_QUIZID);
            quizType = getArguments().getString(TAG_QUIZ_TYPE);
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The views are kept in fields because the network callbacks update them later.
        rootView = inflater.inflate(R.layout.fragment_sdk_referrale_winner, container, false);
        whorlView = rootView.findViewById(R.id.whorlView);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        return rootView;
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This class has no onResume hook, so a visibility hint that arrives before the fragment
        // is resumed starts no load here.
        if (isVisibleToUser && isResumed()) {
            // When offline, only a toast is shown and the spinner is never started.
            if(AndroidUtils.isInternetOn(getContext())) {
                getReferalWinner(quizId);
            }else{
                Toast.makeText(getContext(),"Please check your internet connection.",Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void initUI(ArrayList<Winner> winners) {
        // Each response builds the adapter with its list.
        adapter = new WinnerAdapter(getActivity(),winners,quizType);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }
    private void getReferalWinner(String quizId) {
        // The spinner starts before the request and is stopped only in onComplete or onError.
        whorlView.start();
        // The service comes from ApiClient.get rather than the timeout adapter that the other
        // fragments use.
        ApiClient.ApiInterface quizApiService = ApiClient.get(Belmevik.getInstance().BASE_URL).create(ApiClient.ApiInterface.class);
        quizApiService.getReferal(quizId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<WinnerData>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }
            @Override
            public void onNext(Response<WinnerData> response) {
                // Any exception while reading the body, including the cast of the winners to
                // ArrayList, is printed and swallowed, and onComplete still stops the spinner.
                try {
                    if (response.body() != null) {
                        // The list is made visible only once a body has arrived.
                        recyclerView.setVisibility(View.VISIBLE);
                        WinnerData quizWinnerResBean = response.body();
                        initUI((ArrayList<Winner>) quizWinnerResBean.getWinners());

                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable throwable) {
                // Unlike onComplete, this path also tells the user, but only while the fragment
                // still has a context.
                whorlView.stop();
                whorlView.setVisibility(View.GONE);
                // getContext returns null once the fragment is detached, and a Toast needs a
                // context.
                if (getContext() != null) {
                    Toast.makeText(getContext(),"Something went wrong. Please try again.",Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onComplete() {
                // The spinner is stopped and hidden when the stream completes or fails.
                whorlView.stop();
                whorlView.setVisibility(View.GONE);
            }
        });


    }

}
