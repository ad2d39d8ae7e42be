/*
 * Shows the invite-friends dialog: a rules page in a WebView chosen by the app language, a title
 * with the referral amount from master data, the user's display name as the invite code, two fixed
 * steps in a RecyclerView, and share icons. Each share tap logs an analytics event and hands off
 * to ShareMessageToSocialMedia with a target app package, or an empty one for the general share.
 * The ad listener callbacks do nothing.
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
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmevik.library.Belmevik;
import com.belmevik.library.R;
import com.belmevik.library.admob.AdMobAdListener;
import com.belmevik.library.dialog.adapter.AdapterReferal;
import com.belmevik.library.model.User;
import com.belmevik.library.model.master.MasterDataHolder;
import com.belmevik.library.utils.AndroidUtils;
import com.belmevik.library.utils.ShareMessageToSocialMedia;

import java.util.ArrayList;

public class DialogReferal extends Dialog implements View.OnClickListener, AdMobAdListener {
    private Context context;
    /**
     * Fixed step texts passed to AdapterReferal, one row each.
     */
    private String arr[] = {"1. Invite all your friends", "2. Ask Them to sign up using your invite code"};

    public DialogReferal(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);

            if (getWindow() != null) {
                getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.dialog_sdk_invite_friend);
        // The layout is set after setContentView so the dialog spans the screen width.
        this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        init();
    }

    private void init() {
        RecyclerView rvPoints = findViewById(R.id.rvPoints);
        TextView tvInviteCode = findViewById(R.id.tvInviteCode);
        TextView tvTitle = findViewById(R.id.tvTitle);
        WebView webViewInvite = (WebView) findViewById(R.id.webViewInvite);
        // "en", "hi" and "kn" each get their own rules page; any other language code, such as "ta"
        // or "mr", gets the last page.
        if(Belmevik.getInstance().getBelmevikLanguage().codeStr.equals("en")) {
            webViewInvite.loadUrl("http://content.sample-host.example/betainviterules.html");
        } else if(Belmevik.getInstance().getBelmevikLanguage().codeStr.equals("hi")) {
            webViewInvite.loadUrl("http://content.sample-host.example/betainviteruleshi.html");
        }else if(Belmevik.getInstance().getBelmevikLanguage().codeStr.equals("kn")) {
            webViewInvite.loadUrl("http://content.sample-host.example/betainviteruleskn.html");
        } else {
            webViewInvite.loadUrl("http://content.sample-host.example/betainviterulesta.html");
        }
        MasterDataHolder masterDataHolder = AndroidUtils.getMasterData(context);
        // The title is set only when master data and its prediction section both exist; otherwise
        // the layout's default title stays.
        if (masterDataHolder != null && masterDataHolder.getPrediction() != null) {
            String amount = masterDataHolder.getPrediction().getReferralAmount();
            tvTitle.setText(context.getString(R.string.sdk_invite_friends_amp,amount));
        }
        User user = AndroidUtils.getUser(context);
        // With no saved user, the invite code field keeps its layout text.
        if (user != null) {
            tvInviteCode.setText(user.getDisplayName());
        }
        AdapterReferal adapterReferal = new AdapterReferal(context, arr);
        rvPoints.setLayoutManager(new LinearLayoutManager(context));
        rvPoints.setAdapter(adapterReferal);
        ImageView ivWhatsapp = findViewById(R.id.ivWhatsapp);
        ImageView ivInsta = findViewById(R.id.ivInsta);
        ImageView ivFb = findViewById(R.id.ivFb);
        ImageView ivMore = findViewById(R.id.ivMore);
        ivWhatsapp.setOnClickListener(this);
        ivInsta.setOnClickListener(this);
        ivFb.setOnClickListener(this);
        ivMore.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One handler for the four share icons, matched by view id; clicks from any other view do
        // nothing.
        int id = v.getId();
        if (id == R.id.ivWhatsapp) {
            Belmevik.getInstance().getEventLogger().logFirebaseEvent("Whatsapp_get_10");
            new ShareMessageToSocialMedia(context).shareTextUrl(ShareMessageToSocialMedia.WhatsUpPackage);
        } else if (id == R.id.ivInsta) {
            Belmevik.getInstance().getEventLogger().logFirebaseEvent("Instagram_Get_10");
            new ShareMessageToSocialMedia(context).shareTextUrl(ShareMessageToSocialMedia.InstagramPackage);
        } else if (id == R.id.ivFb) {
            Belmevik.getInstance().getEventLogger().logFirebaseEvent("Facebook_Get_10");
            new ShareMessageToSocialMedia(context).shareTextUrl(ShareMessageToSocialMedia.Facebookackage);
        } else if (id == R.id.ivMore) {
            Belmevik.getInstance().getEventLogger().logFirebaseEvent("More_Get_10");
            // The more icon passes an empty package string instead of naming a target app.
            new ShareMessageToSocialMedia(context).shareTextUrl("");
        }
    }

    @Override
    public void onAdError(ArrayList<String> strings) {

    }

    @Override
    public void onAdSuccess() {

    }
}
