/*
 * Shows video playback controls as separate windows added through the WindowManager over an anchor
 * view: a root window built from this view's own Window decor view, plus top, bottom, left, right
 * and middle panels that are inflated on first use and positioned from the anchor's screen
 * location. showControls attaches the panels and arms a hide timer on a main-looper Handler, which
 * also runs a progress refresh once per second; hideControls detaches them again. Touches on the
 * root window go to a gesture helper, whose scroll callbacks seek, change music volume or change
 * window brightness, with feedback shown in the middle panel. Keys, taps, the seek bar and the
 * buttons drive the MediaPlayerControl given to setMediaPlayer and report numbered events to the
 * callback. setAnchorView and setMediaPlayer are expected first: showing is skipped without an
 * anchor, and many paths call the player without a null check.
 */
package mediacontrol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;

import app.util.LibUtils;

import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;

import org.ixrotor.dike.app.ixralor.R;
import org.ixrotor.dike.lib.bobo.ui.activity.VideoPlayerActivity;
import org.ixrotor.dike.lib.bobo.ui.view.PowerIconView;

import window.WindowFactory;

public final class MediaControllerView extends FrameLayout implements GestureListener, View.OnClickListener, ControllerContract {
    /**
     * When true, showControls skips the top and bottom panels and scrolling is ignored; the left
     * panel stays reachable so the lock can be undone.
     */
    public boolean locked;
    /**
     * True while the user drags the seek bar; updateProgress returns early so the periodic refresh
     * cannot move the thumb under the finger.
     */
    public boolean seeking;
    /**
     * Hide delay in milliseconds used by showDefault and by unlocking; 5000 unless setShowTimeout
     * changes it.
     */
    public int showTimeout;
    /**
     * True between a completed showControls and the next hideControls; gates the refresh loop, the
     * layout listener and single-tap toggling.
     */
    public boolean showing;

    /**
     * Set once in the constructor; decides whether the rewind and forward buttons are made visible
     * when the bottom panel is inflated.
     */
    public final boolean canSeek;
    public final Context context;
    public StringBuilder formatBuilder;
    public Formatter formatter;
    public final AccessibilityManager accessibilityManager;

    /**
     * View id to visibility value, applied to matching views by every full showControls pass
     * through findChildView.
     */
    public HashMap<Integer, Integer> visibilityMap;
    /**
     * View id to click listener, applied on every full showControls pass; lookups go only through
     * the window, not through the separate panels.
     */
    public HashMap<Integer, View.OnClickListener> clickListenerMap;

    public MediaController.MediaPlayerControl mediaPlayer;
    public View anchorView;

    public int topLayoutRes;
    public int bottomLayoutRes;
    public int rightLayoutRes;
    public int leftLayoutRes;

    public WindowManager.LayoutParams topParams;
    public WindowManager.LayoutParams bottomParams;
    public WindowManager.LayoutParams middleParams;
    public WindowManager.LayoutParams leftParams;
    public WindowManager.LayoutParams rightParams;

    /**
     * Parameters of the root window; height stays MATCH_PARENT while updateLayouts rewrites width
     * and position from the anchor.
     */
    public WindowManager.LayoutParams rootParams;

    /**
     * Root of this controller's Window; added to and removed from the WindowManager as the root
     * controller window, and the only view whose touches reach the gesture helper.
     */
    public View decorView;
    public View topView;
    public View bottomView;
    public View middleView;
    public View leftView;
    public View rightView;

    public Window window;
    public WindowManager windowManager;
    public CharSequence pauseDescription;
    public CharSequence playDescription;
    public PlayerCallback eventCallback;
    public GestureHelper gestureDetector;
    /**
     * Gesture mode chosen on the first scroll of a gesture: 1 seeks, 2 changes brightness, 3
     * changes volume.
     */
    public int scrollMode;
    /**
     * Set by onDown and cleared at the end of onScroll, so only the first scroll event of a
     * gesture picks scrollMode.
     */
    public boolean scrollPending;
    public AudioManager audioManager;
    public int currentVolume;
    public int maxVolume;
    /**
     * Last brightness applied, from 0.01 to 1; the constructor stores -1 so the first brightness
     * scroll reads the window's current value.
     */
    public float brightness;
    public TextView titleView;
    public String titleText;
    /**
     * True only while the middle panel is attached through setMiddleViewVisible; the layout
     * listener uses it to reposition that panel.
     */
    public boolean middleShown;
    public TextView middleTextView;
    public ImageView middleImageView;
    public TextView currentTimeView;
    public TextView totalTimeView;
    public SeekBar progressBar;
    public PowerIconView batteryView;
    public TextView clockView;

    public ImageButton forwardButton;
    public ImageButton rewindButton;
    public ImageButton pauseButton;
    public ImageButton nextButton;
    public ImageButton previousButton;
    public static final int ZERO = 0;

