/*
 * Plays one short sound at a time from the app's raw resources for the quiz screen, as a bound
 * service. A client binds, gets this instance through LocalBinder, and calls the play methods.
 * Every play method goes through playSound, which first stops and releases any current player, so
 * the single mediaPlayer field holds at most one live player. onDestroy calls stopSounds, so
 * playback ends when the service goes away.
 */
package com.belmevik.library.activity.quizRoom.quizHelper;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.belmevik.library.utils.Logger;

public class MediaControllerService extends Service {

    /**
     * Handed out by onBind to every client; its getService gives callers direct access to this
     * instance's public methods.
     */
    private final IBinder mBinder = new LocalBinder();
    MediaPlayer mediaPlayer;
    private String TAG = MediaControllerService.class.getSimpleName();

    public class LocalBinder extends Binder {
        public MediaControllerService getService() {
            // Return this instance so clients can call public methods
            return MediaControllerService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {

        return mBinder;
    }


    /**
     * Each constant's soundFileName is a raw resource name that playSound puts into an
     * android.resource URI.
     */
    public enum Sounds {
        BG_MUSIC("quiz_bgm"),
        ANSWER_CLICK("tap"),
        ON_TIME_UP("timeout"),
        TIC_TIC("tictic"),
        CORRECT_ANSWER("correct"),
        WRONG_ANSWER("wrong"),
        LIFE_USED("life_used"),
        ELIMINATED("eliminated");

        public final String soundFileName;

        Sounds(String soundFileName) {
            this.soundFileName = soundFileName;
        }
    }

    public void playLifeUsed() {
        playSound(Sounds.LIFE_USED.soundFileName, false);
    }

    public void playAnswerClick() {
        playSound(MediaControllerService.Sounds.ANSWER_CLICK.soundFileName, false);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        stopSounds();
    }

    public void playTimeTicSound() {
        playSound(MediaControllerService.Sounds.TIC_TIC.soundFileName, false);
    }

    public void playTimeUpSound() {
        playSound(MediaControllerService.Sounds.ON_TIME_UP.soundFileName, false);
    }

    public void playCorrectAnswerSound() {
        playSound(MediaControllerService.Sounds.CORRECT_ANSWER.soundFileName, false);
    }

    public void playIncorrectAnswerSound() {
        playSound(MediaControllerService.Sounds.WRONG_ANSWER.soundFileName, false);
    }

    public void playBGMSound(boolean loop) {
        playSound(MediaControllerService.Sounds.BG_MUSIC.soundFileName, loop);
    }

    /**
     * Can be called any number of times; with no player it does nothing. A failing stop is ignored
     * so that release still runs, and the field is nulled so the next playSound builds a fresh
     * player.
     */
    public void  stopSounds() {
        try {
            if (mediaPlayer != null) {
                try {
                    mediaPlayer.stop();
                } catch (Exception e) {
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }catch (Exception e){

        }
    }

    /**
     * Stopping first means any new cue cuts off the one playing. For example, playAnswerClick
     * during looping background music ends the music for good, since nothing restarts it here.
     */
    private void playSound(final String fileName, boolean loop) {

        stopSounds();
        try {
            Logger.e(TAG, "music file" + fileName);
            Uri notification = Uri.parse("android.resource://" + getPackageName() + "/raw/" + fileName);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(this, notification);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // prepare is synchronous and blocks the calling thread until the resource is ready.
            // Looping is set only after that, just before start.
            mediaPlayer.prepare();
            mediaPlayer.setLooping(loop);
            mediaPlayer.start();
        }catch (Exception e){
            // On any failure the half-built player is released and nulled, leaving the service
            // ready for the next cue.
            Logger.e(TAG, "could not play " + fileName + ": " + e);
            stopSounds();
        }
    }


}
