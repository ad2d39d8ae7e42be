/*
 * Builds an invite popup whose instruction rows and title come from the master data when it holds
 * quiz data, or from a built-in two-line list otherwise. onCreate inflates the layout and sizes
 * the window. Then initUi fills the images, list and title, shareOnWhatsapp attaches the same
 * share action to five views, and closePopUp wires the close icon. Both helper steps look views up
 * with findViewById, so they must run after setContentView. Each share tap builds a new
 * ShareMessageToSocialMedia on the stored context and passes it the WhatsUpPackage constant.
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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmevik.library.Belmevik;
import com.belmevik.library.R;
import com.belmevik.library.admob.AdMobController;
import com.belmevik.library.dialog.adapter.AdapterFriendsInvite;
import com.belmevik.library.helper.glideHelper.GlideHelper;
import com.belmevik.library.model.master.MasterDataHolder;
import com.belmevik.library.utils.AndroidUtils;
import com.belmevik.library.utils.ShareMessageToSocialMedia;

import java.util.Arrays;
import java.util.List;

public class DialogInvite extends Dialog {
    Context context;
    RecyclerView rvPoints;
    ImageView iv_invite ;
    ImageView iv_BelmevikCircle ;
    TextView tvTitle;
    /**
     * Fallback rows used by initUi when no master quiz data is available; unlike the master-data
     * path, no empty entry is put in front of them.
     */
    String arr[] = {"1. Invite all your friends", "2. Ask Them to sign up using your invite code"};
    private AdapterFriendsInvite adapterReferal;
    RelativeLayout inviteWhatsapp;
    LinearLayout inviteLayout;

    private AdMobController adMobController;

    public DialogInvite(@NonNull Context context) {
        super(context);
        this.context = context;

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent window background lets only the layout's own drawn shapes show instead of
        // the default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // One analytics event is logged per onCreate, which runs when this dialog instance is
        // first built rather than on every later show.
        Belmevik.getInstance().getEventLogger().logFirebaseEvent("InviteCard_launch_Popup");
        setContentView(R.layout.dialog_sdk_invite);
        if(getWindow()!=null){
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The window is stretched to the screen's width while its height follows the content.
            this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // initUi runs before shareOnWhatsapp; both look up rvPoints, and the later lookup gets the
        // same view and adds a click listener to it.
        initUi();
        shareOnWhatsapp();
        closePopUp();

    }

    private void closePopUp() {
        // Tapping the close icon only dismisses the dialog; no event is logged.
        ImageView ivDismissPopup=findViewById(R.id.iv_close);
        ivDismissPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogInvite.this.dismiss();
            }
        });
    }
    private void shareOnWhatsapp() {
        // Of the five share targets wired here, only this button and ll_invite log the
        // Invite_Now_button_popup_launch event before sharing; the other three share without
        // logging.
        inviteWhatsapp = findViewById(R.id.btn_inviteWhatsapp);
        inviteWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Belmevik.getInstance().getEventLogger().logFirebaseEvent("Invite_Now_button_popup_launch");

                // A fresh share helper is built on each tap from the dialog's stored context.
                new ShareMessageToSocialMedia(context).shareTextUrl(ShareMessageToSocialMedia.WhatsUpPackage);

            }
        });

        inviteLayout=findViewById(R.id.ll_invite);
        inviteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Belmevik.getInstance().getEventLogger().logFirebaseEvent("Invite_Now_button_popup_launch");

                new ShareMessageToSocialMedia(context).shareTextUrl(ShareMessageToSocialMedia.WhatsUpPackage);


            }
        });
        iv_BelmevikCircle=findViewById(R.id.iv_BelmevikCircle);

        iv_BelmevikCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new ShareMessageToSocialMedia(context).shareTextUrl(ShareMessageToSocialMedia.WhatsUpPackage);
            }
        });

        iv_invite=findViewById(R.id.iv_invite);
        iv_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new ShareMessageToSocialMedia(context).shareTextUrl(ShareMessageToSocialMedia.WhatsUpPackage);
            }
        });

        rvPoints=findViewById(R.id.rvPoints);
        // A click delivered to the RecyclerView view itself triggers the same share as the invite
        // button.
        rvPoints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new ShareMessageToSocialMedia(context).shareTextUrl(ShareMessageToSocialMedia.WhatsUpPackage);
            }
        });

    }

    private void initUi() {


        // The close, invite and share icons are loaded from drawables through GlideHelper.
        GlideHelper.setImageDrawable(context, R.drawable.sdk_ic_close_black, (ImageView) findViewById(R.id.iv_close));
        GlideHelper.setImageDrawable(context, R.drawable.sdk_ic_dialog_invite, (ImageView) findViewById(R.id.iv_invite));
        GlideHelper.setImageDrawable(context, R.drawable.sdk_ic_share, (ImageView) findViewById(R.id.iv_share));


        rvPoints = findViewById(R.id.rvPoints);
        tvTitle = findViewById(R.id.tvTitle);

        MasterDataHolder masterDataHolder = AndroidUtils.getMasterData(context);

        // Both the holder and its quiz must be non-null; otherwise the fallback arr rows are shown
        // and tvTitle keeps its layout text.
        if (masterDataHolder != null && masterDataHolder.getQuiz() != null) {
            List<String> modelList = masterDataHolder.getQuiz().getInviteInstructions();
                        // An empty string is inserted at index 0 of the list from
                        // getInviteInstructions, so the adapter gets one more item than there are
                        // instructions; for example, three instructions become four rows. This
                        // changes the list object the getter returned.
                        modelList.add(0, "");
            adapterReferal = new AdapterFriendsInvite(context, modelList);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            rvPoints.setLayoutManager(layoutManager);
            rvPoints.setAdapter(adapterReferal);

            String title = masterDataHolder.getQuiz().getInviteHeader();
            // Concatenating with "" turns a null header into the text null instead of throwing.
            tvTitle.setText("" + title);

        } else {
            // Arrays.asList wraps arr in a fixed-size list backed by the array.
            adapterReferal = new AdapterFriendsInvite(context, Arrays.asList(arr));
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            rvPoints.setLayoutManager(layoutManager);
            rvPoints.setAdapter(adapterReferal);
        }


    }




}
