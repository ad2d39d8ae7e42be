/*
 * Builds a share popup that fills an instruction list, header image and title from the master quiz
 * data, falling back to a built-in list, and shows the current user's display name as the invite
 * code. onCreate removes the title bar, makes the background transparent, inflates the layout and
 * sizes the window before init looks up and fills the views. Four icon views use this dialog as
 * their click listener. onClick tells them apart by view id, logs an event and hands a package
 * constant to ShareMessageToSocialMedia. The ad listener callbacks are empty.
 */
package com.belmevik.library.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmevik.library.Belmevik;
import com.belmevik.library.R;
import com.belmevik.library.admob.AdMobAdListener;
import com.belmevik.library.dialog.adapter.AdapterFriendsInvite;
import com.belmevik.library.helper.glideHelper.GlideHelper;
import com.belmevik.library.model.User;
import com.belmevik.library.model.master.MasterDataHolder;
import com.belmevik.library.utils.AndroidUtils;
import com.belmevik.library.utils.ShareMessageToSocialMedia;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DialogInviteFriends extends Dialog implements View.OnClickListener, AdMobAdListener {

    private Context context;
    private RecyclerView rvPoints;
    private TextView tvInviteCode;
    private ImageView ivHeader;
    private TextView tvTitle;
    /**
     * The fallback rows start with an empty string, matching the shape the master-data path
     * produces by prepending one.
     */
    String arr[] = {"", "1. Invite all your friends", "2. Invite all your friends", "3. Invite all your friends", "4. Ask Them to sign up using your invite code"};
    private AdapterFriendsInvite adapterReferal;

    private ImageView ivWhatsapp;
    private ImageView ivInsta;
    private ImageView ivFb;
    private ImageView ivMore;


    public DialogInviteFriends(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // requestWindowFeature has to be called before setContentView; the try block lets
            // onCreate go on to inflate the layout even if this step throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (getWindow() != null) {
                getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.dialog_sdk_invitefriend);
        // The window width matches the screen and its height follows the content.
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);

        if(getWindow()!=null){
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        }


        init();


    }

    private void init() {
        rvPoints = findViewById(R.id.rvPoints);
        tvInviteCode = findViewById(R.id.tvInviteCode);
        ivHeader = findViewById(R.id.ivHeader);
        tvTitle = findViewById(R.id.tvTitle);
        MasterDataHolder masterDataHolder = AndroidUtils.getMasterData(context);
        if (masterDataHolder != null && masterDataHolder.getQuiz() != null) {
            List<String> modelList = masterDataHolder.getQuiz().getInviteInstructions();
                        // Prepends an empty entry, so two instructions from getInviteInstructions
                        // reach the adapter as three rows; the list returned by the getter is
                        // itself changed.
                        modelList.add(0, "");
            adapterReferal = new AdapterFriendsInvite(context, modelList);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            rvPoints.setLayoutManager(layoutManager);
            rvPoints.setAdapter(adapterReferal);

            String imageUrl = masterDataHolder.getQuiz().getInviteUrl();

            GlideHelper.setImageWithURl(context, imageUrl, ivHeader);
            // FIT_XY stretches the loaded header image to the view's bounds without keeping its
            // aspect ratio.
            ivHeader.setScaleType(ImageView.ScaleType.FIT_XY);

            String title = masterDataHolder.getQuiz().getInviteHeader();
            // A null header becomes the text null through the string concatenation.
            tvTitle.setText("" + title);

        } else {
            // In this path ivHeader and tvTitle are left as the layout defines them.
            adapterReferal = new AdapterFriendsInvite(context, Arrays.asList(arr));
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            rvPoints.setLayoutManager(layoutManager);
            rvPoints.setAdapter(adapterReferal);
        }
        // The invite code shown is the user's display name; when no user is stored, tvInviteCode
        // keeps its layout text.
        User user = AndroidUtils.getUser(context);
        if (user != null) {
            String refferalCode = user.getDisplayName();
            tvInviteCode.setText(refferalCode);
        }
        ivWhatsapp = findViewById(R.id.ivWhatsapp);
        ivInsta = findViewById(R.id.ivInsta);
        ivFb = findViewById(R.id.ivFb);
        ivMore = findViewById(R.id.ivMore);
        // All four icons route to this dialog's onClick, which dispatches on the view id.
        ivWhatsapp.setOnClickListener(this);
        ivInsta.setOnClickListener(this);
        ivFb.setOnClickListener(this);
        ivMore.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each branch logs its own event name and then shares; ids other than the four icons do
        // nothing.
        if (id == R.id.ivWhatsapp) {
            Belmevik.getInstance().getEventLogger().logFirebaseEvent("Whatsapp_get_20K");
            new ShareMessageToSocialMedia(context).shareTextUrl(ShareMessageToSocialMedia.WhatsUpPackage);
        } else if (id == R.id.ivInsta) {
            Belmevik.getInstance().getEventLogger().logFirebaseEvent("Instagram_Get_20K");
            new ShareMessageToSocialMedia(context).shareTextUrl(ShareMessageToSocialMedia.InstagramPackage);
        } else if (id == R.id.ivFb) {
            Belmevik.getInstance().getEventLogger().logFirebaseEvent("Facebook_Get_20K");
            new ShareMessageToSocialMedia(context).shareTextUrl(ShareMessageToSocialMedia.Facebookackage);
        } else if (id == R.id.ivMore) {
            Belmevik.getInstance().getEventLogger().logFirebaseEvent("More_Get_20K");
            // The More icon passes an empty string instead of one of the package constants.
            new ShareMessageToSocialMedia(context).shareTextUrl("");
        }
    }

    /**
     * The ad callbacks are empty, so ad results cause no change in this dialog.
     */
    @Override
    public void onAdSuccess() {

    }

    @Override
    public void onAdError(ArrayList<String> errorCodes) {

    }

    /**
     * The empty override adds no keyboard shortcut groups to data.
     */
    @Override
    public void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> data, @Nullable Menu menu, int deviceId) {

    }
}
