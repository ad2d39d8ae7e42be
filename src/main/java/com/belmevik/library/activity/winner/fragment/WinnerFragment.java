/*
 * Loads the winners of one quiz and shows them with the current user's own result row. A load
 * starts from onCreateView, from setUserVisibleHint when the fragment becomes visible while
 * resumed, and from onResume when it is visible and the current adapter is empty. Each load checks
 * connectivity, starts the spinner and enqueues getWinner with the quiz id, user id and app name
 * plus version. On success, initUI reports the winner count to the host, reveals the performance
 * link and builds the adapter, and then setUserData fills in the user's own row. The host activity
 * is expected to be a WinnerActivity for the count, queCount and quizTimeMillis.
 */
package com.belmevik.library.activity.winner.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import com.belmevik.library.Belmevik;
import com.belmevik.library.R;
import com.belmevik.library.activity.history.UserQuizPerformanceActivity;
import com.belmevik.library.activity.quizRoom.model.QuizType;
import com.belmevik.library.activity.winner.WinnerActivity;
import com.belmevik.library.activity.winner.models.Winner;
import com.belmevik.library.activity.winner.models.WinnerData;
import com.belmevik.library.client.ApiClient;
import com.belmevik.library.client.Callback;
import com.belmevik.library.client.QuizApiService;
import com.belmevik.library.helper.RatingHelper;
import com.belmevik.library.helper.glideHelper.GlideHelper;
import com.belmevik.library.model.User;
import com.belmevik.library.utils.AndroidUtils;
import com.belmevik.library.utils.Logger;
import com.belmevik.library.widget.circleindicator.WhorlView;

import java.util.ArrayList;

import retrofit2.Response;

