/*
 * Shows a match-specific prompt and a list of app-install campaigns the user can act on to earn
 * coins. The host passes a Match through newInstance; onCreate restores it, and onCreateView
 * creates an EarnCoinPresenter bound to this view before init fills the header and asks the
 * presenter for campaigns. The presenter answers through the EarnCoinView callbacks: showCampaign
 * fills the list, and showProgress and dismissProgress toggle one shared progress dialog. When the
 * campaign adapter reports its install dialog dismissed, the host activity is closed.
 */
package com.belmevik.library.cricketprediction.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmevik.library.BasePresenter;
import com.belmevik.library.R;
import com.belmevik.library.activity.earncoins.EarnCoinContract;
import com.belmevik.library.activity.earncoins.EarnCoinPresenter;
import com.belmevik.library.campaign.AdapterCampaignInstall;
import com.belmevik.library.campaign.Campaign;
import com.belmevik.library.campaign.CampaignUtils;
import com.belmevik.library.dialog.DialogProgress;
import com.belmevik.library.model.Match;

import java.util.ArrayList;

public class FragmentAppInstall extends Fragment implements EarnCoinContract.EarnCoinView, AdapterCampaignInstall.InstallDialogDismissListener {
    private View rootView;
    private Context context;
    /**
     * Bundle key under which newInstance stores the Match parcelable and onCreate reads it back.
     */
    private static String TAG_MATCH = "matchId";
    private EarnCoinPresenter earnCoinPresenter;
    private TextView tvCoinEarned;
    private DialogProgress dialogProgress;
    private TextView tvWatchInstallAndEarn;
    private RecyclerView rvInstall;
    private Match ActiveMatch;

    /**
     * Puts the match in the fragment arguments rather than a field, so onCreate can read it back
     * from getArguments().
     */
    public static FragmentAppInstall newInstance(Match cricketMatch) {
        Bundle args = new Bundle();
        args.putParcelable(TAG_MATCH, cricketMatch);
        FragmentAppInstall fragment = new FragmentAppInstall();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setPresenter(BasePresenter presenter) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without a match in the arguments, ActiveMatch stays null and init leaves the header text
        // as the layout defines it.
        if (arguments != null && arguments.containsKey(TAG_MATCH)) {
            ActiveMatch = arguments.getParcelable(TAG_MATCH);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.sdk_trans_install_app_and_earn_coin, container, false);
        earnCoinPresenter = new EarnCoinPresenter(this, getActivity());
        // The presenter is handed a reference to itself after construction; the fragment keeps no
        // other link between them.
        earnCoinPresenter.setEarnCoinPresenter(earnCoinPresenter);
        // showProgress and showCampaign build their dialog and adapter from context, so it is set
        // before init() sends the campaign request.
        context = getActivity();
        init();
        return rootView;
    }

    private void getCampaignList() {
        earnCoinPresenter.getAllCampaigns();

    }

    @Override
    public void init() {
        tvCoinEarned = (TextView) rootView.findViewById(R.id.tvCoinEarned);
        // The coin balance is written and then hidden at once, so it takes up no space in the
        // layout.
        tvCoinEarned.setText("" + earnCoinPresenter.getUserCoin());
        tvCoinEarned.setVisibility(View.GONE);
        tvWatchInstallAndEarn = (TextView) rootView.findViewById(R.id.tvWatchInstallAndEarn);
        rvInstall = (RecyclerView) rootView.findViewById(R.id.rvWatchInstall);
        if (ActiveMatch != null) {
            // Builds the "TeamA vs TeamB" label that fills the placeholder of the
            // sdk_india_pakistan string resource.
            String str = ActiveMatch.getTeamA().getName() + " vs " + ActiveMatch.getTeamB().getName();
            String string = getString(R.string.sdk_india_pakistan, str);
            tvWatchInstallAndEarn.setText(string);
        }
        getCampaignList();
    }

    @Override
    public void showCampaign(ArrayList<Campaign> campaignList) {

        // The raw list is passed through CampaignUtils before display, so the adapter only
        // receives what getCampaign returns from it.
        ArrayList<Campaign> campaign = new CampaignUtils(campaignList, context).getCampaign();
        AdapterCampaignInstall install = new AdapterCampaignInstall(context, campaign, 1, ActiveMatch);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        rvInstall.setAdapter(install);
        rvInstall.setLayoutManager(manager);
        // Registers this fragment so that onDismissProgress runs when the adapter's install dialog
        // closes.
        install.setInstallDialogDismissListener(this);
    }

    @Override
    public void showProgress() {

        // Creates the dialog on the first call and reuses it afterwards, so repeated calls never
        // stack several dialogs.
        if (dialogProgress != null) {
            dialogProgress.show();
        } else {
            dialogProgress = new DialogProgress(context);
            dialogProgress.show();
        }
    }

    @Override
    public void dismissProgress() {
        // Safe to call before showProgress or twice in a row, because a missing or hidden dialog
        // is skipped.
        if (dialogProgress != null && dialogProgress.isShowing()) {
            dialogProgress.dismiss();
        }

    }

    @Override
    public void getCampagins() {
        earnCoinPresenter.getAllCampaigns();

    }

    @Override
    public void onDismissProgress() {
        // Finishes the host activity once the adapter reports its install dialog dismissed; it
        // does nothing if the fragment is already detached.
        if (getActivity() != null)
            getActivity().finish();

    }

}
