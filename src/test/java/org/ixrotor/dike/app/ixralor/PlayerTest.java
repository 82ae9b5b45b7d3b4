/*
 * Tests the video player activity under Robolectric, with a fake one-minute clip that only the
 * shadow media player knows about. The setup registers that clip's media info and a battery
 * broadcast. open() then launches the app, starts the player the way a resource row does, and
 * builds the player from the recorded intent. The drag, tap and press helpers send synthetic input
 * and run the main looper after each step, so posted work settles before the asserts. The tests
 * cover playback, lifecycle, seeking, touch gestures, locking, media keys, auto-hide and release
 * on destroy.
 */
package org.ixrotor.dike.app.ixralor;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;

import org.ixrotor.dike.app.ixralor.framework.base.ui.activities.MainActivity;
import org.ixrotor.dike.lib.bobo.ui.activity.VideoPlayerActivity;
import org.ixrotor.dike.lib.bobo.ui.view.DVideoView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

import player.VideoPlayer;
import videomodel.VideoInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The player a downloaded video's row opens: VideoPlayerActivity with its "video_info". */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * One minute in milliseconds, so the total time shows as "01:00" and half the seek bar is
     * 30000 ms.
     */
    static final int DURATION = 60000;
    String path;

    @Before
    public void downloadedVideo() {
        // Where the web video extractor keeps a finished download.
        Context app = RuntimeEnvironment.getApplication();
        // The file never has to exist on disk: the media info registered below is what lets the
        // shadow player open this path. A path with no registered info, as in the missing-file
        // test, does not play.
        path = new File(app.getExternalFilesDir("sub_app"), "TalneNo/download/clip/clip.mp4").getPath();
        // The clip lasts DURATION ms, and preparing it takes 100 ms of looper time, so open() has
        // to idle past that before playback can start.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(DURATION, 100);
        // Queues an info event 100 ms into playback; the auto-hide test counts its five seconds
        // from this moment.
        info.scheduleInfoAtOffset(100, 3, 0);
        // The key is the data source built from the same path string, so the player must open
        // exactly this path to find the info.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), info);
        // The system keeps the battery state as a sticky broadcast; the top bar reads it.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("scale", 100));
    }

    /** Starts the app, then the player the way the resource row does. */
    ActivityController<VideoPlayerActivity> open(String videoPath) {
        // Consent is handled before the player starts, so the main activity is resumed and can
        // start others.
        MainActivity main = UiFinder.launchAfterConsent();
        // With the check on, a start for an activity the manifest does not declare fails, so a
        // wrong player class would be caught here.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The shadow only records this start and launches nothing; the player is built by hand
        // from the recorded intent below.
        main.startActivity(new Intent(main, VideoPlayerActivity.class)
                .putExtra("video_info", new VideoInfo(videoPath, "clip")));
        // Using the recorded intent rather than a new one gives the player exactly the extras the
        // main activity sent.
        Intent started = shadowOf(main).getNextStartedActivity();
        ActivityController<VideoPlayerActivity> controller =
                Robolectric.buildActivity(VideoPlayerActivity.class, started).setup();
        // 200 ms runs past the 100 ms preparation, so the player is prepared and its controls are
        // showing when the tests begin.
        idleFor(200);
        return controller;
    }

    static void idleFor(long millis) {
        // Moves the fake clock forward and runs every main-looper task that falls due within the
        // period, including delayed ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A finger put down at (x0,y0) and moved in steps to (x1,y1), then lifted. */
    static void drag(View view, float x0, float y0, float x1, float y1, int steps) {
        // Every event shares this down time, and each event time is 20 ms after the one before, as
        // a real gesture would report them.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // Moves are spread evenly up to the end point. For example, x0=40, x1=240 and five steps
        // give x = 80, 120, 160, 200, 240.
        for (int i = 1; i <= steps; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / steps, y0 + (y1 - y0) * i / steps, 0));
            // Idling after each move lets handlers the view posts during the gesture run before
            // the next event arrives.
            UiFinder.idle();
        }
        // The lift comes 20 ms after the last move, at the end point, which is when gesture
        // handlers finish a seek or hide their overlay.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + steps * 20 + 20, MotionEvent.ACTION_UP, x1, y1, 0));
        UiFinder.idle();
    }

    static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        // A 50 ms press at (50,50) is short enough to read as a tap rather than a long press or a
        // drag.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        UiFinder.idle();
    }

    @Test
    public void emptyPathFinishes() {
        // The player rejects an empty path by finishing, as soon as setup() has run.
        assertTrue(open("").get().isFinishing());
    }

    @Test
    public void videoThePlayerCannotOpenDoesNotCrash() {
        // A path in the same folder but with no registered media info: the player stays open and
        // simply does not play.
        VideoPlayerActivity activity = open(new File(path).getParent() + "/missing.mp4").get();
        assertFalse(activity.isFinishing());
        assertFalse(activity.videoView.isPlaying());
    }

    @Test
    public void playsFullScreenAndHidesLoading() {
        VideoPlayerActivity activity = open(path).get();
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // A further second of looper time lets playback start after the 100 ms info event.
        idleFor(1000);
        assertTrue(activity.videoView.isPlaying());
        assertEquals(View.GONE, activity.loadingLayout.getVisibility());
        // The duration comes from the registered media info, not from any file.
        assertEquals(DURATION, activity.videoView.getDuration());
        assertEquals("clip", activity.mediaController.titleView.getText().toString());
        assertEquals("01:00", activity.mediaController.totalTimeView.getText().toString());
    }

    @Test
    public void pausesAndResumesWithTheActivity() {
        ActivityController<VideoPlayerActivity> controller = open(path);
        DVideoView video = controller.get().videoView;
        // A full background-and-return cycle keeps the video playing; the pause on its own then
        // stops it.
        controller.pause().stop().start().resume();
        assertTrue(video.isPlaying());
        controller.pause();
        assertFalse(video.isPlaying());
        controller.stop().start().resume();
        assertTrue(video.isPlaying());
    }

    @Test
    public void buttonsSeekBackFiveAndForwardFifteenSeconds() {
        VideoPlayerActivity activity = open(path).get();
        // After 20 s of playback the position is about 20000 ms, far enough from both ends that
        // neither seek is clamped.
        idleFor(20000);
        // Positions are compared within 100 ms: the clock moves a little while a seek completes.
        int position = activity.videoView.getCurrentPosition();
        activity.mediaController.forwardButton.performClick();
        UiFinder.idle();
        // Forward adds 15000: about 20000 becomes about 35000.
        assertEquals(position + 15000, activity.videoView.getCurrentPosition(), 100);
        activity.mediaController.rewindButton.performClick();
        UiFinder.idle();
        // Rewind takes off 5000 from there, so the net change from the start is +10000, about
        // 30000.
        assertEquals(position + 10000, activity.videoView.getCurrentPosition(), 100);
    }

    @Test
    public void horizontalDragSeeks() {
        VideoPlayerActivity activity = open(path).get();
        idleFor(10000);
        int position = activity.videoView.getCurrentPosition();
        View video = activity.videoView;
        // A 200 px drag to the right across the middle, in five moves, is expected to seek forward
        // 5 s.
        drag(video, 40, video.getHeight() / 2f, 240, video.getHeight() / 2f, 5);
        assertEquals(position + 5000, activity.videoView.getCurrentPosition(), 100);
        // The middle overlay shown during the drag is hidden again once the finger lifts.
        assertFalse(activity.mediaController.middleShown);
    }

    @Test
    public void lockLeavesOnlyLockAndRotateWhichStepsTheOrientation() {
        VideoPlayerActivity activity = open(path).get();
        mediacontrol.MediaControllerView controls = activity.mediaController;
        // Controls are already showing, because open() idled past the point where the video became
        // ready.
        assertTrue(controls.showing);
        // Locking hides the controls and detaches the bottom bar from its parent.
        controls.leftView.findViewById(R.id.bbc_mc_id_left_lock_view).performClick();
        assertFalse(controls.showing);
        assertNull(controls.bottomView.getParent());
        // While locked, a tap brings back only the side views; the top and bottom bars stay
        // detached.
        tap(activity.videoView);
        assertTrue(controls.showing);
        assertNull(controls.topView.getParent());
        assertNull(controls.bottomView.getParent());
        assertTrue(controls.leftView.getParent() != null);
        assertTrue(controls.rightView.getParent() != null);
        // Rotate steps from the display's rotation: 0 -> landscape, 90 -> reverse portrait, 180 ->
        // reverse landscape, 270 -> unspecified.
        int[] rotations = {Surface.ROTATION_0, Surface.ROTATION_90, Surface.ROTATION_180, Surface.ROTATION_270};
        int[] orientations = {ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT,
                ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED};
        // Each pass sets the display rotation first and then clicks rotate, so the requested
        // orientation is checked against that rotation alone.
        for (int i = 0; i < rotations.length; i++) {
            shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(rotations[i]);
            controls.rightView.findViewById(R.id.bbc_mc_id_right_screen_rotate_view).performClick();
            assertEquals(orientations[i], activity.getRequestedOrientation());
        }
    }

    @Test
    public void verticalDragSetsBrightnessOnLeftHalfAndMusicVolumeOnRightHalf() {
        VideoPlayerActivity activity = open(path).get();
        mediacontrol.MediaControllerView controls = activity.mediaController;
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // The music stream starts at a known 5, so the drag's effect can be checked as an exact
        // value.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        View video = activity.videoView;
        float x = video.getWidth() * 3 / 4f;
        // A drag in the right half, from three quarters of the height up to one quarter (half the
        // height upward) in three moves, is expected to raise the volume from 5 to 8.
        drag(video, x, video.getHeight() * 3 / 4f, x, video.getHeight() / 4f, 3);
        assertEquals(8, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The overlay shows the volume as a whole percent of the stream maximum, using integer
        // division.
        assertEquals(8 * 100 / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) + "%",
                controls.middleTextView.getText().toString());
        // The window has no brightness of its own yet, so the drag starts from 0.5; a quarter of
        // the height upwards adds 0.25.
        x = video.getWidth() / 4f;
        drag(video, x, video.getHeight() * 5 / 8f, x, video.getHeight() * 3 / 8f, 3);
        float brightness = activity.getWindow().getAttributes().screenBrightness;
        assertEquals(0.75f, brightness, 0.01f);
        // The text is the brightness truncated to a whole percent, so 0.75 shows as "75%".
        assertEquals((int) (brightness * 100) + "%", controls.middleTextView.getText().toString());
        // The overlay hides on lift even after a brightness drag.
        assertFalse(controls.middleShown);
        // Still 8: a drag in the left half changes only brightness, not volume.
        assertEquals(8, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void mediaKeysPlayPauseAndToggle() {
        VideoPlayerActivity activity = open(path).get();
        DVideoView video = activity.videoView;
        // A second pause leaves it paused and a second play leaves it playing, so only the
        // play/pause key and the headset hook toggle.
        press(activity, KeyEvent.KEYCODE_MEDIA_PAUSE);
        assertFalse(video.isPlaying());
        press(activity, KeyEvent.KEYCODE_MEDIA_PAUSE);
        assertFalse(video.isPlaying());
        press(activity, KeyEvent.KEYCODE_MEDIA_PLAY);
        assertTrue(video.isPlaying());
        press(activity, KeyEvent.KEYCODE_MEDIA_PLAY);
        assertTrue(video.isPlaying());
        press(activity, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertFalse(video.isPlaying());
        press(activity, KeyEvent.KEYCODE_HEADSETHOOK);
        assertTrue(video.isPlaying());
    }

    static void press(VideoPlayerActivity activity, int keyCode) {
        // Both the down and the up event are sent, so the test passes whether the player acts on
        // key down or on key up.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        UiFinder.idle();
    }

    @Test
    public void controlsHideAfterFiveSecondsAndATapTogglesThem() {
        VideoPlayerActivity activity = open(path).get();
        mediacontrol.MediaControllerView controls = activity.mediaController;
        // Shown when the video became ready, 100 ms after it was opened.
        idleFor(4500);
        assertTrue(controls.showing);
        // 600 ms more brings that to about 5200 ms, past five seconds, so they are now hidden.
        idleFor(600);
        assertFalse(controls.showing);
        assertNull(controls.bottomView.getParent());
        // Each tap on the video flips visibility: the first shows the controls and reattaches the
        // bottom bar, the second hides them again.
        tap(activity.videoView);
        assertTrue(controls.showing);
        assertTrue(controls.bottomView.getParent() != null);
        tap(activity.videoView);
        assertFalse(controls.showing);
    }

    @Test
    public void backButtonFinishes() {
        VideoPlayerActivity activity = open(path).get();
        // The top bar's back view finishes the activity; no back key is involved.
        activity.mediaController.topView.findViewById(R.id.bbc_mc_id_top_back_view).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void seekBarDragSeeksAndShowsCurrentAndTotalTime() {
        VideoPlayerActivity activity = open(path).get();
        mediacontrol.MediaControllerView controls = activity.mediaController;
        SeekBar bar = controls.progressBar;
        // The middle of the track is progress 500 of 1000, half of the minute.
        float left = bar.getPaddingLeft();
        float track = bar.getWidth() - left - bar.getPaddingRight();
        // The drag goes from three quarters of the track back to the middle, which is progress
        // 500, so the player ends at 30000 ms.
        drag(bar, left + track * 3 / 4, bar.getHeight() / 2f, left + track / 2, bar.getHeight() / 2f, 4);
        assertEquals(500, bar.getProgress());
        assertEquals(DURATION / 2, activity.videoView.getCurrentPosition(), 100);
        assertEquals("00:30", controls.currentTimeView.getText().toString());
        assertEquals("01:00", controls.totalTimeView.getText().toString());
        // Once the finger lifts, the controller is no longer in its seeking state.
        assertFalse(controls.seeking);
    }

    @Test
    public void destroyReleasesThePlayer() {
        ActivityController<VideoPlayerActivity> controller = open(path);
        VideoPlayerActivity activity = controller.get();
        // The wrapper is read before destroy, because destroy clears the view's reference to it.
        VideoPlayer player = activity.videoView.mediaPlayer;
        // The shadow player then reaches its END state, which shows it was released.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player.mediaPlayer).getState());
        assertNull(activity.videoView.mediaPlayer);
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // The listener handed back on abandon is the view's own instance, so focus is given up
        // with the same listener that requested it.
        assertSame(activity.videoView.audioFocusChangeListener,
                shadowOf(audio).getLastAbandonedAudioFocusListener());
    }
}