public class WinnerFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = "WinnerFragment";
    public static String TAG_QUIZID = "QuizId";
    public static String TAG_QUIZ_TYPE = "TAG_QUIZ_TYPE";
    /**
     * The quiz id defaults to an empty string when no arguments are present.
     */
    String quizId = "";
    private String quizType;
    View rootView;
    WhorlView whorlView;
    /**
     * This is captured in onCreateView and read by getReferalWinner for the user id and app
     * version.
     */
    private Context context;
    private WinnerAdapter adapter;

    public static WinnerFragment getInstance(String quizId, String quizType) {
        WinnerFragment fragment = new WinnerFragment();
        Bundle args = new Bundle();
        args.putString(TAG_QUIZID, quizId);
        args.putString(TAG_QUIZ_TYPE, quizType);
        fragment.setArguments(args);
        return fragment;
    }




    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // quizType stays null when no arguments are present, and both this class and WinnerAdapter
        // treat a null type as a money display.
        if (getArguments() != null) {
            quizId = getArguments().getString(TAG_QUIZID);
            quizType = getArguments().getString(TAG_QUIZ_TYPE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_sdk_winner, container, false);
        whorlView = rootView.findViewById(R.id.whorlView);
        // The context must be assigned before the load below, because getReferalWinner reads it.
        context = getActivity();
        // Creating the view always requests data, and a later visibility hint may request it
        // again.
        getReferalWinner(quizId);
        return rootView;
    }

    @Override
    public void onClick(View view) {
        try {
            // The analytics event is logged before the next screen opens.
            Belmevik.getInstance().getEventLogger().logFirebaseEvent("LiveQuiz_Check_Your_Performance");
            Intent myIntent = new Intent(getActivity(), UserQuizPerformanceActivity.class);
            // A quiz id that is not numeric, such as the empty default, makes parseLong throw, and
            // the empty catch then drops the click without opening anything.
            myIntent.putExtra(UserQuizPerformanceActivity.TAG_QUIZ_ID, Long.parseLong(quizId));
            // This cast needs a WinnerActivity host, and any other host also ends in the empty
            // catch.
            myIntent.putExtra(UserQuizPerformanceActivity.ARG_QUIZ_TIME_STAMP, ((WinnerActivity) getActivity()).quizTimeMillis);
            startActivity(myIntent);
        } catch (Exception e) {
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A reload happens only when the fragment is both visible and resumed, and other cases
        // just log.
        if (isVisibleToUser && isResumed()) {
            getReferalWinner(quizId);
            Logger.e(TAG, "winner fragment visible isVisibleToUser " + quizId);
        } else {
            Logger.e(TAG, "winner fragment visible false ");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (getUserVisibleHint()) {
                // A reload happens only when an earlier response produced an empty list; with no
                // adapter yet, the request from onCreateView is still the only one.
                if (adapter != null && adapter.getItemCount() == 0)
                    getReferalWinner(quizId);
                Logger.e(TAG, "winner fragment visible onResume " + quizId);
            } else {
                Logger.e(TAG, "winner fragment visible false ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initUI(ArrayList<Winner> winners) {
        // A host that is not a WinnerActivity, or a null list, is silently ignored here so that
        // the rows are still built.
        try {
            ((WinnerActivity) getActivity()).setWinnerCount(winners.size());
        } catch (Exception e) {
        }
        ( rootView.findViewById(R.id.tv_checkYouPerformance)).setVisibility(View.VISIBLE);
        // The performance link appears and gets its click handler only after a successful
        // response.
        rootView.findViewById(R.id.tv_checkYouPerformance).setOnClickListener(this);
        // Each load builds the adapter with its list and attaches it to the current view.
        adapter = new WinnerAdapter(getActivity(), winners,quizType);
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

    }

    private void getReferalWinner(String quizId) {
        // When offline, the method returns before the spinner starts, so there is nothing to stop.
        if (!AndroidUtils.isInternetOn(getActivity())) {
            Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
            return;
        }
        whorlView.start();
        // This id is sent with the request, and setUserData also compares it against the winner
        // ids.
        String userid = AndroidUtils.getUserId(context);
        String app = "";
        try {
            // The app string joins the server app name and the app version, and it stays an empty
            // string if either lookup throws.
            app = getString(R.string.app_name_server) + AndroidUtils.getAppVersion(context);
            Logger.e(TAG,"app Version"+app);
            Logger.e(TAG,"userid "+userid);
            Logger.e(TAG,"quiz id  "+quizId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The service is built on the shared base URL with a timeout value of 10.
        QuizApiService quizApiService = ApiClient.getTimeoutAdapter(Belmevik.getInstance().BASE_URL, 10).create(QuizApiService.class);
        quizApiService.getWinner(quizId, userid, app).enqueue(new Callback<WinnerData>() {
            @Override
            public void success(Response<WinnerData> response) {
                // The spinner is stopped first on each callback, whatever the outcome, and a null
                // body leaves any earlier rows in place.
                whorlView.stop();
                if (response.body() != null) {

                    try {
                        WinnerData quizWinnerResBean = response.body();
                        // The list rows are built before the own-result row, and both use the same
                        // winners list.
                        initUI((ArrayList<Winner>) quizWinnerResBean.getWinners());
                        setUserData((ArrayList<Winner>) quizWinnerResBean.getWinners());
                        Logger.e(TAG, "winner ");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void failure(String error, int code) {
                whorlView.stop();
                // The toast is shown only while the fragment is attached to an activity.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Something went wrong!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNetworkFail(String failureReason) {
                // A network failure stops the spinner without telling the user.
                whorlView.stop();
            }
        });
    }

    /**
     * Fills the user's own row from Belmevik's stored user, then scans the winners for that user's
     * id to show their prize. Any exception ends the remaining steps, and the rest of the row
     * keeps its current text.
     */
    private void setUserData(ArrayList<Winner> winners) {
        try {
            User user = Belmevik.getInstance().getUser();
            TextView tvOwnWinnerName = rootView.findViewById(R.id.tv_OwnWinnerName);
            TextView tvOwnWinnerCity = rootView.findViewById(R.id.tv_OwnWinnerCity);
            tvOwnWinnerName.setText(user.getFirstName());

            if (winners != null) {
                Logger.e(TAG, "winner is not null");
                Logger.e(TAG, "Winner is size " + winners.size());
                Logger.e(TAG, "Winner is size " + winners.toString());
            } else {
                Logger.e(TAG, "winner is  null");
            }
            // Images are not requested while the activity is finishing.
            if (!getActivity().isFinishing()) {
                if(user.getProfileImage()!=null&&user.getProfileImage().length()!=0){
                    GlideHelper.setImageWithURl(getActivity(),user.getProfileImage(),((ImageView) rootView.findViewById(R.id.iv_OwnWinnerAvatar)));
                }else{
                    GlideHelper.setImageDrawable(getActivity(), R.drawable.sdk_img_user_avatar,((ImageView) rootView.findViewById(R.id.iv_OwnWinnerAvatar)));
                }
            }

            //set User Money
            String winnerId = AndroidUtils.getUserId(getActivity());
            TextView tvOwnWinnerMoney = (TextView) rootView.findViewById(R.id.tv_OwnWinnerMoney);
            // The amount starts at the default: "0" for a null or non-mini type, and hidden for
            // the mini type until the user is found among the winners.
            if (quizType == null) {
                tvOwnWinnerMoney.setText(getActivity().getString(R.string.sdk_price, "0"));
            } else if (quizType.equalsIgnoreCase(QuizType.MINI.toString())) {
                tvOwnWinnerMoney.setVisibility(View.GONE);
            } else {
                tvOwnWinnerMoney.setText(getActivity().getString(R.string.sdk_price, "0"));
            }

            // A null winners list throws here after the defaults are set, and the catch below
            // skips the city step.
            for (Winner winner : winners) {
                com.belmevik.library.activity.winner.models.User winnerUser = winner.getUser();
                // Ids match without regard to case; if the user matches more than one entry, the
                // last match sets the text.
                if (winnerUser != null && winnerUser.getId().equalsIgnoreCase(winnerId)) {
                    if (quizType == null) {
                        tvOwnWinnerMoney.setText(getActivity().getString(R.string.sdk_price, winner.getMoney()));
                    } else if (quizType.equalsIgnoreCase(QuizType.MINI.toString())) {
                        tvOwnWinnerMoney.setVisibility(View.VISIBLE);

                        // Mini quiz winners are shown the question count as coins
                        int queAw =(int)((WinnerActivity)getActivity()).queCount;
                        int amount = (int) queAw;
                        tvOwnWinnerMoney.setText(getActivity().getString(R.string.sdk_coins, "" + amount));
                    } else {
                        tvOwnWinnerMoney.setText(getActivity().getString(R.string.sdk_price, winner.getMoney()));
                        // The rating popup is shown only for a matched winner of a non-mini,
                        // non-null type, once for each match.
                        new RatingHelper(getActivity()).showLikePopUp();
                    }
                }
            }

            // A null city leaves the text the layout already had.
            if (user.getCity() != null) {
                tvOwnWinnerCity.setText(user.getCity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
