/*
 * Shows a match's prize breakdown in a dialog. Team names, flags and total prize money come from
 * the Match passed in, and the rank-to-prize rows are fetched from the server with RxJava and
 * shown in a RecyclerView. onCreate builds the views and starts the first load only when the
 * device is online. loadRankMatrix shows the spinner, runs the request on an IO thread and
 * delivers results on the main thread. onStop cancels a running request and sets reloadOnStart, so
 * onStart restarts it; tapping the point-system link swaps this dialog for DialogPointSystem.
 */
package com.belmevik.library.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belmevik.library.Belmevik;
import com.belmevik.library.R;
import com.belmevik.library.client.ApiClient;
import com.belmevik.library.dialog.adapter.AdapterRankBreakup;
import com.belmevik.library.helper.glideHelper.GlideHelper;
import com.belmevik.library.model.Match;
import com.belmevik.library.model.RankMatrix;
import com.belmevik.library.utils.AndroidUtils;
import com.belmevik.library.widget.circleindicator.WhorlView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import retrofit2.Response;

public class DialogRankBreakup extends Dialog {

    /**
     * Context the dialog was built with, used for the online check, toasts, string lookups and
     * image loading.
     */
    Context context;
    WhorlView progressBar;
    private AdapterRankBreakup adapter;
    WebView webView;

    /**
     * Starts as the list given to the constructor and is replaced by the response body whenever a
     * 200 response arrives.
     */
    private List<RankMatrix> matrixList;
    private RecyclerView recyclerView;
    RankMatrix rankMatrixDetails;
    Match match;
    /**
     * Subscription of the request in flight: set in onSubscribe and cleared on error, completion
     * or stop, so a non-null, undisposed value means a load is still running.
     */
    private Disposable rankDisposable;
    /**
     * Set only when onStop cancels a running load, so the next onStart fetches once and clears it
     * again.
     */
    private boolean reloadOnStart;

    public DialogRankBreakup(@NonNull Context context,Match match,List<RankMatrix> matrixList) {
        super(context);
        this.context = context;
        this.match=match;
        this.matrixList=matrixList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView; any failure here is only
        // logged and setup goes on.
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_sdk_rank_breakup);
            if (getWindow() != null) {
                getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            }
        }catch (Exception e){e.printStackTrace();}
        // Without a match there is no id to query and no team data, so the dialog stays a bare
        // layout with no close handler.
        if (match == null) return;
        progressBar = findViewById(R.id.progressbar);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The request is sent only when online; offline, a toast is shown and nothing retries
        // later.
        if (AndroidUtils.isInternetOn(context)) {
            loadRankMatrix();
        } else {
            Toast.makeText(context, "Please check your internet connection.", Toast.LENGTH_LONG).show();
        }
        if (match!=null) {
            if (match.getTeamA() != null) {
                ((TextView) findViewById(R.id.tv_rankBreak_teamA)).setText(match.getTeamA().getName());
            }
            if (match.getTeamB() != null) {
                ((TextView) findViewById(R.id.tv_rankBreak_teamB)).setText(match.getTeamB().getName());
            }
        }

        // A flag is loaded only when both the team and its URL exist, so a team without a flag
        // keeps the layout's default image.
        if (match.getTeamA()!=null && match.getTeamA().getFlagUrl()!=null) {
            GlideHelper.setImageWithURl(context, match.getTeamA().getFlagUrl(), (ImageView) findViewById(R.id.iv_rankBreak_teamA));
        }
        if (match.getTeamB()!=null && match.getTeamB().getFlagUrl()!=null) {
        GlideHelper.setImageWithURl(context, match.getTeamB().getFlagUrl(), (ImageView) findViewById(R.id.iv_rankBreak_teamB));
        }
        webView = findViewById(R.id.webview_calRank);
        webView.clearCache(true);
        webView.clearHistory();
        webView.getSettings().setJavaScriptEnabled(true);

        ((TextView) findViewById(R.id.tv_rankBreak_totalMoney_Val)).setText(context.getString(R.string.Rs)+" "+match.getPriceMoney());
        initUi();
        closePopUp();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Resumes a load that onStop cut off; the flag is cleared first so a later start does not
        // fetch again.
        if (reloadOnStart) {
            reloadOnStart = false;
            loadRankMatrix();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only a request still running sets reloadOnStart; a finished one leaves it false, so
        // reopening keeps the rows already shown without a new call.
        if (rankDisposable != null && !rankDisposable.isDisposed()) {
            rankDisposable.dispose();
            reloadOnStart = true;
        }
        rankDisposable = null;
    }

    private void closePopUp() {
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
    private void initUi() {
        GlideHelper.setImageDrawable(context, R.drawable.sdk_ic_close_black, ((ImageView) findViewById(R.id.iv_close)));
    }



            private void setDummyData() {
                for (int i=0; i<5; i++) {
                    rankMatrixDetails = new RankMatrix();

                    rankMatrixDetails.setRank("2nd");
                    rankMatrixDetails.setMoneyPool("Rs 10000");
                    matrixList.add(rankMatrixDetails);
                }
        }

    /**
     * Called from onNext on each 200 response; it builds a fresh adapter from matrixList and binds
     * the point-system click again each time.
     */
    private void setAdapter() {
        recyclerView = findViewById(R.id.recyclerView);
        adapter=new AdapterRankBreakup(context,matrixList);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        findViewById(R.id.tv_rankBreak_pointSystem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                openPointSystemDialog();
            }
        });
    }
    /**
     * The point-system dialog is shown before this one is dismissed, so the two are never open
     * together.
     */
    private void openPointSystemDialog() {

        new DialogPointSystem(context).show();
       dismiss();
    }
    /**
     * Public so callers can refresh, and it needs a non-null match for its id. Flow: showProgress,
     * request on IO, then onNext on the main thread hides the spinner and, on code 200, replaces
     * matrixList and calls setAdapter.
     */
    public void loadRankMatrix() {
        showProgress();
        ApiClient.get(Belmevik.getInstance().BASE_URL).create(ApiClient.ApiInterface.class).getPrizeMatrix(match.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<List<RankMatrix>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        rankDisposable = d;
                    }

                    @Override
                    public void onNext(Response<List<RankMatrix>> matrix) {
                        dismissProgress();
                        try {
                            // Non-200 responses leave the existing list in place with the spinner
                            // hidden; exceptions from the body or adapter setup are swallowed.
                            if (matrix.code() == 200) {
                                matrixList = matrix.body();
                                setAdapter();
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request only hides the spinner; the user sees no message.
                        rankDisposable = null;
                        dismissProgress();
                    }

                    @Override
                    public void onComplete() {
                        rankDisposable = null;
                    }
                });
    }
    /**
     * Null-checked because the spinner is looked up only after onCreate gets past the match check.
     */
    public void showProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.start();
        }
    }
    public void dismissProgress() {
        if (progressBar != null) {
            progressBar.stop();
            progressBar.setVisibility(View.GONE);
        }
    }
}