    // what == 1 hides the controls, what == 2 refreshes the progress once per second while playing
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        // Both timed actions share this handler, so removeMessages(1) cancels a pending hide and
        // removeMessages(2) stops the refresh loop.
        @Override
        public final void handleMessage(Message message) {
            int what = message.what;
            if (what != 1) {
                if (what != 2) {
                    return;
                }
                // Passing -1 makes updateProgress read the current position; it returns 0 when
                // there is no player or the user is dragging.
                int position = MediaControllerView.this.updateProgress(-1);
                MediaControllerView mediaControllerView = MediaControllerView.this;
                if (mediaControllerView.seeking || !mediaControllerView.showing || !mediaControllerView.mediaPlayer.isPlaying()) {
                    return;
                }
                // The delay aligns the next tick with the next whole second: at position 12345 the
                // remainder is 345, so the next refresh comes 655 ms later.
                sendMessageDelayed(obtainMessage(2), 1000 - (position % 1000));
                return;
            }

            hideControls();
        }
    };

    /**
     * Runs whenever the anchor's bounds change, first recomputing all stored positions and then
     * pushing them to the panels that are currently attached, so the controls follow rotation or
     * resizing of the anchor.
     */
    public final View.OnLayoutChangeListener layoutListener = new View.OnLayoutChangeListener() {
        @Override
        public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            MediaControllerView.this.updateLayouts();
            MediaControllerView mediaControllerView = MediaControllerView.this;
            if (mediaControllerView.showing) {
                // updateViewLayout needs the view to be attached, so each panel is checked for a
                // parent before it is moved.
                if (mediaControllerView.decorView.getParent() != null) {
                    mediaControllerView.windowManager.updateViewLayout(mediaControllerView.decorView, mediaControllerView.rootParams);
                }
                View leftPanel = MediaControllerView.this.leftView;
                if (leftPanel != null && leftPanel.getParent() != null) {
                    mediaControllerView.windowManager.updateViewLayout(mediaControllerView.leftView, MediaControllerView.leftParamsOf(mediaControllerView));
                }
                View rightPanel = MediaControllerView.this.rightView;
                if (rightPanel != null && rightPanel.getParent() != null) {
                    mediaControllerView.windowManager.updateViewLayout(mediaControllerView.rightView, MediaControllerView.rightParamsOf(mediaControllerView));
                }
                View topPanel = MediaControllerView.this.topView;
                if (topPanel != null && topPanel.getParent() != null) {
                    mediaControllerView.windowManager.updateViewLayout(mediaControllerView.topView, MediaControllerView.topParamsOf(mediaControllerView));
                }
                View bottomPanel = MediaControllerView.this.bottomView;
                if (bottomPanel != null && bottomPanel.getParent() != null) {
                    mediaControllerView.windowManager.updateViewLayout(mediaControllerView.bottomView, MediaControllerView.bottomParamsOf(mediaControllerView));
                }
            }
            // The middle panel is checked apart from showing, since a gesture can display it while
            // the other controls are hidden.
            if (mediaControllerView.middleShown && mediaControllerView.middleView.getParent() != null) {
                mediaControllerView.windowManager.updateViewLayout(mediaControllerView.middleView, MediaControllerView.middleParamsOf(mediaControllerView));
            }
        }
    };

    /**
     * The seek bar works on a fixed 0 to 1000 scale set in showControls; user moves are turned
     * back into milliseconds and sought at once, while the player's own updates come through
     * updateProgress.
     */
    public final SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (!fromUser) {
                return;
            }
            long duration = MediaControllerView.this.mediaPlayer.getDuration();
            // The long duration keeps the product from overflowing: progress 250 on a 200000 ms
            // video gives 250 * 200000 / 1000 = 50000 ms.
            long position = (progress * duration) / 1000;
            MediaControllerView.this.seekTo((int) position);
            MediaControllerView mediaControllerView = MediaControllerView.this;
            TextView textView = mediaControllerView.currentTimeView;
            if (textView == null) {
                return;
            }
            textView.setText(mediaControllerView.formatTime((int) position));
        }

        @Override
        public final void onStartTrackingTouch(SeekBar seekBar) {
            // One hour keeps the controls up for the whole drag; the normal 5000 ms timer is armed
            // again when the drag ends.
            MediaControllerView.this.showControls(3600000, false);
            MediaControllerView mediaControllerView = MediaControllerView.this;
            mediaControllerView.seeking = true;
            // Stops the refresh loop during the drag so the current-time text shows the dragged
            // position.
            mediaControllerView.handler.removeMessages(2);
        }

        @Override
        public final void onStopTrackingTouch(SeekBar seekBar) {
            MediaControllerView mediaControllerView = MediaControllerView.this;
            PlayerCallback playerCallback = mediaControllerView.eventCallback;
            // The callback is cast to VideoPlayerActivity, so any other PlayerCallback type throws
            // ClassCastException here and at every other notification.
            if (playerCallback != null) {
                ((VideoPlayerActivity) playerCallback).onViewClick(3, seekBar);
            }
            // seeking must be cleared before updateProgress, which otherwise returns at once
            // without refreshing.
            mediaControllerView.seeking = false;
            mediaControllerView.updateProgress(-1);
            MediaControllerView.this.updatePlayPauseIcon();
            MediaControllerView.this.showControls(5000, false);
            // Restarts the refresh loop stopped in onStartTrackingTouch.
            MediaControllerView.this.handler.sendEmptyMessage(2);
        }
    };

    /**
     * Attached to the decor view in the constructor; only touches on that exact view are fed to
     * the gesture helper and consumed, others are left to normal handling.
     */
    public final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public final boolean onTouch(View view, MotionEvent motionEvent) {
            MediaControllerView mediaControllerView = MediaControllerView.this;
            if (mediaControllerView.decorView != view) {
                return false;
            }
            mediaControllerView.getGestureDetector().onTouchEvent(motionEvent);
            return true;
        }
    };

    public final View.OnClickListener playPauseListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            MediaControllerView.this.togglePlayback();
        }
    };

    /**
     * Jumps back 5000 ms through the player directly rather than through seekTo, so no seek event
     * reaches the callback; the hide timer restarts at 5000 ms.
     */
    public final View.OnClickListener rewindListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            MediaControllerView mediaControllerView = MediaControllerView.this;
            mediaControllerView.mediaPlayer.seekTo(mediaControllerView.mediaPlayer.getCurrentPosition() - 5000);
            MediaControllerView.this.updateProgress(-1);
            MediaControllerView.this.showControls(5000, false);
        }
    };

    /**
     * Same as rewind but 15000 ms ahead, also calling the player directly.
     */
    public final View.OnClickListener forwardListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            MediaControllerView mediaControllerView = MediaControllerView.this;
            mediaControllerView.mediaPlayer.seekTo(mediaControllerView.mediaPlayer.getCurrentPosition() + 15000);
            MediaControllerView.this.updateProgress(-1);
            MediaControllerView.this.showControls(5000, false);
        }
    };

    /**
     * Shared defaults for every controller window; callers then set flags, animations, size and
     * position, and the same object is returned so the call can be chained.
     */
    public final WindowManager.LayoutParams initLayoutParams(WindowManager.LayoutParams layoutParams) {
        // Gravity TOP | LEFT makes x and y absolute screen coordinates matching
        // getLocationOnScreen.
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.x = 0;
        layoutParams.y = 0;
        // A translucent pixel format lets panel backgrounds with transparency blend over the
        // video.
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        layoutParams.token = null;
        return layoutParams;
    }

    /**
     * Reports the platform MediaController class name to accessibility services.
     */
    @Override
    public CharSequence getAccessibilityClassName() {
        return MediaController.class.getName();
    }

    /**
     * Exposed so the touch listener and onTouchEvent feed the same gesture helper built in the
     * constructor.
     */
    public GestureHelper getGestureDetector() {
        return this.gestureDetector;
    }

    /**
     * Notifies the callback with event 4 before every read; used by scroll seeking.
     */
    private int getCurrentPosition() {
        PlayerCallback playerCallback = this.eventCallback;
        if (playerCallback != null) {
            ((VideoPlayerActivity) playerCallback).onViewClick(4, null);
        }
        return this.mediaPlayer.getCurrentPosition();
    }

    /**
     * Worked example: anchor at screen y 100 with height 600 and a panel measured 120 high gives y
     * = 100 + 600 - 120 = 580.
     */
    private WindowManager.LayoutParams getBottomLayoutParams() {
        // Each panel's parameters are built once, on first use, and afterwards only adjusted by
        // updateLayouts. FLAG_NOT_FOCUSABLE keeps panels from taking key focus.
        if (this.bottomParams == null) {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            initLayoutParams(layoutParams);
            this.bottomParams = layoutParams;
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            layoutParams.windowAnimations = R.style.AnimationStyleDialogPopwindow_frombottom;
            int[] location = new int[2];
            this.anchorView.getLocationOnScreen(location);
            // Measuring with AT_MOST bounded by the anchor caps the panel at
            // the anchor's size and makes its measured size available for positioning.
            this.bottomView.measure(View.MeasureSpec.makeMeasureSpec(this.anchorView.getWidth(), View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(this.anchorView.getHeight(), View.MeasureSpec.AT_MOST));
            layoutParams.width = this.anchorView.getWidth();
            layoutParams.x = location[0];
            // Inside the anchor's bottom edge, as updateLayouts places it.
            layoutParams.y = (location[1] + this.anchorView.getHeight()) - this.bottomView.getMeasuredHeight();
        }
        return this.bottomParams;
    }

    /**
     * Vertically centred on the anchor; x keeps the 0 from initLayoutParams, so the panel sits at
     * the screen's left edge. Example: anchor y 100, height 600, panel 200 high gives y = 100 +
     * (600 - 200) / 2 = 300.
     */
    private WindowManager.LayoutParams getLeftLayoutParams() {
        if (this.leftParams == null) {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            initLayoutParams(layoutParams);
            this.leftParams = layoutParams;
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            layoutParams.windowAnimations = R.style.AnimationStyleDialogPopwindow_fromleft;
            int[] location = new int[2];
            this.anchorView.getLocationOnScreen(location);
            this.leftView.measure(View.MeasureSpec.makeMeasureSpec(this.anchorView.getWidth(), View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(this.anchorView.getHeight(), View.MeasureSpec.AT_MOST));
            layoutParams.y = location[1] + ((this.anchorView.getHeight() - this.leftView.getMeasuredHeight()) / 2);
        }
        return this.leftParams;
    }

    /**
     * Centred on the anchor in both axes; example: anchor at x 0 and width 1080 with a 300 wide
     * panel gives x = 0 + (1080 - 300) / 2 = 390.
     */
    private WindowManager.LayoutParams getMiddleLayoutParams() {
        if (this.middleParams == null) {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            initLayoutParams(layoutParams);
            this.middleParams = layoutParams;
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            layoutParams.windowAnimations = R.style.AnimationStyleDialogPopwindow_fade;
            int[] location = new int[2];
            this.anchorView.getLocationOnScreen(location);
            this.middleView.measure(View.MeasureSpec.makeMeasureSpec(this.anchorView.getWidth(), View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(this.anchorView.getHeight(), View.MeasureSpec.AT_MOST));
            layoutParams.x = location[0] + ((this.anchorView.getWidth() - this.middleView.getMeasuredWidth()) / 2);
            layoutParams.y = location[1] + ((this.anchorView.getHeight() - this.middleView.getMeasuredHeight()) / 2);
        }
        return this.middleParams;
    }

    /**
     * x is taken from the anchor's width alone, without the anchor's screen x; a 1080 wide anchor
     * and a 150 wide panel give x = 930. y is centred like the left panel.
     */
    private WindowManager.LayoutParams getRightLayoutParams() {
        if (this.rightParams == null) {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            initLayoutParams(layoutParams);
            this.rightParams = layoutParams;
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            layoutParams.windowAnimations = R.style.AnimationStyleDialogPopwindow_fromRight;
            int[] location = new int[2];
            this.anchorView.getLocationOnScreen(location);
            this.rightView.measure(View.MeasureSpec.makeMeasureSpec(this.anchorView.getWidth(), View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(this.anchorView.getHeight(), View.MeasureSpec.AT_MOST));
            this.rightParams.x = this.anchorView.getWidth() - this.rightView.getMeasuredWidth();
            layoutParams.y = location[1] + ((this.anchorView.getHeight() - this.rightView.getMeasuredHeight()) / 2);
        }
        return this.rightParams;
    }

    /**
     * Full anchor width at the anchor's screen x; y is 0, the top of the screen, whatever the
     * anchor's vertical position.
     */
    private WindowManager.LayoutParams getTopLayoutParams() {
        if (this.topParams == null) {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            initLayoutParams(layoutParams);
            this.topParams = layoutParams;
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            layoutParams.windowAnimations = R.style.AnimationStyleDialogPopwindow_fromtop;
            int[] location = new int[2];
            this.anchorView.getLocationOnScreen(location);
            this.topView.measure(View.MeasureSpec.makeMeasureSpec(this.anchorView.getWidth(), View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(this.anchorView.getHeight(), View.MeasureSpec.AT_MOST));
            layoutParams.width = this.anchorView.getWidth();
            layoutParams.x = location[0];
            layoutParams.y = 0;
        }
        return this.topParams;
    }

    /**
     * Pixels for one density-independent pixel, rounded to nearest: density 2.75 gives 2.75 + 0.5
     * = 3.25, cast to 3. Used as the minimum scroll distance in onScroll.
     */
    public static int dpToPx(Context context) {
        return (int) (context.getResources().getDisplayMetrics().density * 1.0f + 0.5f);
    }

    /**
     * Static entry points used by the layout listener; each builds the panel's parameters on first
     * call and returns the stored object after that.
     */
    public static WindowManager.LayoutParams rightParamsOf(MediaControllerView mediaControllerView) {
        return mediaControllerView.getRightLayoutParams();
    }

    public static WindowManager.LayoutParams topParamsOf(MediaControllerView mediaControllerView) {
        return mediaControllerView.getTopLayoutParams();
    }

    public static WindowManager.LayoutParams leftParamsOf(MediaControllerView mediaControllerView) {
        return mediaControllerView.getLeftLayoutParams();
    }

    public static WindowManager.LayoutParams bottomParamsOf(MediaControllerView mediaControllerView) {
        return mediaControllerView.getBottomLayoutParams();
    }

    public static WindowManager.LayoutParams middleParamsOf(MediaControllerView mediaControllerView) {
        return mediaControllerView.getMiddleLayoutParams();
    }

    /**
     * Silently does nothing when the middle panel failed to inflate.
     */
    private void setMiddleIcon(int resId) {
        ImageView imageView = this.middleImageView;
        if (imageView != null) {
            imageView.setImageResource(resId);
        }
    }

    /**
     * Shows or hides the centred feedback panel, inflating it on the first show; an inflation
     * error is only logged, so middleView stays null and nothing is shown.
     */
    private void setMiddleViewVisible(boolean visible) {
        if (visible && !this.middleShown) {
            if (this.middleView == null) {
                try {
                    View middlePanel = LayoutInflater.from(this.context).inflate(R.layout.bbc_media_controller_middle, null);
                    this.middleView = middlePanel;
                    this.middleTextView = (TextView) middlePanel.findViewById(R.id.bbc_mc_id_middle_text_view);
                    this.middleImageView = (ImageView) this.middleView.findViewById(R.id.bbc_mc_id_middle_image_view);
                } catch (Exception e) {
                    LibUtils.printStackTrace(e);
                }
            }
            View view = this.middleView;
            // A panel that already has a parent is not added again, which would throw; middleShown
            // is only set when the add happens.
            if (view != null && view.getParent() == null) {
                this.windowManager.addView(this.middleView, getMiddleLayoutParams());
                this.middleShown = true;
            }
        }
        if (visible || !this.middleShown) {
            return;
        }
        View middlePanel = this.middleView;
        if (middlePanel != null) {
            // removeViewImmediate detaches the panel synchronously, so a later show can add it
            // again at once.
            this.windowManager.removeViewImmediate(middlePanel);
            this.middleShown = false;
        }
    }

    /**
     * Only acts when the context is an Activity: showing clears FLAG_FULLSCREEN and
     * FLAG_LAYOUT_NO_LIMITS on the activity window, hiding sets both.
     */
    private void setStatusBarVisible(boolean visible) {
        Context context = this.context;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (visible) {
                setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
                attributes.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                activity.getWindow().setAttributes(attributes);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            } else {
                WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
                attributes.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | attributes.flags;
                activity.getWindow().setAttributes(attributes);
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
        }
    }

    private void setMiddleText(String str) {
        TextView textView = this.middleTextView;
        if (textView != null) {
            textView.setText(str);
        }
    }

    /**
     * Swaps the play/pause button between the framework's own pause and play drawables, found by
     * name, and updates its spoken description to match; does nothing before the bottom panel
     * exists. Needs a player set.
     */
    public final void updatePlayPauseIcon() {
        if (this.bottomView != null && this.pauseButton != null) {
            View view;
            CharSequence description;
            if (this.mediaPlayer.isPlaying()) {
                this.pauseButton.setImageResource(Resources.getSystem().getIdentifier("ic_media_pause", "drawable", "android"));
                view = this.pauseButton;
                description = this.pauseDescription;
            } else {
                this.pauseButton.setImageResource(Resources.getSystem().getIdentifier("ic_media_play", "drawable", "android"));
                view = this.pauseButton;
                description = this.playDescription;
            }
            view.setContentDescription(description);
        }
    }

    /**
     * Only ever disables buttons the player cannot serve; re-enabling is left to setEnabled. The
     * seek bar is disabled only when neither direction can seek.
     */
    public final void updateButtonStates() {
        try {
            if (this.pauseButton != null && !this.mediaPlayer.canPause()) {
                this.pauseButton.setEnabled(false);
            }
            if (this.rewindButton != null && !this.mediaPlayer.canSeekBackward()) {
                this.rewindButton.setEnabled(false);
            }
            if (this.forwardButton != null && !this.mediaPlayer.canSeekForward()) {
                this.forwardButton.setEnabled(false);
            }
            if (this.progressBar != null && !this.mediaPlayer.canSeekBackward() && !this.mediaPlayer.canSeekForward()) {
                this.progressBar.setEnabled(false);
            }
        } catch (IncompatibleClassChangeError unused) {
        }
    }

    /**
     * Recomputes the root window and every panel whose parameters already exist from the anchor's
     * current screen location and size; panels without parameters are skipped because their
     * getters compute them on first add. Only the stored values change, the caller pushes them
     * with addView or updateViewLayout.
     */
    public final void updateLayouts() {
        int[] location = new int[2];
        this.anchorView.getLocationOnScreen(location);
        // Measuring with AT_MOST caps the root view at the anchor's size before its position is
        // taken.
        this.decorView.measure(View.MeasureSpec.makeMeasureSpec(this.anchorView.getWidth(), View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(this.anchorView.getHeight(), View.MeasureSpec.AT_MOST));
        WindowManager.LayoutParams layoutParams = this.rootParams;
        layoutParams.width = this.anchorView.getWidth();
        layoutParams.x = location[0];
        layoutParams.y = location[1];
        View view = this.topView;
        if (view != null && this.topParams != null) {
            view.measure(View.MeasureSpec.makeMeasureSpec(this.anchorView.getWidth(), View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(this.anchorView.getHeight(), View.MeasureSpec.AT_MOST));
            WindowManager.LayoutParams topLayout = this.topParams;
            topLayout.width = this.anchorView.getWidth();
            topLayout.x = location[0];
            topLayout.y = 0;
        }
        View bottomPanel = this.bottomView;
        if (bottomPanel != null && this.bottomParams != null) {
            bottomPanel.measure(View.MeasureSpec.makeMeasureSpec(this.anchorView.getWidth(), View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(this.anchorView.getHeight(), View.MeasureSpec.AT_MOST));
            WindowManager.LayoutParams bottomLayout = this.bottomParams;
            bottomLayout.width = this.anchorView.getWidth();
            bottomLayout.x = location[0];
            bottomLayout.y = (location[1] + this.anchorView.getHeight()) - this.bottomView.getMeasuredHeight();
        }
        View leftPanel = this.leftView;
        if (leftPanel != null && this.leftParams != null) {
            leftPanel.measure(View.MeasureSpec.makeMeasureSpec(this.anchorView.getWidth(), View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(this.anchorView.getHeight(), View.MeasureSpec.AT_MOST));
            WindowManager.LayoutParams leftLayout = this.leftParams;
            // Pins the left panel to screen x 0, matching the value its getter leaves from
            // initLayoutParams.
            leftLayout.x = 0;
            leftLayout.y = location[1] + ((this.anchorView.getHeight() - this.leftView.getMeasuredHeight()) / 2);
        }
        View rightPanel = this.rightView;
        if (rightPanel != null && this.rightParams != null) {
            rightPanel.measure(View.MeasureSpec.makeMeasureSpec(this.anchorView.getWidth(), View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(this.anchorView.getHeight(), View.MeasureSpec.AT_MOST));
            WindowManager.LayoutParams rightLayout = this.rightParams;
            rightLayout.x = this.anchorView.getWidth() - this.rightView.getMeasuredWidth();
            rightLayout.y = location[1] + ((this.anchorView.getHeight() - this.rightView.getMeasuredHeight()) / 2);
        }
        View middlePanel = this.middleView;
        if (middlePanel == null || this.middleParams == null) {
            return;
        }
        middlePanel.measure(View.MeasureSpec.makeMeasureSpec(this.anchorView.getWidth(), View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(this.anchorView.getHeight(), View.MeasureSpec.AT_MOST));
        WindowManager.LayoutParams middleLayout = this.middleParams;
        middleLayout.x = location[0] + ((this.anchorView.getWidth() - this.middleView.getMeasuredWidth()) / 2);
        middleLayout.y = location[1] + ((this.anchorView.getHeight() - this.middleView.getMeasuredHeight()) / 2);
    }

    /**
     * Every click is first reported to the callback as event 1. The top back and title views show
     * the controls with the default timeout; the lock checkbox copies its state into locked and
     * then hides everything or forces a full redraw without the top and bottom panels. Other
     * views, such as the rotate view, are only reported.
     */
    @Override
    public final void onClick(View view) {
        PlayerCallback mediaPlayerControllerCallback = this.eventCallback;
        if (mediaPlayerControllerCallback != null) {
            ((VideoPlayerActivity) mediaPlayerControllerCallback).onViewClick(1, view);
        }
        int id = view.getId();
        if (R.id.bbc_mc_id_top_back_view == id || R.id.bbc_mc_id_top_root_view == id) {
            showDefault();
            return;
        }
        if (R.id.bbc_mc_id_left_lock_view == id) {
            boolean checked = ((CheckBox) view).isChecked();
            this.locked = checked;
            if (checked) {
                hideControls();
            } else {
                // force is true because the controls may still be marked showing; without it the
                // newly unlocked top and bottom panels would not be added.
                showControls(this.showTimeout, true);
            }
        }
    }

    /**
     * Arms scrollPending so the next onScroll chooses a new mode for this gesture.
     */
    @Override
    public final boolean onDown(MotionEvent motionEvent) {
        this.scrollPending = true;
        LibUtils.logErrorWithTag("bbcore->", ">>onDown");
        return false;
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public final boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float velocityX, float velocityY) {
        LibUtils.logErrorWithTag("bbcore->", ">>onFling");
        return false;
    }

    @Override
    public final void onLongPress(MotionEvent motionEvent) {
        LibUtils.logErrorWithTag("bbcore->", ">>onLongPress");
    }

    /**
     * Handles one scroll step in the mode picked on the first step. distanceX and distanceY are
     * previous minus current position, so a positive distanceX is a move left and a positive
     * distanceY a move up. A step counts only when it mainly runs along the mode's axis and
     * exceeds one dp.
     */
    @Override
    public final boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float distanceX, float distanceY) {
        LibUtils.logErrorWithTag("bbcore->", ">>onScroll:distanceY=" + distanceY);
        // Locked gestures are consumed without effect; scrollPending stays set, so the first
        // scroll after unlocking chooses again.
        if (this.locked) {
            return true;
        }
        // the first scroll of a gesture decides between seeking, brightness (left half) and volume (right half)
        if (this.scrollPending) {
            float x = motionEvent.getX();
            if (Math.abs(distanceX) > Math.abs(distanceY)) {
                this.scrollMode = 1;
            } else if (x > this.anchorView.getWidth() / 2) {
                this.scrollMode = 3;
            } else {
                this.scrollMode = 2;
            }
        }
        int mode = this.scrollMode;
        if (1 == mode) {
            if (Math.abs(distanceX) > Math.abs(distanceY) && Math.abs(distanceX) > dpToPx(this.context)) {
                setMiddleViewVisible(true);
                int duration = this.mediaPlayer.getDuration();
                // A duration of zero or less is treated as not seekable: only the direction icon
                // and a fixed notice text are shown.
                if (duration <= 0) {
                    setMiddleIcon(distanceX > 0.0f ? R.drawable.bbc_ic_backward : R.drawable.bbc_ic_forward);
                    setMiddleText("电视直播不能快进快退哦~");
                } else {
                    int currentPosition = getCurrentPosition();
                    if (distanceX > 0.0f) {
                        setMiddleIcon(R.drawable.bbc_ic_backward);
                        // Each qualifying step moves one second; from 5000 ms a move left seeks to
                        // 4000 ms.
                        currentPosition -= 1000;
                    } else {
                        setMiddleIcon(R.drawable.bbc_ic_forward);
                        currentPosition += 1000;
                    }
                    // Clamped to 0 through duration, so dragging past either end holds at that
                    // end.
                    int position = Math.min(duration, Math.max(currentPosition, 0));
                    seekTo(position);
                    // updateProgress also moves the seek bar and returns the position shown,
                    // giving text such as 00:04/02:00.
                    setMiddleText(formatTime(updateProgress(position)) + "/" + formatTime(duration));
                }
            }
        } else if (3 == mode) {
            // Re-read on every event so volume changed by the keys is picked up. Positive
            // distanceY is an upward move and raises the volume one step,
            // capped at maxVolume.
            this.currentVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (Math.abs(distanceY) > Math.abs(distanceX) && Math.abs(distanceY) > dpToPx(this.context)) {
                setMiddleViewVisible(true);
                int flag = R.drawable.bbc_ic_volume;
                if (distanceY > 0.0f) {
                    int volume = this.currentVolume;
                    if (volume < this.maxVolume) {
                        this.currentVolume = volume + 1;
                    }
                } else {
                    int volume = this.currentVolume;
                    if (volume > 0) {
                        this.currentVolume = volume - 1;
                    }
                    if (this.currentVolume == 0) {
                        flag = R.drawable.bbc_ic_mute;
                    }
                }
                setMiddleIcon(flag);
                // Integer percent of the maximum: volume 7 of 15 shows 7 * 100 / 15 = 46%.
                setMiddleText((this.currentVolume * 100) / this.maxVolume + "%");
                // Flags 0 sets the volume without the system volume UI, since the middle panel
                // shows the level.
                this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.currentVolume, 0);
            }
        } else if (2 == mode && Math.abs(distanceY) > Math.abs(distanceX) && Math.abs(distanceY) > dpToPx(this.context)) {
            setMiddleViewVisible(true);
            Context context = this.context;
            Window window = this.window;
            // Brightness goes to the activity's window when the context is an Activity, otherwise
            // to this controller's own window.
            if (context instanceof Activity) {
                window = ((Activity) context).getWindow();
            }
            setMiddleIcon(R.drawable.bbc_ic_brightness);
            // A negative screenBrightness means the window follows the system setting, so the
            // first adjustment starts from the middle at 0.5; tiny positive values are raised to
            // 0.01.
            if (this.brightness < 0.0f) {
                this.brightness = window.getAttributes().screenBrightness;
                if (this.brightness <= 0.0f) {
                    this.brightness = 0.5f;
                }
                if (this.brightness < 0.01f) {
                    this.brightness = 0.01f;
                }
            }
            WindowManager.LayoutParams attributes = window.getAttributes();
            float startBrightness = this.brightness;
            // The change is relative to the anchor height: an upward move of 60 px on a 1200 px
            // anchor adds 0.05, then the result is clamped to 0.01 through 1.
            attributes.screenBrightness = startBrightness + (distanceY / this.anchorView.getHeight());
            if (attributes.screenBrightness > 1.0f) {
                attributes.screenBrightness = 1.0f;
            } else if (attributes.screenBrightness < 0.01f) {
                attributes.screenBrightness = 0.01f;
            }
            window.setAttributes(attributes);
            this.brightness = attributes.screenBrightness;
            setMiddleText(((int) (attributes.screenBrightness * 100.0f)) + "%");
        }
        // Clearing here fixes the mode for the rest of the gesture until the next onDown.
        this.scrollPending = false;
        return true;
    }

    @Override
    public final void onShowPress(MotionEvent motionEvent) {
        LibUtils.logErrorWithTag("bbcore->", ">>onShowPress");
    }

    /**
     * A tap toggles the controls: hides them while shown, otherwise shows them with the default
     * timeout.
     */
    @Override
    public final boolean onSingleTapUp(MotionEvent motionEvent) {
        LibUtils.logErrorWithTag("bbcore->", ">>onSingleTapUp");
        if (this.showing) {
            hideControls();
            return false;
        }
        showDefault();
        return false;
    }

    /**
     * All touches on this view go to the gesture helper and are consumed, so taps and scrolls on
     * the content behave like those on the decor view.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        getGestureDetector().onTouchEvent(motionEvent);
        return true;
    }

    /**
     * Any trackball motion keeps the controls up for another 5000 ms without consuming the event.
     */
    @Override
    public final boolean onTrackballEvent(MotionEvent motionEvent) {
        showControls(5000, false);
        return false;
    }

    /**
     * Every controller-initiated seek except the rewind and forward buttons goes through here,
     * notifying the callback with event 2 first.
     */
    public final void seekTo(int position) {
        PlayerCallback playerCallback = this.eventCallback;
        if (playerCallback != null) {
            ((VideoPlayerActivity) playerCallback).onViewClick(2, null);
        }
        this.mediaPlayer.seekTo(position);
    }

    /**
     * Returns true when the key is consumed. Play/pause keys, play and pause/stop act on the
     * player and refresh the icon; volume, mute and camera keys get the framework's default
     * handling; back and menu hide the controls; any other key shows the controls and is passed on
     * by dispatchKeyEvent.
     */
    public final boolean handleKeyEvent(KeyEvent keyEvent) {
        LibUtils.logInfo("handleKeyEvent");
        boolean firstDown = false;
        int keyCode = keyEvent.getKeyCode();
        // Only the first down of a press acts. Repeats and the up event
        // are still consumed, so a held key does not toggle again.
        if (keyEvent.getRepeatCount() == 0 && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            firstDown = true;
        }
        // HEADSETHOOK, MEDIA_PLAY_PAUSE and SPACE toggle playback.
        if (keyCode != KeyEvent.KEYCODE_HEADSETHOOK && keyCode != KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE && keyCode != KeyEvent.KEYCODE_SPACE) {
            // MEDIA_PLAY only starts, so it does nothing while playing.
            if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
                if (firstDown && !this.mediaPlayer.isPlaying()) {
                    this.mediaPlayer.start();
                    updatePlayPauseIcon();
                    showControls(5000, false);
                }
                return true;
            }
            // MEDIA_STOP and MEDIA_PAUSE only pause.
            if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
                if (firstDown && this.mediaPlayer.isPlaying()) {
                    this.mediaPlayer.pause();
                    updatePlayPauseIcon();
                    showControls(5000, false);
                }
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE || keyCode == KeyEvent.KEYCODE_CAMERA) {
                // Calling super directly skips this class's dispatchKeyEvent, so handleKeyEvent is
                // not entered again for the same event.
                return super.dispatchKeyEvent(keyEvent);
            }
            if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
                if (firstDown && this.showing) {
                    hideControls();
                }
                // While locked, back and menu are consumed so they cannot leave the player;
                // otherwise they continue to the next handler after hiding the controls.
                return this.locked;
            }
            // Unhandled keys keep the controls visible for 5000 ms while still being passed on.
            showControls(5000, false);
            return false;
        }
        if (firstDown) {
            togglePlayback();
        }
        return true;
    }

    /**
     * Moves the layout listener from the old anchor to the new one so only one anchor drives
     * repositioning. Any children of this view are replaced by a single full-size, non-clickable
     * background view with a fixed color.
     */
    public void setAnchorView(View view) {
        View oldAnchor = this.anchorView;
        if (oldAnchor != null) {
            oldAnchor.removeOnLayoutChangeListener(this.layoutListener);
        }
        this.anchorView = view;
        if (view != null) {
            view.addOnLayoutChangeListener(this.layoutListener);
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        removeAllViews();
        View dimLayer = new View(getContext());
        dimLayer.setBackgroundColor(-2013265920);
        dimLayer.setClickable(false);
        addView(dimLayer, layoutParams);
    }

    public void setEventCallback(PlayerCallback mediaPlayerControllerCallback) {
        this.eventCallback = mediaPlayerControllerCallback;
    }

    public void setLeftControllerView(View view) {
        this.leftView = view;
    }

    public void setLeftControllerViewId(int layoutRes) {
        this.leftLayoutRes = layoutRes;
    }

    /**
     * Keeps the flag and the lock checkbox in step; when a left panel exists it must contain the
     * lock view id, or findViewById returns null and the call throws.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
        View view = this.leftView;
        if (view != null) {
            ((CheckBox) view.findViewById(R.id.bbc_mc_id_left_lock_view)).setChecked(locked);
        }
    }

    /**
     * Refreshes the play/pause icon at once so it matches the new player's state.
     */
    public void setMediaPlayer(MediaController.MediaPlayerControl mediaPlayerControl) {
        this.mediaPlayer = mediaPlayerControl;
        updatePlayPauseIcon();
    }

    /**
     * A caller-supplied right panel must contain the rotate view id; if it does not, rightView is
     * reset to null and showControls later inflates the default right layout.
     */
    public void setRightControllerView(View view) {
        this.rightView = view;
        if (view != null) {
            try {
                view.findViewById(R.id.bbc_mc_id_right_screen_rotate_view).setOnClickListener(this);
            } catch (Exception e) {
                LibUtils.logErrorWithTag("bbcore->", "If you set up out right controller must set id correct.detail:" + e.getMessage());
                this.rightView = null;
            }
        }
    }

    public void setShowTimeout(int timeout) {
        this.showTimeout = timeout;
    }

    /**
     * Null is ignored. The text is stored so a top panel inflated later shows it; an existing
     * title view is updated at once.
     */
    public void setTitle(String str) {
        if (str != null) {
            this.titleText = str;
            TextView textView = this.titleView;
            if (textView != null) {
                textView.setText(str);
            }
        }
    }

    public void setTopControllerView(View view) {
        this.topView = view;
    }

    public void setTopControllerViewLayout(int layoutRes) {
        this.topLayoutRes = layoutRes;
    }

    /**
     * Pausing calls showControls with timeout 0, so the controls stay up with no hide timer while
     * paused; starting arms the usual 5000 ms. The callback then gets event 5 for pause or 6 for
     * start.
     */
    public final void togglePlayback() {
        int event;
        if (this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.pause();
            event = 5;
            showControls(0, false);
        } else {
            this.mediaPlayer.start();
            event = 6;
            showControls(5000, false);
        }
        PlayerCallback playerCallback = this.eventCallback;
        if (playerCallback != null) {
            ((VideoPlayerActivity) playerCallback).onViewClick(event, null);
        }
        updatePlayPauseIcon();
    }

    /**
     * handleKeyEvent runs first; only keys it leaves unconsumed reach the normal view dispatch.
     */
    @Override
    public final boolean dispatchKeyEvent(KeyEvent keyEvent) {
        LibUtils.logErrorWithTag("TMediaController", "dispatchKeyEvent");
        if (handleKeyEvent(keyEvent)) {
            return true;
        }
        return super.dispatchKeyEvent(keyEvent);
    }

    /**
     * Builds a standalone Window whose decor view hosts this view and becomes the root controller
     * window, then prepares audio, gesture and default layout state; nothing is attached to the
     * screen until showControls.
     */
    public MediaControllerView(Context context) {
        super(context);
        this.showTimeout = 5000;
        this.showing = false;
        this.locked = false;
        this.middleShown = false;
        this.scrollPending = false;
        this.context = context;
        this.canSeek = true;
        // Root window parameters use full height (MATCH_PARENT); updateLayouts sets the
        // width from the anchor.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        initLayoutParams(layoutParams);
        this.rootParams = layoutParams;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // FLAG_NOT_TOUCH_MODAL sends touches outside the root window to the windows behind it, and
        // FLAG_SPLIT_TOUCH lets a multi-touch gesture span windows.
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_SPLIT_TOUCH;
        layoutParams.windowAnimations = R.style.AnimationStyleDialogPopwindow_fade;

        this.windowManager = (WindowManager) context.getSystemService("window");
        Window window;
        try {
            // WindowFactory.createFallback is tried when create throws or returns null; a failure
            // of both is only logged.
            window = WindowFactory.create(context);
        } catch (Exception e) {
            LibUtils.printStackTrace(e);
            window = null;
        }

        if (window == null) {
            try {
                window = WindowFactory.createFallback(context);
            } catch (Exception e) {
                LibUtils.printStackTrace(e);
            }
        }

        this.window = window;
        // The window must have a WindowManager before its decor view is used, since the decor view
        // is added through that manager.
        this.window.setWindowManager(this.windowManager, null, null);
        // FEATURE_NO_TITLE must be requested before setContentView.
        this.window.requestFeature(Window.FEATURE_NO_TITLE);

        View decorView = this.window.getDecorView();
        this.decorView = decorView;

        // Attaching the touch listener to the decor view routes touches anywhere in the root
        // window to the gesture helper.
        decorView.setOnTouchListener(this.touchListener);
        this.window.setContentView(this);
        this.window.setBackgroundDrawableResource(android.R.color.transparent);
        // Hardware volume keys adjust STREAM_MUSIC while this window has focus.
        this.window.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Focus is requested so key events reach dispatchKeyEvent and handleKeyEvent.
        setFocusable(true);
        setFocusableInTouchMode(true);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        requestFocus();

        this.accessibilityManager = (AccessibilityManager) context.getSystemService("accessibility");
        this.visibilityMap = new HashMap<>();
        this.clickListenerMap = new HashMap<>();
        this.gestureDetector = new GestureHelper(this.context, this);
        // Long press is disabled so a held finger keeps producing scroll events for seeking,
        // volume and brightness.
        this.gestureDetector.detector.setIsLongpressEnabled(false);
        AudioManager audioManager = (AudioManager) this.context.getSystemService("audio");
        this.audioManager = audioManager;
        // maxVolume is read once; currentVolume is read again at each volume scroll so outside
        // changes are seen.
        this.maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        this.currentVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // -1 marks brightness as not yet read; onScroll replaces it from the window on first use.
        this.brightness = -1.0f;
        // Default panel layouts; setTopControllerViewLayout and setLeftControllerViewId can
        // replace the top and left ones before the panels are first inflated.
        this.topLayoutRes = R.layout.bbc_media_controller_top;
        this.bottomLayoutRes = R.layout.bbc_media_controller_bottom;
        this.leftLayoutRes = R.layout.bbc_media_controller_left;
        this.rightLayoutRes = R.layout.bbc_media_controller_right;
    }

    @Override
    public final void clearFocus() {
        super.clearFocus();
        LibUtils.logErrorWithTag("TMediaController", "clearFocus");
    }

    @Override
    public final void clearChildFocus(View view) {
        super.clearChildFocus(view);
        LibUtils.logErrorWithTag("TMediaController", "clearChildFocus");
    }

    /**
     * Formats milliseconds as H:MM:SS when at least one hour, else MM:SS; 3725000 gives 1:02:05
     * and 65000 gives 01:05. It reuses the builder and formatter created with the bottom panel in
     * showControls, so that panel must have been inflated first.
     */
    public final String formatTime(int millis) {
        int totalSeconds = millis / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        // Clearing the shared builder stops the formatter from appending to the previous result.
        this.formatBuilder.setLength(0);
        return (hours > 0
                ? this.formatter.format("%d:%02d:%02d", Integer.valueOf(hours), Integer.valueOf(minutes), Integer.valueOf(seconds))
                : this.formatter.format("%02d:%02d", Integer.valueOf(minutes), Integer.valueOf(seconds))).toString();
    }

    /**
     * Notifies the callback with event 3 and removes the middle feedback panel.
     */
    public final void hideMiddleView() {
        PlayerCallback mediaPlayerControllerCallback = this.eventCallback;
        if (mediaPlayerControllerCallback != null) {
            ((VideoPlayerActivity) mediaPlayerControllerCallback).onViewClick(3, null);
        }
        setMiddleViewVisible(false);
    }

    /**
     * Searches the root window first, then the top, bottom, left, right and middle panels,
     * returning the first view with the id, or null when none has it.
     */
    public final View findChildView(int id) {
        View found = this.window.findViewById(id);
        if (found == null) {
            View view = this.topView;
            if (view != null) {
                found = view.findViewById(id);
            }
        }
        if (found == null) {
            View bottomPanel = this.bottomView;
            if (bottomPanel != null) {
                found = bottomPanel.findViewById(id);
            }
        }
        if (found == null) {
            View leftPanel = this.leftView;
            if (leftPanel != null) {
                found = leftPanel.findViewById(id);
            }
        }
        if (found == null) {
            View rightPanel = this.rightView;
            if (rightPanel != null) {
                found = rightPanel.findViewById(id);
            }
        }
        if (found == null) {
            View middlePanel = this.middleView;
            if (middlePanel != null) {
                return middlePanel.findViewById(id);
            }
        }
        return found;
    }

    /**
     * Does nothing without an anchor or when already hidden. Stops the refresh loop and detaches
     * the root window, then the panels; the middle panel is left alone.
     */
    public final void hideControls() {
        if (this.anchorView == null) {
            return;
        }
        if (this.showing) {
            try {
                this.handler.removeMessages(2);
                // Each removal is checked for a parent, and the root window is removed in its own
                // try, so a failure there does not keep the panels on screen.
                if (this.decorView.getParent() != null) {
                    this.windowManager.removeViewImmediate(this.decorView);
                }
            } catch (IllegalArgumentException unused) {
                Log.w("MediaController", "already removed");
            }
            try {
                View view = this.topView;
                if (view != null && view.getParent() != null) {
                    this.windowManager.removeViewImmediate(this.topView);
                }
                View bottomPanel = this.bottomView;
                if (bottomPanel != null && bottomPanel.getParent() != null) {
                    this.windowManager.removeViewImmediate(this.bottomView);
                }
                View leftPanel = this.leftView;
                if (leftPanel != null && leftPanel.getParent() != null) {
                    this.windowManager.removeViewImmediate(this.leftView);
                }
                View rightPanel = this.rightView;
                if (rightPanel != null && rightPanel.getParent() != null) {
                    this.windowManager.removeViewImmediate(this.rightView);
                }
            } catch (IllegalArgumentException e) {
                LibUtils.printStackTrace(e);
            }
            // showing is cleared even when a removal threw, so the next showControls runs a full
            // pass.
            this.showing = false;
        }
    }

    /**
     * Shows the controls for timeout milliseconds, or with no hide timer when timeout is 0. A full
     * pass, done when hidden or when force is set, refreshes progress and button states,
     * recomputes positions, attaches the root window and inflates and attaches each panel as
     * needed. Every call, full pass or not, refreshes the icon, restarts the refresh loop and
     * resets the hide timer.
     */
    public final void showControls(int timeout, boolean force) {
        if ((!this.showing || force) && this.anchorView != null) {
            updateProgress(-1);
            updateButtonStates();
            updateLayouts();
            if (this.decorView.getParent() == null) {
                this.windowManager.addView(this.decorView, this.rootParams);
            }
            // Locked mode leaves out the top and bottom panels; the left panel with the lock is
            // still added below.
            if (!this.locked) {
                if (this.topView == null) {
                    View topPanel = LayoutInflater.from(this.context).inflate(this.topLayoutRes, null);
                    this.topView = topPanel;
                    try {
                        // Missing ids throw inside this try; the top panel is then dropped and the
                        // error logged instead of failing the whole show.
                        topPanel.findViewById(R.id.bbc_mc_id_top_root_view).setOnClickListener(this);
                        this.topView.findViewById(R.id.bbc_mc_id_top_back_view).setOnClickListener(this);
                        this.batteryView = (PowerIconView) this.topView.findViewById(R.id.bbc_mc_id_top_battery_view);
                        this.clockView = (TextView) this.topView.findViewById(R.id.bbc_mc_id_top_time_view);
                        TextView textView = (TextView) this.topView.findViewById(R.id.bbc_mc_id_top_title_view);
                        this.titleView = textView;
                        if (!TextUtils.isEmpty(this.titleText)) {
                            textView.setText(this.titleText);
                        }
                    } catch (Exception e) {
                        LibUtils.logErrorWithTag("bbcore->", "If you set up out top controller must set id correct.detail:" + e.getMessage());
                        this.topView = null;
                    }
                }
                View topPanel = this.topView;
                if (topPanel != null && topPanel.getParent() == null) {
                    // A null receiver returns the last sticky battery broadcast without
                    // registering; level 45 on scale 100 shows 45.
                    Intent batteryStatus = this.context.getApplicationContext().registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
                    int level = batteryStatus.getIntExtra("level", 0);
                    int scale = batteryStatus.getIntExtra("scale", 100);
                    this.batteryView.setValue((level * 100.0f) / scale);
                    // Battery and clock are read each time the top panel is attached, not updated
                    // while it stays on screen.
                    this.clockView.setText(DateFormat.format("HH:mm", System.currentTimeMillis()).toString());
                    this.windowManager.addView(this.topView, getTopLayoutParams());
                }
                if (this.bottomView == null) {
                    View bottomPanel = LayoutInflater.from(this.context).inflate(this.bottomLayoutRes, null);
                    this.bottomView = bottomPanel;
                    Resources resources = this.context.getResources();
                    this.playDescription = resources.getText(R.string.bbc_media_play);
                    this.pauseDescription = resources.getText(R.string.bbc_media_pause);
                    // Controls missing from a bottom layout are skipped by the null checks below
                    // rather than failing the pass.
                    ImageButton pauseButton = (ImageButton) bottomPanel.findViewById(R.id.bbc_mc_id_bottom_pause_view);
                    this.pauseButton = pauseButton;
                    if (pauseButton != null) {
                        pauseButton.setOnClickListener(this.playPauseListener);
                    }
                    ImageButton forward = (ImageButton) bottomPanel.findViewById(R.id.bbc_mc_id_bottom_ffwd_view);
                    this.forwardButton = forward;
                    if (forward != null) {
                        forward.setOnClickListener(this.forwardListener);
                        this.forwardButton.setVisibility(this.canSeek ? View.VISIBLE : View.GONE);
                    }
                    ImageButton rewind = (ImageButton) bottomPanel.findViewById(R.id.bbc_mc_id_bottom_rew_view);
                    this.rewindButton = rewind;
                    if (rewind != null) {
                        rewind.setOnClickListener(this.rewindListener);
                        this.rewindButton.setVisibility(this.canSeek ? View.VISIBLE : View.GONE);
                    }
                    ImageButton next = (ImageButton) bottomPanel.findViewById(R.id.bbc_mc_id_bottom_next_view);
                    this.nextButton = next;
                    if (next != null) {
                        next.setVisibility(View.GONE);
                    }
                    ImageButton previous = (ImageButton) bottomPanel.findViewById(R.id.bbc_mc_id_bottom_prev_view);
                    this.previousButton = previous;
                    if (previous != null) {
                        previous.setVisibility(View.GONE);
                    }
                    SeekBar seekBar = (SeekBar) bottomPanel.findViewById(R.id.bbc_mc_id_bottom_progress_view);
                    this.progressBar = seekBar;
                    if (seekBar != null) {
                        seekBar.setOnSeekBarChangeListener(this.seekListener);
                        // A fixed maximum of 1000 is the scale that updateProgress and the seek
                        // listener convert to and from.
                        this.progressBar.setMax(1000);
                    }
                    this.totalTimeView = (TextView) bottomPanel.findViewById(R.id.bbc_mc_id_bottom_time_total_view);
                    this.currentTimeView = (TextView) bottomPanel.findViewById(R.id.bbc_mc_id_bottom_time_current_view);
                    // Created here, so formatTime works only after the first bottom panel has been
                    // inflated.
                    this.formatBuilder = new StringBuilder();
                    this.formatter = new Formatter(this.formatBuilder, Locale.getDefault());
                    View nextView = this.nextButton;
                    if (nextView != null) {
                        nextView.setOnClickListener(null);
                        this.nextButton.setEnabled(false);
                    }
                    View previousView = this.previousButton;
                    if (previousView != null) {
                        previousView.setOnClickListener(null);
                        this.previousButton.setEnabled(false);
                    }
                }
                View bottomPanel = this.bottomView;
                if (bottomPanel != null && bottomPanel.getParent() == null) {
                    this.windowManager.addView(this.bottomView, getBottomLayoutParams());
                }
            }
            if (this.leftView == null) {
                View leftPanel = LayoutInflater.from(this.context).inflate(this.leftLayoutRes, null);
                this.leftView = leftPanel;
                try {
                    leftPanel.findViewById(R.id.bbc_mc_id_left_lock_view).setOnClickListener(this);
                } catch (Exception e) {
                    LibUtils.logErrorWithTag("bbcore->", "If you set up out left controller must set id correct.detail:" + e.getMessage());
                    this.leftView = null;
                }
            }
            View leftPanel = this.leftView;
            if (leftPanel != null && leftPanel.getParent() == null) {
                this.windowManager.addView(this.leftView, getLeftLayoutParams());
            }
            if (this.rightView == null) {
                View rightPanel = LayoutInflater.from(this.context).inflate(this.rightLayoutRes, null);
                this.rightView = rightPanel;
                try {
                    rightPanel.findViewById(R.id.bbc_mc_id_right_screen_rotate_view).setOnClickListener(this);
                } catch (Exception e) {
                    LibUtils.logErrorWithTag("bbcore->", "If you set up out right controller must set id correct.detail:" + e.getMessage());
                    this.rightView = null;
                }
            }
            View rightPanel = this.rightView;
            if (rightPanel != null && rightPanel.getParent() == null) {
                this.windowManager.addView(this.rightView, getRightLayoutParams());
            }
            // Visibility overrides are applied on every full pass because panels can be freshly
            // inflated and would otherwise lose them.
            for (Integer num : this.visibilityMap.keySet()) {
                int viewId = num.intValue();
                View childView = findChildView(viewId);
                if (childView != null) {
                    childView.setVisibility(this.visibilityMap.get(Integer.valueOf(viewId)).intValue());
                }
            }
            for (Integer num2 : this.clickListenerMap.keySet()) {
                int clickViewId = num2.intValue();
                View clickView = this.window.findViewById(clickViewId);
                if (clickView != null) {
                    clickView.setOnClickListener(this.clickListenerMap.get(Integer.valueOf(clickViewId)));
                }
            }
            this.showing = true;
        }
        updatePlayPauseIcon();
        this.handler.sendEmptyMessage(2);
        this.handler.removeMessages(1);
        // With touch exploration on, no hide timer is set, so the controls stay until hidden
        // explicitly.
        if (timeout != 0 && !this.accessibilityManager.isTouchExplorationEnabled()) {
            this.handler.sendMessageDelayed(this.handler.obtainMessage(1), timeout);
        }
    }

    /**
     * Pushes a position in milliseconds, or the player's current one when position is negative, to
     * the seek bar and time labels, and returns the position shown. Returns 0 with no update when
     * there is no player or the user is dragging.
     */
    public final int updateProgress(int position) {
        if (this.mediaPlayer == null || this.seeking) {
            return 0;
        }
        if (position < 0) {
            position = this.mediaPlayer.getCurrentPosition();
        }
        int duration = this.mediaPlayer.getDuration();
        SeekBar seekBar = this.progressBar;
        if (seekBar != null) {
            // A duration of zero or less leaves the thumb where it is; otherwise position 30000 of
            // 120000 gives 30000 * 1000 / 120000 = 250.
            if (duration > 0) {
                seekBar.setProgress((int) ((position * 1000L) / duration));
            }
            // The buffer percentage of 0 to 100 is scaled by 10 to the seek bar's 0 to 1000 range.
            this.progressBar.setSecondaryProgress(this.mediaPlayer.getBufferPercentage() * 10);
        }
        TextView textView = this.totalTimeView;
        if (textView != null) {
            textView.setText(formatTime(duration));
        }
        TextView textView2 = this.currentTimeView;
        if (textView2 != null) {
            textView2.setText(formatTime(position));
        }
        return position;
    }

    /**
     * Enables or disables the controls together; forward, rewind and the seek bar need a positive
     * duration as well, while next and previous always stay disabled. updateButtonStates then
     * disables anything the player cannot do, and enabling requests focus so keys come here.
     */
    @Override
    public void setEnabled(boolean enabled) {
        View pauseView = this.pauseButton;
        if (pauseView != null) {
            pauseView.setEnabled(enabled);
        }
        View forwardView = this.forwardButton;
        if (forwardView != null) {
            forwardView.setEnabled(enabled && this.mediaPlayer.getDuration() > 0);
        }
        View rewindView = this.rewindButton;
        if (rewindView != null) {
            rewindView.setEnabled(enabled && this.mediaPlayer.getDuration() > 0);
        }
        View nextView = this.nextButton;
        if (nextView != null) {
            nextView.setEnabled(false);
        }
        View previousView = this.previousButton;
        if (previousView != null) {
            previousView.setEnabled(false);
        }
        SeekBar seekBar = this.progressBar;
        if (seekBar != null) {
            seekBar.setEnabled(enabled && this.mediaPlayer.getDuration() > 0);
        }
        updateButtonStates();
        super.setEnabled(enabled);
        if (enabled) {
            requestFocus();
        }
    }

    /**
     * Shows the controls without forcing a redraw, using the configured showTimeout as the hide
     * delay.
     */
    public final void showDefault() {
        showControls(this.showTimeout, false);
    }
}
