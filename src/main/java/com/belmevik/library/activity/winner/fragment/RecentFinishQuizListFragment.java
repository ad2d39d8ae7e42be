/*
 * Shows finished quizzes in a RecyclerView, ordered by start time with the newest first.
 * onCreateView inflates the layout, attaches an adapter over the shared finishedQuizList through
 * initUI, and then starts an asynchronous request. When the request succeeds with a non-empty
 * body, the same list object is refilled, sorted with CustomComparator, and initUI is run again to
 * refresh the rows. The failure and network-failure callbacks do nothing, so the list keeps
 * whatever it held before.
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

import com.belmevik.library.Belmevik;
import com.belmevik.library.R;
import com.belmevik.library.activity.winner.models.FinishedQuiz;
import com.belmevik.library.client.ApiClient;
import com.belmevik.library.client.Callback;
import com.belmevik.library.client.QuizApiService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Response;

public class RecentFinishQuizListFragment extends Fragment {
  public static final String TAG = "RecentFinishQuizListFragment";

  /**
   * The adapter keeps a reference to this list object, so new data must be cleared and refilled
   * into it rather than assigned as a new list.
   */
  List<FinishedQuiz> finishedQuizList = new ArrayList<>();
  private View rootView;
  RecentFinishQuizAdapter adapter;

  /**
   * The argument bundle is empty, because this fragment reads no arguments.
   */
  public static RecentFinishQuizListFragment getInstance() {
    RecentFinishQuizListFragment fragment = new RecentFinishQuizListFragment();
    Bundle args = new Bundle();
    fragment.setArguments(args);
    return fragment;
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Nullable @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_sdk_recycler, container, false);
    initUI();
    loadFinishedQuiz();
    return rootView;
  }

  private void loadFinishedQuiz() {
    // The service is built on the shared base URL with a timeout value of 15.
    QuizApiService apiService =
        ApiClient.getTimeoutAdapter(Belmevik.getInstance().BASE_URL, 15).create(QuizApiService.class);

    apiService.getFinishedQuiz().enqueue(new Callback<List<FinishedQuiz>>() {
      @Override public void success(Response<List<FinishedQuiz>> response) {
        // An empty response leaves the rows that are already shown untouched.
        if (response.body().size() > 0) {
          finishedQuizList.clear();
          finishedQuizList.addAll(response.body());
          // The sort happens before initUI so that the adapter is notified once, with the final
          // order.
          Collections.sort(finishedQuizList, new CustomComparator());
          initUI();
        }
      }

      @Override public void failure(String error, int code) {

      }

      @Override public void onNetworkFail(String failureReason) {

      }
    });
  }

  private void initUI() {
    // The adapter is created only once, on the first initUI call, and later calls reuse it over
    // the same list.
    if (adapter == null) {
      adapter = new RecentFinishQuizAdapter(getActivity(), finishedQuizList);
    }
    RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
    // The layout manager and adapter are set only while the view does not show this adapter yet,
    // so a second call from the callback only notifies the adapter of the change.
    if (recyclerView.getAdapter() != adapter) {
      recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
      recyclerView.setAdapter(adapter);
    }

    adapter.notifyDataSetChanged();
  }

  // Newest quiz first
  public class CustomComparator implements Comparator<FinishedQuiz> {
    @Override public int compare(FinishedQuiz o1, FinishedQuiz o2) {
      // Returning 1 when o1 starts earlier puts later start times first; for times 100 and 200,
      // compare(100, 200) gives 1, so 200 sorts ahead, and equal times give 0.
      return o1.getStartTime().getTime() < o2.getStartTime().getTime() ? 1
          : (o1.getStartTime().getTime() == o2.getStartTime().getTime() ? 0 : -1);
    }
  }
}
