/*
 * Robolectric tests drive the text-recognition module, opened from the home grid through UiFinder,
 * with native graphics so bitmaps and drawing really render. open() optionally grants the camera
 * before launch, then finds the launcher fragment by searching nested fragment managers.
 * boxOverPictureRows maps picture rows onto the preview. recognise() taps the start button and
 * polls until a dialog or toast appears. Each test that needs a lens image sets the IMAGE system
 * property to the test picture, and clearImage removes it after every test.
 */
package org.ixrotor.dike.app.ixralor;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.ixrotor.dike.app.ixralor.framework.base.ui.activities.MainActivity;
import org.ixrotor.dike.app.ixralor.module.textrecognition.TextRecognitionLauncherFragment;
import org.ixrotor.dike.app.ixralor.module.textrecognition.views.RecognitionRegionView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 文字提取 from the home grid. The camera's lens sees the image file named by the system property
 * ixralor.camera.image: here a picture with 文字提取 on one line and Hello World on another.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextRecognitionTest {

    /**
     * System property naming the image file the lens sees; tests set it before open() or before a
     * later recognise().
     */
    static final String IMAGE = "ixralor.camera.image";

    /**
     * Set by open(); the permission tests read requests and deliver results through it.
     */
    MainActivity activity;

    @After
    public void clearImage() {
        // Clearing it keeps one test's picture, or its deliberately missing path, from reaching
        // the next test.
        System.clearProperty(IMAGE);
    }

    /**
     * When cameraHeld is true, CAMERA is granted before launch so the module can bind at once;
     * otherwise the module has to request it itself.
     */
    TextRecognitionLauncherFragment open(boolean cameraHeld) {
        if (cameraHeld) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        }
        activity = UiFinder.openModule("文字提取");
        return find(activity.getSupportFragmentManager());
    }

    /**
     * Depth-first search: each fragment is checked, then its child manager, so a launcher nested
     * at any depth is found; returns null if none exists.
     */
    static TextRecognitionLauncherFragment find(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof TextRecognitionLauncherFragment) {
                return (TextRecognitionLauncherFragment) fragment;
            }
            TextRecognitionLauncherFragment inner = find(fragment.getChildFragmentManager());
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** Puts the box over the picture's rows top..bottom, as the preview shows them. */
    static void boxOverPictureRows(TextRecognitionLauncherFragment screen, int top, int bottom) {
        // The view finder's first child is the ImageView holding the lens picture; its image
        // matrix maps bitmap pixels to view pixels.
        ImageView frame = (ImageView) screen.viewFinder.getChildAt(0);
        // 480 is the picture width (asserted as the bitmap width below), so the rectangle spans
        // whole picture rows.
        RectF rows = new RectF(0, top, 480, bottom);
        // mapRect rewrites rows in place into view coordinates.
        frame.getImageMatrix().mapRect(rows);
        // Only the horizontal edges are clamped, to 0 and the frame width, because the scaled
        // picture may be wider than the frame; top and bottom are used as mapped.
        screen.regionView.selection.rect.set(Math.max(0, rows.left), rows.top, Math.min(frame.getWidth(), rows.right), rows.bottom);
    }

    /** Taps 开始识别 and waits for the result dialog or a toast. */
    View recognise(TextRecognitionLauncherFragment screen) throws InterruptedException {
        // Resetting first means a toast left from an earlier copy is not taken as this run's
        // result.
        ShadowToast.reset();
        // A new dialog shows up as a rise above this count.
        int shown = ShadowDialog.getShownDialogs().size();
        UiFinder.viewWithText(screen.getView(), "开始识别").performClick();
        // Up to 600 rounds of idle plus 100 ms sleep, about a minute, because the result may
        // arrive from off the main thread.
        for (int i = 0; i < 600; i++) {
            UiFinder.idle();
            if (ShadowDialog.getShownDialogs().size() > shown || ShadowToast.getLatestToast() != null) {
                // If only a toast appeared, this still returns the newest showing dialog, or null.
                return UiFinder.latestDialogView();
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no result");
    }

    static String clipboard() {
        ClipboardManager manager = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the text of the first item of the primary clip.
        return manager.getPrimaryClip().getItemAt(0).getText().toString();
    }

    static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long now = SystemClock.uptimeMillis();
        // Down, one move and up all share one timestamp; the single move carries the whole drag.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, toY, 0));
        // Renders the view off-screen after the gesture, as the resize test also does before its
        // first read of the selected region.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    static String picture() {
        // A relative path, resolved against the test's working directory.
        return new File("src/test/resources/textrec_two_lines.png").getAbsolutePath();
    }

    @Test
    public void withoutTheCameraPermissionItIsAskedAndAGrantStartsThePreview() {
        // The start's own requests are answered, so the module's request is not cut short by them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Without CAMERA held, nothing is bound yet, so imageCapture is still null.
        TextRecognitionLauncherFragment screen = open(false);
        assertNull(screen.imageCapture);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.CAMERA));

        // The shadow grant makes permission checks pass; delivering the result below alone would
        // not change them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        // Hands the grant to the activity as the system would, which should lead the module to
        // bind the camera.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        UiFinder.idle();
        assertNotNull(screen.imageCapture);
    }

    @Test
    public void theBoundPreviewShowsWhatTheLensSees() {
        System.setProperty(IMAGE, picture());
        TextRecognitionLauncherFragment screen = open(true);
        assertNotNull(screen.imageCapture);
        Bitmap shown = ((BitmapDrawable) ((ImageView) screen.viewFinder.getChildAt(0)).getDrawable()).getBitmap();
        // The bitmap shown is the 480×640 test picture itself.
        assertEquals(480, shown.getWidth());
        assertEquals(640, shown.getHeight());
    }

    @Test
    public void handlesResizeDownToTheMinimumAndTheBoxMovesButStaysInside() {
        TextRecognitionLauncherFragment screen = open(true);
        RecognitionRegionView region = screen.regionView;
        // A first draw gives the region view its size before the box is read.
        region.draw(new Canvas(Bitmap.createBitmap(region.getWidth(), region.getHeight(), Bitmap.Config.ARGB_8888)));
        Rect box = region.getSelectedRegion();

        // Dragging the right edge across to the left edge shrinks the width only down to the
        // 200-pixel minimum, and the left edge stays put.
        drag(region, box.right, box.centerY(), box.left, box.centerY());
        Rect narrowed = region.getSelectedRegion();
        assertEquals(box.left, narrowed.left);
        assertEquals(200, narrowed.width());

        // Moving 5000 pixels right and 30 down: the box is stopped at the right edge with its
        // width kept, while the vertical move of 30 goes through.
        drag(region, narrowed.centerX(), narrowed.centerY(), narrowed.centerX() + 5000, narrowed.centerY() + 30);
        Rect moved = region.getSelectedRegion();
        assertEquals(region.getWidth(), moved.right);
        assertEquals(200, moved.width());
        assertEquals(narrowed.top + 30, moved.top);
    }

    @Test
    public void recognisingTheBoxedLineShowsItsTextAndCopyAllPutsItOnTheClipboard() throws Exception {
        System.setProperty(IMAGE, picture());
        TextRecognitionLauncherFragment screen = open(true);
        // Picture rows 140 to 260 hold the first line of text.
        boxOverPictureRows(screen, 140, 260);
        View dialog = recognise(screen);
        assertNotNull(UiFinder.viewWithText(dialog, "识别结果"));

        UiFinder.viewWithText(dialog, "复制全部").performClick();
        UiFinder.idle();
        // All whitespace is stripped before comparing, so spacing in the recognised text does not
        // matter.
        assertEquals("文字提取", clipboard().replaceAll("\\s", ""));
        assertEquals("复制成功~", ShadowToast.getTextOfLatestToast());

        // Rows 380 to 500 hold the second line; its exact text, spaces included, must reach the
        // clipboard.
        boxOverPictureRows(screen, 380, 500);
        recognise(screen);
        UiFinder.viewWithText(UiFinder.latestDialogView(), "复制全部").performClick();
        UiFinder.idle();
        assertEquals("Hello World", clipboard());
    }

    @Test
    public void blankPaperGivesAnEmptyResultAndAnUnreadablePictureTheFailureToast() throws Exception {
        System.setProperty(IMAGE, picture());
        TextRecognitionLauncherFragment screen = open(true);
        // Rows 280 to 380 fall between the two lines, so the result and the copied text are empty.
        boxOverPictureRows(screen, 280, 380);
        View dialog = recognise(screen);
        UiFinder.viewWithText(dialog, "复制全部").performClick();
        UiFinder.idle();
        assertEquals("", clipboard());

        // A path that does not exist makes recognition fail and show the failure toast.
        System.setProperty(IMAGE, picture() + ".missing");
        recognise(screen);
        assertEquals("文字提取失败，请重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDeniedCameraIsAskedAgainOnlyUntilItIsDeniedForGood() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION);
        open(false);
        // Two denials: the first with a rationale allowed must lead to a new request; the second,
        // with none, must not.
        for (boolean mayAskAgain : new boolean[]{true, false}) {
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, mayAskAgain);
            int[] denied = new int[request.requestedPermissions.length];
            Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
            UiFinder.idle();
            // The request objects are compared by identity: a new object means the module asked
            // again.
            assertEquals(mayAskAgain, request != shadowOf(activity).getLastRequestedPermission());
        }
    }
}
