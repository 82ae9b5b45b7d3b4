/*
 * Plays a video path through a VideoPlayer on this view's surface, and implements
 * MediaPlayerControl so a MediaControllerView can drive it. Two fields work together: currentState
 * follows the player, and targetState records what callers last asked for. Because of that,
 * start(), pause() and seekTo() calls made before preparation are applied later by the prepared
 * listener. setVideoPath calls openVideo, which releases any old player, takes audio focus and
 * prepares a new player asynchronously. The player callbacks then update the state, the size, the
 * buffering percent and the controller.
 */
package org.ixrotor.dike.lib.bobo.ui.view;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.MediaController;

import app.util.LibUtils;

import java.io.IOException;

import mediacontrol.MediaControllerView;
import player.VideoPlayer;

/**
 * Plays one video path on a surface, the way the platform's VideoView does, and hands touches and
 * media keys to its MediaControllerView. The player opens as soon as a path is set; the surface is
 * attached whenever it exists, and its loss releases the player, which resume() opens again at
 * the same position.
 */
public class DVideoView extends SurfaceView implements MediaController.MediaPlayerControl, SurfaceHolder.Callback {
    /**
     * These are the values of currentState and targetState. isInPlaybackState treats 2 through 5
     * (PREPARED through PLAYBACK_COMPLETED) as ready.
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;

    public final Context context;
    public VideoPlayer mediaPlayer;
    /**
     * currentState is what the player has reached, and targetState is what was last requested.
     * targetState survives release(false), so a reopened player starts playing again if playing
     * was requested.
     */
    public int currentState = STATE_IDLE;
    public int targetState = STATE_IDLE;
    public String videoPath;
    public SurfaceHolder surfaceHolder;
    public MediaControllerView mediaController;
    public int videoWidth;
    public int videoHeight;
    /**
     * Holds the last percent from the buffering listener and is reset to 0 for each new player.
     */
    public int bufferPercentage;
    /**
     * Position in ms to seek to once the player is prepared. 0 means none, so a seek to 0
     * requested before preparation is not replayed; a new player begins at 0 anyway.
     */
    public int seekWhenPrepared;

    public VideoPlayer.OnPreparedListener outPreparedListener;
    public VideoPlayer.OnErrorListener outErrorListener;
    public VideoPlayer.OnInfoListener outInfoListener;

