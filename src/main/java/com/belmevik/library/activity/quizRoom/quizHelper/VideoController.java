/*
 * Plays a locally stored quiz video in an ExoPlayer PlayerView, starting at an offset so that
 * playback lines up with elapsed time. startVideo builds a player and a file-backed media source,
 * then seeks. On ready, the listener shows the view, stops the activity's background audio and
 * sets isRunning. On end, it fades the view, releases the player and resumes background audio. The
 * activity must be a QuizRoomActivity, because the listener and onStop cast to it. A playback
 * error shows DialogNoHelper, which is dismissed on the next ready, end, release or onStop.
 */
package com.belmevik.library.activity.quizRoom.quizHelper;

import android.app.Activity;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.belmevik.library.activity.quizRoom.QuizRoomActivity;
import com.belmevik.library.dialog.DialogNoHelper;
import com.belmevik.library.utils.Logger;

import java.io.File;

public class VideoController {

    /**
     * Set true on STATE_READY and false on STATE_ENDED. onStop and removeForcefully leave it
     * unchanged.
     */
    public boolean isRunning = false;
    public String TAG = VideoController.class.getSimpleName();
    Activity activity;
    DialogNoHelper dialogNoHelper;

    private final PlayerView playerView;
    private SimpleExoPlayer player;

    public VideoController(Activity activity, PlayerView playerView) {
        this.activity = activity;
        this.playerView = playerView;
    }

    /**
     * diff is the seek position in milliseconds. folder is relative to the external storage root.
     */
    public void startVideo(String file, long diff, final String folder) {
        initializePlayer(file , diff, folder);
    }

    private void initializePlayer(final String file, long diff,final String folder) {
        // The new player replaces whatever the field held. releasePlayer and removeForcefully
        // reach the player only through this field.
        player = ExoPlayerFactory.newSimpleInstance(this.activity,
                new DefaultTrackSelector());
        playerView.setPlayer(player);
        player.setPlayWhenReady(true);





        File baseFolder = Environment.getExternalStorageDirectory();
        File VideoFile = new File(baseFolder + "/" + folder, file);
        Logger.d(TAG,"VIDEO_FILE ="+VideoFile.getPath());

        DataSpec dataSpec = new DataSpec(Uri.fromFile(VideoFile));
        final FileDataSource fileDataSource = new FileDataSource();
        try {
            // Opening the source is what makes getUri return a value for the media source below. A
            // failure is only printed.
            fileDataSource.open(dataSpec);
        } catch (FileDataSource.FileDataSourceException e) {
            e.printStackTrace();
        }
        // Every call returns the same instance instead of a new source.
        DataSource.Factory factory = new DataSource.Factory() {
            @Override
            public DataSource createDataSource() {
                return fileDataSource;
            }
        };
        ExtractorMediaSource audioSource = new ExtractorMediaSource(fileDataSource.getUri(),
                factory, new DefaultExtractorsFactory(), null, null);
        try {
            // Closed once the source is built; the player reopens it through the factory when it
            // loads.
            fileDataSource.close();
        } catch (FileDataSource.FileDataSourceException e) {
            e.printStackTrace();
        }
        player.prepare(audioSource);
        // Starts playback diff ms into the video, so 12000 starts 12 s in.
        player.seekTo(diff);
        player.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // Shows the video, silences background audio in the activity, and closes any error
                // dialog left from an earlier failure.
                if (playbackState == Player.STATE_READY) {
                    playerView.setVisibility(View.VISIBLE);
                    Logger.e(TAG, "Player.STATE_READY");
                    ((QuizRoomActivity)activity).stopBackGround();
                    isRunning =true;
                    if (dialogNoHelper != null && dialogNoHelper.isShowing())
                        dialogNoHelper.dismiss();

                }else  if (playbackState == Player.STATE_ENDED) {
                    // Passing false fades the view out over 200 ms before the player is released.
                    // Background audio then resumes.
                    isRunning =false;
                    releasePlayer(false);
                    ((QuizRoomActivity)activity).playInBackGround();
                    Logger.e(TAG, "Player.STATE_ENDED");
                    if (dialogNoHelper != null && dialogNoHelper.isShowing())
                        dialogNoHelper.dismiss();
                }
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                Logger.e(TAG, "error " + error.type);
                Logger.e(TAG, "error " + error.getMessage());
                Logger.e(TAG,"error "+ error.getMessage() );
                // Each error creates a new dialog with the file name. Only the latest is kept in
                // the field for later dismissal.
                dialogNoHelper = new DialogNoHelper(activity,file);
                dialogNoHelper.show();

            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onSeekProcessed() {

            }
        });

    }

    /**
     * With forced false, the view fades from opaque to transparent over 200 ms and is then set
     * invisible; with forced true, the fade is skipped. Stop is attempted only in STATE_READY and
     * its exceptions are swallowed. Release always runs on a non-null player, and the field is
     * then nulled.
     */
    private void releasePlayer(boolean forced) {
        if (!forced) {
            AlphaAnimation a = new AlphaAnimation(1.0f, 0.0f); //to change visibility from visible to invisible
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.addAnimation(a);
            animationSet.setDuration(200);
            playerView.startAnimation(animationSet);
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    playerView.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        if (player != null) {

            try {
                if (this.player.getPlaybackState() == Player.STATE_READY){
                    this.player.stop();
                }
            } catch (Exception e) {
            }
            this.player.release();
            this.player = null;
        }
        try {
            if (dialogNoHelper != null && dialogNoHelper.isShowing()) {
                dialogNoHelper.dismiss();
                Logger.e(TAG, "f");
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Runs in this order: dismiss the dialog, resume background audio, hide the view, then release
     * without a fade. Any exception is swallowed, so a failing step skips the steps after it.
     */
    public void onStop() {
        try {
            if (dialogNoHelper != null && dialogNoHelper.isShowing())
                dialogNoHelper.dismiss();

            Logger.e(TAG, "onstop is called ");
            ((QuizRoomActivity)activity).playInBackGround();
            playerView.setVisibility(View.INVISIBLE);
            releasePlayer(true);

        }catch (Exception e){

        }
    }

    /**
     * Releases the same way as the forced path. It does not touch the dialog or background audio,
     * and it checks playerView for null before hiding it.
     */
    public void removeForcefully() {
        if (player != null) {

            try {
                if (this.player.getPlaybackState() == Player.STATE_READY){
                    this.player.stop();
                }
            } catch (Exception e) {
            }
            this.player.release();
            this.player = null;
        }
        if (playerView != null)
            playerView.setVisibility(View.INVISIBLE);
    }
}
