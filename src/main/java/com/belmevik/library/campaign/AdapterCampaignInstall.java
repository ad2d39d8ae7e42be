/*
 * Shows a list of campaigns as rows with an app name, an icon and an Install button, and starts
 * the install flow when a row or its button is tapped. A campaign type of 1 shows the bare name
 * and ties the campaign to the given match; any other type adds a coloured, bold coin reward. On a
 * tap the holder stamps the campaign, rewrites its URL through modifiedUrl and opens
 * DialogRedirectToPlaystore, which calls the registered InstallDialogDismissListener when
 * dismissed. It then adds the campaign id to the int list stored under "campaignInitiator" and
 * saves the campaign itself under its id, so the preference store holds each clicked campaign.
 */
package com.belmevik.library.campaign;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmevik.library.R;
import com.belmevik.library.cricketprediction.match.adapters.AdapterCricketPrediction;
import com.belmevik.library.dialog.DialogRedirectToPlaystore;
import com.belmevik.library.helper.glideHelper.GlideHelper;
import com.belmevik.library.model.Match;
import com.belmevik.library.model.User;
import com.belmevik.library.service.StartForgroundInstallationsService;
import com.belmevik.library.utils.AndroidUtils;
import com.belmevik.library.utils.AppPreferenceManager;
import com.belmevik.library.utils.Logger;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdapterCampaignInstall extends RecyclerView.Adapter {

    private String TAG = AdapterCricketPrediction.class.getSimpleName();
    private Context context;
    /**
     * The constructor replaces this with the caller's list reference; getItemCount reports zero
     * rows when that reference is null.
     */
    private ArrayList<Campaign> campaigns = new ArrayList<>();
    private AppPreferenceManager appPreferenceManager;
    /**
     * A value of 1 shows plain app names and sets the match id on click; any other value shows the
     * coin reward text.
     */
    private int CampaignType;
    private Match match;
    /**
     * Must be set before a redirect dialog is dismissed, because onDismiss calls it without a null
     * check.
     */
    private InstallDialogDismissListener installDialogDismissListener;

    public AdapterCampaignInstall(Context context, ArrayList<Campaign> campaigns, int CampaignType, Match match) {
        this.context = context;
        this.campaigns = campaigns;
        this.appPreferenceManager = AppPreferenceManager.getManager();
        this.CampaignType = CampaignType;
        this.match = match;


    }

    // tags the click id with the user id and fills in the advertising id placeholder
    private String modifiedUrl(String url, String clickId) {


        Logger.i("modifiedUrl", url);
        User user = AndroidUtils.getUser(context);
        // Stays empty unless no advertising id is stored, in which case the device's Android id is
        // read instead.
        String androidID = "";
        String googleAdId = AppPreferenceManager.getManager().getString("googleAdId");
        if (url != null) {

            // Example: with clickId "abc" and user 42, the first "=abc" becomes "=abc_U_42".
            // Both replaceFirst and contains treat click_id literally.
            String click_id = "=" + clickId;
            // A null clickId becomes the literal text "=null", so only a URL containing that text
            // is changed; the user id is read whenever the URL is non-null.
            String replace = click_id + "_U_" + user.getId();
            if (url.contains(click_id)) {
                url = url.replaceFirst(Pattern.quote(click_id), Matcher.quoteReplacement(replace));
                Logger.i("modifiedUrl", url);

            }
        }

        // Only one placeholder kind is handled per call: when ADV_ID is present, ADVR_ID is left
        // alone. String.replace substitutes every occurrence, so "?a=ADV_ID&b=ADV_ID" with stored
        // id g1 becomes "?a=g1&b=g1".
        if (url != null && url.contains("ADV_ID")) {
            Logger.i(TAG, "init: contains avd" + url);
            if (googleAdId == null)
                androidID = AndroidUtils.getAndroidId(context);

            // The stored advertising id takes priority and the Android id is the fallback; if both
            // are null the placeholder stays in the URL.
            if (googleAdId != null) {
                url = url.replace("ADV_ID", googleAdId);
                Logger.i(TAG, "init: contains avd with google id " + url);

            } else if (androidID != null) {
                url = url.replace("ADV_ID", androidID);
                Logger.i(TAG, "init: contains avd with android id " + url);

            } else {
                Logger.i(TAG, "init: contains avd without android id " + url);

            }

        } else if (url != null && url.contains("ADVR_ID")) {
        Logger.i(TAG, "init: contains avd" + url);
        if (googleAdId == null)
            androidID = AndroidUtils.getAndroidId(context);

        if (googleAdId != null) {
            url = url.replace("ADVR_ID", googleAdId);
            Logger.i(TAG, "init: contains avd with google id " + url);

        } else if (androidID != null) {
            url = url.replace("ADVR_ID", androidID);
            Logger.i(TAG, "init: contains avd with android id " + url);

        } else {
            Logger.i(TAG, "init: contains avd without android id " + url);

        }

    }
        // Returns null when the campaign had no URL, since every rewrite step is skipped for null.
        return url;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Every view type inflates the same row layout, so the per-campaign view types from
        // getItemViewType only separate holder pools.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.sdk_item_watch_and_install, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder) holder).setViewData(position);

    }

    @Override
    public int getItemCount() {
        if (campaigns != null)
            return campaigns.size();
        else
            return 0;
    }

    /**
     * Uses the campaign id as the view type; the cast to int keeps only the low 32 bits of the
     * long id.
     */
    public int getItemViewType(int position) {

        return (int) campaigns.get(position).getId();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tvItemWatchInstall;
        private ImageView ivItemWatchInstall;
        private Button btnItemWatch;

        ViewHolder(View itemView) {
            super(itemView);
            tvItemWatchInstall = itemView.findViewById(R.id.tvItemWatchInstall);
            ivItemWatchInstall = itemView.findViewById(R.id.ivItemWatchInstall);
            btnItemWatch = itemView.findViewById(R.id.btnItemWatch);
            // Both the whole row and its button route to this holder's onClick, so either tap
            // starts the same install flow.
            itemView.setOnClickListener(this);
            btnItemWatch.setOnClickListener(this);

        }

        public void setViewData(int position) {

            if (campaigns.size() > 0) {
                // The local name shadows the adapter's list, which is why the outer list is
                // reached through AdapterCampaignInstall.this.
                Campaign campaigns = AdapterCampaignInstall.this.campaigns.get(position);
                if (campaigns != null) {
                    if (campaigns.getAppName() != null) {
                        if (CampaignType == 1) {
                            tvItemWatchInstall.setText("" + campaigns.getAppName());
                        } else {
                            // Example: app "Foo" with 50 coins shows "Foo & get 50 Coins", and
                            // setTvColors then styles "50 Coins".
                            tvItemWatchInstall.setText(campaigns.getAppName() + " & get " + campaigns.getCoins() + " Coins");
                            setTvColors(tvItemWatchInstall, campaigns.getCoins() + " Coins");
                        }
                    }
                    if (campaigns.getIconImageUrl() != null)
                        GlideHelper.setImageWithURl(context, campaigns.getIconImageUrl(), ivItemWatchInstall);
                }
                // The button label is set even when the campaign at this position is null.
                btnItemWatch.setText("Install");
            }

        }

        /**
         * Colours and bolds the first occurrence of replace in the view's current text. For "Foo &
         * get 50 Coins" and "50 Coins", beg is 10 and the spans cover indexes 10 to 18.
         */
        private void setTvColors(TextView textView, String replace) {

            String tx = textView.getText().toString();
            SpannableString ss = new SpannableString(tx);

            int beg = tx.indexOf(replace);
            // This is a length, not an end index, so both spans run from beg to beg plus this
            // length.
            int end = replace.length();

            ForegroundColorSpan fcsRed = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.sdk_coin_color));

            ss.setSpan(fcsRed, beg, end + beg, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            StyleSpan boldSpan = new StyleSpan(android.graphics.Typeface.BOLD);

            ss.setSpan(boldSpan, beg, end + beg, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            textView.setText(ss);
        }

        @Override
        public void onClick(View view) {

            // Any exception in this flow, including a list lookup with a stale position, is
            // printed and ends the click handling.
            try {
                Intent intent = new Intent(context, StartForgroundInstallationsService.class);
                // The foreground service is started only on Android O and later; earlier versions
                // skip it and continue with the redirect.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && context != null)
                    context.startForegroundService(intent);
                // getAdapterPosition gives the clicked row's current position in the list, not the
                // position it had when bound.
                Campaign campaign = campaigns.get(getAdapterPosition());
                campaign.setCampaignInitiator(CampaignType);
                if (CampaignType == 1 && match != null) {
                    campaign.setMatchId(match.getId());
                }
                String url = campaign.getUrl();
                // The install time is the moment of the click, stamped before the URL is rewritten
                // and the dialog opens.
                campaign.setInstallTime(System.currentTimeMillis());
                url = modifiedUrl(url, campaign.getClickId());
                DialogRedirectToPlaystore dialogRedirectToPlaystore = new DialogRedirectToPlaystore(context, url);
                dialogRedirectToPlaystore.show();
                // The dismiss listener is attached right after show; dismissal then forwards to
                // the adapter's InstallDialogDismissListener.
                dialogRedirectToPlaystore.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        Logger.e(TAG,"onDismiss listener");
                        installDialogDismissListener.onDismissProgress();
                    }
                });

                // Each campaign id is added at most once, but a repeat click still overwrites the
                // stored campaign with its newest install time and initiator.
                ArrayList<Integer> listCampaignInitiator = appPreferenceManager.getListInt("campaignInitiator");
                if (listCampaignInitiator.contains((int) campaign.getId())) {
                    Logger.e(TAG, "campaign started id ");
                } else {
                    listCampaignInitiator.add((int) campaign.getId());
                }
                // The key is the campaign id as text; for example, id 17 is stored under "17".
                appPreferenceManager.putObject("" + campaign.getId(), campaign);

                // The list is written back on every click, even when the id was already present.
                appPreferenceManager.putListInt("campaignInitiator", listCampaignInitiator);


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setInstallDialogDismissListener(InstallDialogDismissListener installDialogDismissListener) {
        this.installDialogDismissListener = installDialogDismissListener;
    }

    /**
     * Lets the owner of the adapter react when a Play Store redirect dialog closes.
     */
    public interface InstallDialogDismissListener {
        void onDismissProgress();
    }
}