    /**
     * Only a permanent loss of focus pauses playback. Transient losses and regaining focus change
     * nothing.
     */
    public final AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                pause();
            }
        }
    };

    /**
     * Order matters here. The state becomes PREPARED first, so isInPlaybackState is true and the
     * saved seek and start() act on the player instead of being stored again.
     */
    private final VideoPlayer.OnPreparedListener preparedListener = new VideoPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(VideoPlayer videoPlayer) {
            currentState = STATE_PREPARED;
            if (outPreparedListener != null) {
                outPreparedListener.onPrepared(videoPlayer);
            }
            if (mediaController != null) {
                mediaController.setEnabled(true);
            }
            if (seekWhenPrepared != 0) {
                seekTo(seekWhenPrepared);
            }
            if (targetState == STATE_PLAYING) {
                start();
                if (mediaController != null) {
                    mediaController.showDefault();
                }
            }
        }
    };

    /**
     * A 0 by 0 size, as for a source without video, is stored but not applied, and onMeasure then
     * skips aspect fitting because it needs both sides above 0. Otherwise the surface buffer is
     * fixed to the video size and layout is run again.
     */
    private final VideoPlayer.OnVideoSizeChangedListener sizeChangedListener = new VideoPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(VideoPlayer videoPlayer, int width, int height) {
            videoWidth = width;
            videoHeight = height;
            if (width != 0 && height != 0) {
                getHolder().setFixedSize(width, height);
                requestLayout();
            }
        }
    };

    private final VideoPlayer.OnInfoListener infoListener = new VideoPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(VideoPlayer videoPlayer, int what, int extra) {
            // With no outer listener, the info is reported as not handled.
            return outInfoListener != null && outInfoListener.onInfo(videoPlayer, what, extra);
        }
    };

    /**
     * Both states become ERROR, so isInPlaybackState is false and the prepared logic will not
     * start playback. With no outer listener the error is reported as handled (true), which keeps
     * MediaPlayer from also calling the completion listener.
     */
    private final VideoPlayer.OnErrorListener errorListener = new VideoPlayer.OnErrorListener() {
        @Override
        public boolean onError(int what, int extra) {
            LibUtils.logErrorWithTag("DVideoView", "error " + what + "," + extra);
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            if (mediaController != null) {
                mediaController.hideControls();
            }
            return outErrorListener == null || outErrorListener.onError(what, extra);
        }
    };

    private final VideoPlayer.OnCompletionListener completionListener = new VideoPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(VideoPlayer videoPlayer) {
            // PLAYBACK_COMPLETED still counts as a playback state, so a later start() reaches
            // MediaPlayer.start() and plays again.
            currentState = STATE_PLAYBACK_COMPLETED;
            targetState = STATE_PLAYBACK_COMPLETED;
            if (mediaController != null) {
                mediaController.showControls(0, false);
            }
        }
    };

    private final VideoPlayer.OnBufferingUpdateListener bufferingListener = new VideoPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(VideoPlayer videoPlayer, int percent) {
            bufferPercentage = percent;
        }
    };

    public DVideoView(Context context) {
        this(context, null);
    }

    public DVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The registered callback lets surfaceCreated and surfaceDestroyed attach and release the
        // player. Focus is requested so that onKeyDown receives media keys.
        getHolder().addCallback(this);
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize returns the video size for an UNSPECIFIED spec, and the spec's size for
        // AT_MOST or EXACTLY.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0) {
            // Fits the video into the space given, keeping its aspect ratio.
            if (videoWidth * height > width * videoHeight) {
                // Example: a 1920 by 1080 video in a 1000 by 1000 space gives 1920·1000 >
                // 1000·1080, so height = 1000·1080/1920 = 562 (integer division) and width stays
                // 1000. A 1080 by 1920 video takes the else branch instead, giving width =
                // 1000·1080/1920 = 562.
                height = width * videoHeight / videoWidth;
            } else {
                width = height * videoWidth / videoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }

    public void setMediaController(MediaControllerView controller) {
        // The old controller is hidden before it is replaced, so it does not stay on screen bound
        // to this view.
        if (mediaController != null) {
            mediaController.hideControls();
        }
        mediaController = controller;
        attachMediaController();
    }

    private void attachMediaController() {
        // Does nothing until both a player and a controller exist, which is why openVideo calls it
        // again. The controller stays disabled while the player prepares, and the prepared
        // listener enables it.
        if (mediaPlayer != null && mediaController != null) {
            mediaController.setMediaPlayer(this);
            // The controller anchors to the parent view when there is one, and to this view
            // otherwise.
            View anchorView = getParent() instanceof View ? (View) getParent() : this;
            mediaController.setAnchorView(anchorView);
            mediaController.setEnabled(isInPlaybackState());
        }
    }

    public void setOutPreparedListener(VideoPlayer.OnPreparedListener listener) {
        outPreparedListener = listener;
    }

    public void setOutErrorListener(VideoPlayer.OnErrorListener listener) {
        outErrorListener = listener;
    }

    public void setOutInfoListener(VideoPlayer.OnInfoListener listener) {
        outInfoListener = listener;
    }

    public void setVideoPath(String path) {
        videoPath = path;
        // A new path starts from the beginning, dropping any position saved for the previous one.
        seekWhenPrepared = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    private void openVideo() {
        if (videoPath == null) {
            return;
        }
        // Drops a previous player and its audio focus but keeps targetState, so a start()
        // requested earlier still applies to the new player.
        release(false);
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE))
                .requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        try {
            // A fresh player is made each time, because a released MediaPlayer cannot be used
            // again.
            mediaPlayer = new VideoPlayer();
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnVideoSizeChangedListener(sizeChangedListener);
            mediaPlayer.setOnInfoListener(infoListener);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
            bufferPercentage = 0;
            mediaPlayer.setDataSource(videoPath);
            // If no surface exists yet, surfaceCreated sets the display later.
            if (surfaceHolder != null) {
                mediaPlayer.setDisplay(surfaceHolder);
            }
            mediaPlayer.prepareAsync();
            // The state is set only after prepareAsync returns. If an exception is thrown anywhere
            // in this block, the catch reports it through errorListener, which sets ERROR.
            currentState = STATE_PREPARING;
            attachMediaController();
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            LibUtils.printStackTrace(e);
            errorListener.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /** Opens the video again if the player was released, at the position it had. */
    public void resume() {
        if (mediaPlayer == null) {
            openVideo();
        }
    }

    /**
     * Does nothing when there is no player. Passing true also forgets a pending start or pause;
     * openVideo and surfaceDestroyed pass false.
     */
    public void release(boolean clearTargetState) {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = STATE_IDLE;
            if (clearTargetState) {
                targetState = STATE_IDLE;
            }
            ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(audioFocusChangeListener);
        }
    }

    /**
     * True only when a player exists and is in PREPARED, PLAYING, PAUSED or PLAYBACK_COMPLETED.
     */
    public boolean isInPlaybackState() {
        return mediaPlayer != null && currentState != STATE_ERROR && currentState != STATE_IDLE
                && currentState != STATE_PREPARING;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches go to the controller only once playback is ready. Before that, SurfaceView's
        // default handling applies.
        if (isInPlaybackState() && mediaController != null) {
            return mediaController.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isInPlaybackState() && mediaController != null && mediaController.handleKeyEvent(event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void start() {
        // Before preparation this only records targetState, and the prepared listener calls
        // start() again.
        if (isInPlaybackState()) {
            mediaPlayer.start();
            currentState = STATE_PLAYING;
        }
        targetState = STATE_PLAYING;
    }

    @Override
    public void pause() {
        // Pausing while the player prepares records PAUSED, so the prepared listener will not
        // start playback.
        if (isInPlaybackState() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            currentState = STATE_PAUSED;
        }
        targetState = STATE_PAUSED;
    }

    @Override
    public int getDuration() {
        // -1 signals an unknown duration while no player is ready.
        return isInPlaybackState() ? mediaPlayer.getDuration() : -1;
    }

    @Override
    public int getCurrentPosition() {
        return isInPlaybackState() ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int msec) {
        // Seeks made before preparation are saved. The prepared listener calls this again, and
        // that second call reaches the player and clears the saved value.
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(msec);
            seekWhenPrepared = 0;
        } else {
            seekWhenPrepared = msec;
        }
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        // Unlike the position and the duration, this value is reported whenever a player exists,
        // not only once it is prepared.
        return mediaPlayer != null ? bufferPercentage : 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return mediaPlayer != null ? mediaPlayer.getAudioSessionId() : 0;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The holder is kept so that openVideo can attach it to a player created later.
        surfaceHolder = holder;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        if (mediaController != null) {
            mediaController.hideControls();
        }
        // The position is read before release() because release() sets mediaPlayer to null;
        // resume() then reopens the video and the prepared listener seeks back to it. If the
        // player never became ready, the earlier seekWhenPrepared is kept.
        if (isInPlaybackState()) {
            seekWhenPrepared = mediaPlayer.getCurrentPosition();
        }
        release(false);
    }
}
