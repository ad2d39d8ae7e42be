/*
 * Base fragment that loops one background music track from the app's raw resources at low volume,
 * keeping at most one player alive; stopBackGround releases it so a later playInBackGround builds
 * a fresh one.
 */
package com.belmevik.library.activity.quizRoom.fragments;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.belmevik.library.activity.quizRoom.quizHelper.MediaControllerService;

public class MediaSupportFragment extends Fragment {
    private MediaPlayer backGroundMediaPlayer;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void playInBackGround() {
        try {
            Uri soundPath = Uri.parse("android.resource://" + getActivity().getPackageName() + "/raw/"
                    + MediaControllerService.Sounds.BG_MUSIC.soundFileName);
            // An existing player means music was already started, so a second call does not layer
            // another track.
            if (backGroundMediaPlayer != null) {
                return;
            }
            backGroundMediaPlayer = new MediaPlayer();
            backGroundMediaPlayer.setDataSource(getActivity(), soundPath);
            backGroundMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            backGroundMediaPlayer.setVolume(0.09f, 0.09f);
            // prepare() is synchronous, so start() only runs on a ready player; any failure in
            // these steps is silently ignored.
            backGroundMediaPlayer.prepare();
            backGroundMediaPlayer.setLooping(true);
            backGroundMediaPlayer.start();


        } catch (Exception e) {
        }
    }

    public void stopBackGround() {
        try {
            if (backGroundMediaPlayer != null) {
                if (backGroundMediaPlayer.isPlaying()) {
                    backGroundMediaPlayer.stop();
                }
                backGroundMediaPlayer.release();
                // Nulling the field after release lets the next playInBackGround pass its
                // early-return check.
                backGroundMediaPlayer = null;
            }
        } catch (Exception e) {
        }
    }
}
