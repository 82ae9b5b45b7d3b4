/*
 * Wraps one android.media.MediaPlayer, created along with the object, and forwards each call to
 * it. The one exception is prepareAsync, which first selects the music audio stream and keeps the
 * screen on during playback. Each listener setter registers an adapter on the inner player that
 * calls the given listener with this wrapper in place of the MediaPlayer. The error adapter passes
 * on only the two error codes.
 */
package player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The player DVideoView drives: Android's MediaPlayer, with listeners that name this player.
 */
public class VideoPlayer {
    public interface OnPreparedListener {
        void onPrepared(VideoPlayer videoPlayer);
    }

    public interface OnInfoListener {
        boolean onInfo(VideoPlayer videoPlayer, int what, int extra);
    }

    public interface OnErrorListener {
        boolean onError(int what, int extra);
    }

    public interface OnCompletionListener {
        void onCompletion(VideoPlayer videoPlayer);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(VideoPlayer videoPlayer, int percent);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(VideoPlayer videoPlayer, int width, int height);
    }

    /**
     * Never replaced. Once release() has run the player cannot be used again, so another video
     * needs a new VideoPlayer, which is what DVideoView.openVideo creates.
     */
    public final MediaPlayer mediaPlayer = new MediaPlayer();

    /**
     * MediaPlayer throws IOException for a source it cannot open, and IllegalStateException when
     * called outside the idle state.
     */
    public void setDataSource(String path) throws IOException {
        mediaPlayer.setDataSource(path);
    }

    public void setDisplay(SurfaceHolder holder) {
        mediaPlayer.setDisplay(holder);
    }

    /**
     * MediaPlayer accepts setAudioStreamType only before preparing, so it is set here. Completion
     * is reported later through the prepared listener, or failure through the error listener.
     */
    public void prepareAsync() {
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setScreenOnWhilePlaying(true);
        mediaPlayer.prepareAsync();
    }

    public void start() {
        mediaPlayer.start();
    }

    public void pause() {
        mediaPlayer.pause();
    }

    public void stop() {
        mediaPlayer.stop();
    }

    public void release() {
        mediaPlayer.release();
    }

    public void seekTo(int msec) {
        mediaPlayer.seekTo(msec);
    }

    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    public int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    public int getDuration() {
        return mediaPlayer.getDuration();
    }

    public int getAudioSessionId() {
        return mediaPlayer.getAudioSessionId();
    }

    /**
     * The listener must be non-null, because the adapter calls it without a check when the event
     * fires.
     */
    public void setOnPreparedListener(final OnPreparedListener listener) {
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                listener.onPrepared(VideoPlayer.this);
            }
        });
    }

    public void setOnInfoListener(final OnInfoListener listener) {
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // The return value tells MediaPlayer whether the info was handled.
                return listener.onInfo(VideoPlayer.this, what, extra);
            }
        });
    }

    public void setOnErrorListener(final OnErrorListener listener) {
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // If this returns false, MediaPlayer goes on to call its completion listener as
                // well.
                return listener.onError(what, extra);
            }
        });
    }

    public void setOnCompletionListener(final OnCompletionListener listener) {
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onCompletion(VideoPlayer.this);
            }
        });
    }

    public void setOnBufferingUpdateListener(final OnBufferingUpdateListener listener) {
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                listener.onBufferingUpdate(VideoPlayer.this, percent);
            }
        });
    }

    public void setOnVideoSizeChangedListener(final OnVideoSizeChangedListener listener) {
        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                listener.onVideoSizeChanged(VideoPlayer.this, width, height);
            }
        });
    }
}
