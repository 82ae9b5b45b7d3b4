/*
 * A full-screen player that reads a VideoInfo from the "video_info" intent extra and finishes at
 * once if it or its path is missing. It hides the controller's bottom-right menu, registers itself
 * for the player's info, error and prepared events, and starts playback in onCreate. playbackState
 * ties the lifecycle callbacks together: before the first onStop, onResume and onPause do nothing.
 * onInfo shows or hides the loading overlay, and onViewClick handles the controller's back and
 * rotate buttons.
 */
package org.ixrotor.dike.lib.bobo.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import app.util.LibUtils;

import org.ixrotor.dike.app.ixralor.R;
import org.ixrotor.dike.lib.bobo.ui.view.DVideoView;
import org.ixrotor.dike.lib.bobo.ui.view.LoadingLayout;

import mediacontrol.MediaControllerView;
import mediacontrol.PlayerCallback;

import videomodel.VideoInfo;

import player.VideoPlayer;

public class VideoPlayerActivity
    extends Activity
    implements VideoPlayer.OnInfoListener
    , VideoPlayer.OnErrorListener
    , VideoPlayer.OnPreparedListener
    , PlayerCallback
{
  public static final int STATE_NONE = 0;
  public static final int STATE_PAUSED = 2;
  public static final int STATE_STOPPED = 3;

  public MediaControllerView mediaController;
  public DVideoView videoView;
  public LoadingLayout loadingLayout;

  public VideoInfo videoInfo;

  /**
   * Stays STATE_NONE until the first onStop. For example, Stop sets 3; the next onStart resumes
   * the view and sets 2; onResume then starts and onPause pauses.
   */
  public int playbackState = STATE_NONE;


  private static final String TAG = "VideoPlayerActivity";


  /**
   * Always returns false, so the event is never marked handled. 10002 hides the loading view like
   * the start of rendering and the end of buffering.
   */
  @Override public final boolean onInfo(VideoPlayer videoPlayer, int what, int extra) {
    boolean result = false;
    switch (what) {
      case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START: //开始播放视频时的消息
      case 10002:
      case MediaPlayer.MEDIA_INFO_BUFFERING_END://缓冲结束
        loadingLayout.setVisibility(View.GONE);
        break;
      case MediaPlayer.MEDIA_INFO_BUFFERING_START://开始缓冲
        // The message is reset to loadingText each time buffering starts, before the overlay is
        // shown.
        loadingLayout.messageView.setText(loadingLayout.loadingText);
        loadingLayout.setVisibility(View.VISIBLE);
        break;
    }
    return result;
  }

  @Override public final boolean onError(int what, int extra) {
    // Every error is reported as handled, without any message or UI.
    return true;
  }

  @Override public final void onPrepared(VideoPlayer videoPlayer) {
  }

  @Override public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    VideoInfo videoInfo = getIntent().getParcelableExtra("video_info");
    if (videoInfo == null || TextUtils.isEmpty(videoInfo.videoPath)) {
      finish();
      return;
    }
    this.videoInfo = videoInfo;

    // Passing the same flag as both value and mask turns on full-screen without touching other
    // window flags.
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    setContentView(R.layout.activity_video_player);

    loadingLayout = findViewById(R.id.id_loading_layout);
    videoView = findViewById(R.id.id_dvv);

    mediaController = new MediaControllerView(this);
    mediaController.setEventCallback(this);
    // The menu is hidden now if the controller already has it and is also recorded in
    // visibilityMap; the null check covers a controller without that child.
    View rightMenuView = mediaController.findChildView(R.id.bbc_mc_id_bottom_right_menu);
    if (rightMenuView != null) {
      rightMenuView.setVisibility(View.INVISIBLE);
    }
    mediaController.visibilityMap.put(R.id.bbc_mc_id_bottom_right_menu, View.INVISIBLE);
    mediaController.setTitle(videoInfo.title);

    videoView.setMediaController(mediaController);
    // The view forwards its player events to these outer listeners.
    videoView.setOutPreparedListener(this);
    videoView.setOutErrorListener(this);
    videoView.setOutInfoListener(this);

    // Playback starts here and not in onResume, because playbackState is still STATE_NONE at this
    // point.
    videoView.setVideoPath(videoInfo.videoPath);
    videoView.start();
  }

  @Override public final void onDestroy() {
    // Order matters: stop, release, drop the reference, reset both states to idle, give up audio
    // focus, then release the view.
    if (videoView != null) {
      // 停止播放并释放播放器
      VideoPlayer mediaPlayer = videoView.mediaPlayer;
      if (mediaPlayer != null) {
        mediaPlayer.stop();
        // This releases the same object held in mediaPlayer, then clears the field so later code
        // sees no player.
        videoView.mediaPlayer.release();
        videoView.mediaPlayer = null;
        videoView.currentState = DVideoView.STATE_IDLE;
        videoView.targetState = DVideoView.STATE_IDLE;
        ((AudioManager) videoView.context.getSystemService(Context.AUDIO_SERVICE))
            .abandonAudioFocus(videoView.audioFocusChangeListener);
      }
      // The view is released even when no player was ever created.
      videoView.release(true);
    }
    super.onDestroy();
  }

  @Override public final void onStart() {
    super.onStart();
    // Only a return from onStop resumes. The first onStart after onCreate does nothing because
    // playback is already started.
    if (STATE_STOPPED == playbackState) {
      videoView.resume();
      playbackState = STATE_PAUSED;
    }
  }

  @Override public final void onStop() {
    super.onStop();
    playbackState = STATE_STOPPED;
  }

  @Override public final void onResume() {
    super.onResume();
    if (STATE_PAUSED == playbackState) {
      videoView.start();
    }
  }

  @Override public final void onPause() {
    super.onPause();
    if (STATE_PAUSED == playbackState) {
      videoView.pause();
    }
  }

  public final void onViewClick(int eventType, View view) {
    // Type 1 is a button click, routed by view id; types 5 and 6 only log.
    if (1 == eventType) {
      int viewId = view.getId();
      if (R.id.bbc_mc_id_top_back_view == viewId) {
        finish();
      } else if (R.id.bbc_mc_id_right_screen_rotate_view == viewId) {
        // Each current rotation requests the next orientation. For example, upright ROTATION_0
        // requests landscape, and ROTATION_270 hands control back with UNSPECIFIED. Any other
        // value returns without a request.
        int screenOrientation = -1;
        int orientation = getWindowManager().getDefaultDisplay().getRotation();
        if (Surface.ROTATION_0 == orientation) {
          screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else if (Surface.ROTATION_90 == orientation) {
          screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        } else if (Surface.ROTATION_180 == orientation) {
          screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        } else if (Surface.ROTATION_270 == orientation) {
          screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        } else {
          return;
        }
        setRequestedOrientation(screenOrientation);
      }
    } else if (5 == eventType) {
      LibUtils.logErrorWithTag(TAG, "todo show ads  dialog");
    } else if (6 == eventType) {
      LibUtils.logErrorWithTag(TAG, "todo dismiss ads dialog");
    }
  }

  @Override public final void onBackPressed() {
    super.onBackPressed();
  }

  @Override public final void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  @Override public final boolean onKeyDown(int keyCode, KeyEvent event) {
    return super.onKeyDown(keyCode, event);
  }
}
