/*
 * Shows a placeholder image and, when one is given, a message for a quiz screen that has no video,
 * then logs an analytics event that names which video is missing. The ScreenInfo comes from the
 * arguments bundle built by getInstance and is read in onCreate. initUI runs from onCreateView, so
 * the text is set and the event is logged each time the view is created.
 */
package com.belmevik.library.activity.quizRoom.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmevik.library.Belmevik;
import com.belmevik.library.R;
import com.belmevik.library.activity.quizRoom.model.ScreenInfo;
import com.belmevik.library.helper.glideHelper.GlideHelper;

public class QuizNoVideoFragment extends MediaSupportFragment {

    private static final String ARG_SCREEN_INFO = "ARG_SCREEN_INFO";
    private ScreenInfo screenInfo;
    View rootView;

    public static QuizNoVideoFragment getInstance(ScreenInfo screenInfo){
        QuizNoVideoFragment fragment = new QuizNoVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARG_SCREEN_INFO,screenInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screenInfo = getArguments().getParcelable(ARG_SCREEN_INFO);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_sdk_no_video,container,false);
        initUI();
        return rootView;
    }

    private void initUI() {
        ImageView iv_noQuizVideo = rootView.findViewById(R.id.iv_noQuizVideo);
        GlideHelper.setImageDrawable(getActivity(),R.drawable.sdk_img_no_quiz_video,iv_noQuizVideo);
        // Both checks are needed: with no ScreenInfo or no text, the text view keeps its layout
        // default and no event is logged.
        if (screenInfo != null && screenInfo.getNoVideoText() != null){
            TextView tv_noVideo_text = rootView.findViewById(R.id.tv_noVideo_text);
            tv_noVideo_text.setText(screenInfo.getNoVideoText());
            try {
                // The text is compared with three string resources in turn, and any text matching
                // none of them falls through to the video 2 event; for example, the
                // before-last-video text logs "Video3_not_showing".
                if (screenInfo.getNoVideoText().equals(Belmevik.getInstance().application.getString(R.string.sdk_last_video))){//last video
                    Belmevik.getInstance().getEventLogger().logFirebaseEvent("Video4_not_showing");
                }else if (screenInfo.getNoVideoText().equals(Belmevik.getInstance().application.getString(R.string.sdk_before_last_video))){//before last video
                    Belmevik.getInstance().getEventLogger().logFirebaseEvent("Video3_not_showing");
                }else if (screenInfo.getNoVideoText().equals(Belmevik.getInstance().application.getString(R.string.sdk_video_one))){//video 1
                    Belmevik.getInstance().getEventLogger().logFirebaseEvent("Video1_not_showing");
                }else {//video 2
                    Belmevik.getInstance().getEventLogger().logFirebaseEvent("Video2_not_showing");
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
