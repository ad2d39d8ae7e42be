/*
 * Offers two ways to make up a coin shortfall: watching a rewarded video or sharing an invite
 * message. The shortfall arrives as the "VideoCoins" argument from newInstance and is read in
 * onCreate. The watch button builds an ordered ad-network list and passes it to loadAd, which
 * takes the first entry and keeps the rest as fallbacks. UpdateCoin credits coins on the server
 * and caches the returned balance under the same preferences key the match info screen reads. A
 * back press pops the back stack.
 */
package com.belmevik.library.cricketprediction.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.belmevik.library.Belmevik;
import com.belmevik.library.R;
import com.belmevik.library.client.ApiClient;
import com.belmevik.library.cricketprediction.match.MatchInfoActivity;
import com.belmevik.library.rewardedVideo.RewardedVideoGameJoinController;
import com.belmevik.library.utils.AndroidUtils;
import com.belmevik.library.utils.Logger;
import com.belmevik.library.utils.ShareMessageToSocialMedia;
import com.belmevik.library.utils.SharedPrefController;
import com.belmevik.library.widget.circleindicator.WhorlView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class FragmentWatchInvite extends Fragment implements View.OnClickListener ,MatchInfoActivity.FragmentBackPressedInterface {
    public static String TAG= "FragmentWatchInvite";
    Context context;
    /**
     * Coins still missing to pay the entry; this is 0 when no arguments were set, because getLong
     * returns 0 for a missing key.
     */
    long neededCoins;
    ArrayList<String> adPreference;
    private WhorlView progressBar;
    /**
     * Holds the coin-credit subscription so onStop can cancel it.
     */
    CompositeDisposable compositeDisposable = new CompositeDisposable();
    private RewardedVideoGameJoinController mRewardedVideoAd;

    public FragmentWatchInvite() {

    }
    /**
     * Stores the shortfall under "VideoCoins", the key onCreate reads, so it survives recreation
     * of the fragment.
     */
    public static FragmentWatchInvite newInstance(long neededCoins){
        Bundle bundle = new Bundle();
        bundle.putLong("VideoCoins",neededCoins);
        FragmentWatchInvite fragment = new FragmentWatchInvite();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null){
            neededCoins = getArguments().getLong("VideoCoins");
        }

    }

    /**
     * Kept because showProgress and dismissProgress look up the watch button inside it.
     */
    View rootView;
    int count = 0;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates, then registers with the host for back presses; the cast requires the host to
        // be MatchInfoActivity.
        rootView = inflater.inflate(R.layout.fragment_sdk_watch_and_invite, container, false);
        Belmevik.getInstance().getEventLogger().logFirebaseEvent("WatchVideo_Invite_Screen");
        ((MatchInfoActivity) getActivity()).BackPressed(this);
        ((TextView) rootView.findViewById(R.id.btn_watchVideo)).setOnClickListener(this);
        progressBar = rootView.findViewById(R.id.progressbar);
        ((TextView) rootView.findViewById(R.id.btn_inviteFriends)).setOnClickListener(this);
        // Set after the listeners are wired; it is used only later, so the order makes no
        // difference here.
        context = getActivity();
        return rootView;
    }


    @Override
    public void onClick(View view) {
        // The checks are separate ifs, but a view has one id, so only one branch runs per click.
        if (view.getId() == R.id.btn_watchVideo) {
            Belmevik.getInstance().getEventLogger().logFirebaseEvent("WatchVideo_Button");
                initAdPreference();
        }
        if (view.getId() == R.id.btn_inviteFriends) {
            Belmevik.getInstance().getEventLogger().logFirebaseEvent("Invite_WhatsApp_Button");
            // The message is shared through ShareMessageToSocialMedia, aimed at its WhatsUpPackage
            // target.
            new ShareMessageToSocialMedia(getActivity()).shareTextUrl(ShareMessageToSocialMedia.WhatsUpPackage);
        }

    }

    /**
     * Takes the head of the list as the network to use now and removes it. The list itself is
     * changed, so the caller's list keeps only the fallbacks. Example: [AdMob, Unity] gives AdMob
     * now and leaves [Unity]. A null or empty list does nothing.
     */
    public void loadAd(ArrayList<String> adNetworkPreference) {
        if (adNetworkPreference != null && adNetworkPreference.size() > 0) {
            String currentAdPreference = adNetworkPreference.get(0);
            adNetworkPreference.remove(0);

            for (String p : adNetworkPreference) {
                // Logs the fallbacks that remain.
                Logger.i(TAG, p);
            }

            // Neither ad network loads anything here.
            switch (currentAdPreference) {
                case "AdMob":

                    break;

                case "Unity":
                    break;

            }
        }

    }

    /**
     * List order is priority order for loadAd: AdMob first, then Unity.
     */
    public void initAdPreference() {
        adPreference = new ArrayList<>();
        adPreference.add("AdMob");
        adPreference.add("Unity");
        loadAd(adPreference);
    }
    /**
     * Detaches the watch button's listener while the spinner runs, blocking repeated taps; it does
     * nothing when the spinner view is absent.
     */
    public void showProgress() {
        if (progressBar != null) {
            (rootView.findViewById(R.id.btn_watchVideo)).setOnClickListener(null);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.start();
        }
    }

    /**
     * Restores the watch button's listener and hides the spinner.
     */
    public void dismissProgress() {
        if (progressBar != null) {
            (rootView.findViewById(R.id.btn_watchVideo)).setOnClickListener(this);
            progressBar.stop();
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Credits coins on the server with the reason "Rewarded Videos-1"; the reply body is the new
     * balance. The request runs on the io scheduler, the callbacks run on the main thread, and the
     * subscription is tracked so onStop can cancel it.
     */
    public void UpdateCoin(int coins ) {
        String username = AndroidUtils.getUserId(getActivity());
        ApiClient.ApiInterface apiService = ApiClient.get(Belmevik.getInstance().BASE_URL).create(ApiClient.ApiInterface.class);
        String appName = getString(R.string.sdk_app_name_service);
        apiService.UpdateCoinOnServer(username,  String.valueOf(coins),"Rewarded Videos-1" ,appName).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Response<ResponseBody>>() {
            @Override
            public void onSubscribe(Disposable d) {
                compositeDisposable.add(d);
            }

            @Override
            public void onNext(Response<ResponseBody> responseBodyResponse) {
                try {
                    if (responseBodyResponse.code()==200) {
                        // The toast appears on any 200 reply, before the body is parsed.
                        Toast.makeText(getActivity(),getResources().getString(R.string.sdk_added_coin),Toast.LENGTH_LONG).show();
                        String coins = responseBodyResponse.body().string();
                        if (coins !=null){
                            // The trimmed body must parse as an int. A negative value is not
                            // stored, and a parse failure is swallowed, leaving the old balance.
                            int coin = Integer.parseInt(coins.trim());
                            if(coin>=0){
                                // Parsed again as a long for storage under the key
                                // FragmentMatchInfo reads.
                                SharedPrefController.getSharedPreferencesController(getActivity()).setLongValue("com.belmevik.library.Coins", Long.parseLong(coins.trim()));
                            }

                        }
                    }
                    } catch (Exception e) {
                }
            }

            @Override
            public void onError(Throwable e) {
                // An error only shows a toast; the cached balance is unchanged.
                Toast.makeText(getActivity(), "Could not add coins. Please try again.", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // clear disposes the pending request but leaves the container usable for later ones.
        compositeDisposable.clear();
    }

    @Override
    public void fragmentBackPressed() {
        // Pops this screen, returning to whatever is below it on the back stack.
        getActivity().getSupportFragmentManager().popBackStack();
    }
}
