/*
 * Drives the painter module end to end under Robolectric's native graphics mode, so strokes are
 * really drawn and checked pixel by pixel. Each test starts from openPainter(), which opens the
 * module and grabs the PaintView and its control bar. Helpers then make touches (drag, pinch,
 * doubleTap, touchPen), render the view into a bitmap with picture(), and click controls with
 * tap() or titleClick(). Assertions cover pens, shapes, the move tool's pan and zoom limits, the
 * marker, the style, colour and width popups, undo and redo, clearing, back handling, and export
 * to the media store and to a share sheet. Asynchronous work is awaited through waitFor(),
 * settle() and UiFinder.idle().
 */
package org.ixrotor.dike.app.ixralor;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.melsabex.dsharesdk.core.DShareActivity;

import org.ixrotor.dike.app.ixralor.module.painter.core.PaintControlView;
import org.ixrotor.dike.app.ixralor.module.painter.core.PaintView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PainterTest {

    /**
     * Set anew by openPainter() before every test, together with the two view fields below.
     */
    private Activity activity;
    private PaintView canvas;
    private PaintControlView controls;

    @Before
    public void openPainter() {
        activity = UiFinder.openModule("画图");
        canvas = activity.findViewById(R.id.id_pv);
        controls = activity.findViewById(R.id.id_bottom_control_view);
        assertNotNull(canvas);
        // The tests touch and sample coordinates up to 300, so a smaller canvas would put strokes
        // off the view.
        assertTrue(canvas.getWidth() > 300 && canvas.getHeight() > 300);
    }

    private void drag(float x0, float y0, float x1, float y1) {
        // Sends a down at t, ten moves 16 ms apart along a straight line, and an up at t + 200;
        // from (50, 100) to (250, 100) the moves land at x = 70, 90, ..., 250.
        long t = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            float f = i / 10f;
            canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * f, y0 + (y1 - y0) * f, 0));
        }
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    private Bitmap picture() {
        // The bitmap is the same size as the view, so its coordinates equal the touch coordinates
        // given to drag().
        Bitmap bitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.draw(new Canvas(bitmap));
        return bitmap;
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        UiFinder.idle();
    }

    /**
     * Same steps as tap(); used for the title bar's buttons.
     */
    private void titleClick(int id) {
        activity.findViewById(id).performClick();
        UiFinder.idle();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 750 times at 20 ms, about 15 s, then asserts, so a condition that never
        // holds fails the test instead of hanging it.
        for (int i = 0; i < 750 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            UiFinder.idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void defaultPenDrawsBlackLineOfWidth10OnWhite() {
        drag(50, 100, 250, 100);
        Bitmap p = picture();
        assertEquals(Color.BLACK, p.getPixel(150, 100));
        assertEquals(Color.BLACK, p.getPixel(150, 104));
        assertEquals(Color.WHITE, p.getPixel(150, 108));
        assertEquals(Color.WHITE, p.getPixel(150, 200));
    }

    @Test
    public void shapeBarDrawsRectangleCircleAndTriangle() {
        tap(PaintControlView.shapeButtonId);
        drag(40, 40, 120, 120);             // rectangle, preselected
        tap(PaintControlView.circleButtonId);
        drag(40, 200, 140, 200);            // circle of diameter 100 centred at (90, 200)
        tap(PaintControlView.triangleButtonId);
        drag(200, 300, 200, 200);           // vertex at (200, 200), base near y 275
        Bitmap p = picture();
        assertEquals(Color.BLACK, p.getPixel(40, 80));      // rectangle edge
        assertEquals(Color.WHITE, p.getPixel(80, 80));      // rectangle inside
        assertEquals(Color.BLACK, p.getPixel(90, 250));     // circle bottom
        assertEquals(Color.WHITE, p.getPixel(90, 200));     // circle centre
        assertEquals(Color.BLACK, p.getPixel(200, 275));    // triangle base
        assertEquals(Color.WHITE, p.getPixel(200, 250));    // triangle inside
    }

    /** Two fingers at cy, centred on cx; the first pointer alone sits at cx - span / 2. */
    private static MotionEvent fingers(long down, long t, int action, int count, float cx, float cy, float span) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            // With span 200 and cx 150, pointer 0 sits at x 50 and pointer 1 at x 250.
            coords[i].x = cx + (i == 0 ? -span : span) / 2;
            coords[i].y = cy;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(down, t, action, count, props, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    /** The fingers land 100 px off the first span so the detector starts there; the zoom is to / from. */
    private void pinch(float cx, float cy, float from, float to) {
        long t = SystemClock.uptimeMillis();
        // Puts pointer index 1 into the action, so the POINTER_DOWN and POINTER_UP below refer to
        // the second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        // Zooming in from 200 to 400 lands at span 100, and zooming out from 400 to 200 lands at
        // 500; either way the fingers start 100 px from `from`, against the direction of travel.
        float land = from - Math.signum(to - from) * 100;
        canvas.dispatchTouchEvent(fingers(t, t, MotionEvent.ACTION_DOWN, 1, cx, cy, land));
        canvas.dispatchTouchEvent(fingers(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | second, 2, cx, cy, land));
        // Eleven moves take the span from `from` to `to` in tenth steps, so the gesture's factor
        // is to / from: 400 / 200 = 2, or 200 / 400 = 0.5.
        for (int i = 0; i <= 10; i++) {
            canvas.dispatchTouchEvent(fingers(t, t + 20 + i * 16, MotionEvent.ACTION_MOVE, 2, cx, cy, from + (to - from) * i / 10));
        }
        canvas.dispatchTouchEvent(fingers(t, t + 200, MotionEvent.ACTION_POINTER_UP | second, 2, cx, cy, to));
        canvas.dispatchTouchEvent(fingers(t, t + 210, MotionEvent.ACTION_UP, 1, cx, cy, to));
    }

    /** Double-taps at (x, y) and lets the zoom animation run out. */
    private void doubleTap(float x, float y) {
        long t = SystemClock.uptimeMillis();
        // The second down comes 100 ms after the first up, within the platform's double-tap
        // timeout, so the pair is read as a double tap.
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, x, y, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 200, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    private static void settle() {
        try {
            Thread.sleep(250);               // the zoom animation times its 200 ms on the wall clock
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // Runs main-looper work due within the next 500 ms, so callbacks posted by the zoom
        // animation and any snap-back are carried out before the test reads the scale.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void moveToolPansPinchesDoubleTapsAndSnapsBack() {
        drag(50, 100, 250, 100);
        tap(PaintControlView.moveButtonId);
        drag(150, 100, 150, 200);            // pan down by 100
        // After the pan, the line drawn at y 100 sits at y 200 and the scale is still 1.
        Bitmap p = picture();
        assertEquals(Color.WHITE, p.getPixel(150, 100));
        assertEquals(Color.BLACK, p.getPixel(150, 200));
        assertEquals(1f, canvas.painterCore.currentScale(), 0.001f);

        pinch(150, 200, 200, 400);           // zoom 2 about the line: it grows to width 20
        assertEquals(2f, canvas.painterCore.currentScale(), 0.01f);
        p = picture();
        // Scaled by 2 about (150, 200), the width-10 line spans y 190..210 and x from 150 - 200 =
        // -50 to 150 + 200 = 350, so (150, 208) and (300, 200) are black and (150, 215) is white.
        assertEquals(Color.BLACK, p.getPixel(150, 208));
        assertEquals(Color.BLACK, p.getPixel(300, 200));
        assertEquals(Color.WHITE, p.getPixel(150, 215));

        doubleTap(150, 200);                 // double-tap steps 2 -> 10 -> 0.1 -> 1
        assertEquals(10f, canvas.painterCore.currentScale(), 0.01f);
        // At scale 10 about the same point, the line is 100 px thick, spanning y 150..250, so y
        // 240 lies inside it.
        assertEquals(Color.BLACK, picture().getPixel(150, 240));
        doubleTap(150, 200);
        assertEquals(0.1f, canvas.painterCore.currentScale(), 0.001f);
        doubleTap(150, 200);
        assertEquals(1f, canvas.painterCore.currentScale(), 0.001f);

        doubleTap(150, 200);                 // at 10, a pinch past the limit snaps back on release
        pinch(150, 200, 200, 400);
        // During the gesture the scale may pass the limit: 10 x 2 = 20 is held until settle() lets
        // it snap back.
        assertEquals(20f, canvas.painterCore.currentScale(), 0.1f);
        settle();
        assertEquals(10f, canvas.painterCore.currentScale(), 0.01f);
        doubleTap(150, 200);                 // at 0.1, a pinch below the limit snaps back as well
        pinch(150, 200, 400, 200);
        // At 0.1, halving gives 0.05 before the snap back to 0.1.
        assertEquals(0.05f, canvas.painterCore.currentScale(), 0.001f);
        settle();
        assertEquals(0.1f, canvas.painterCore.currentScale(), 0.001f);
    }

    @Test
    public void markerPaintsWithTheBackgroundColour() {
        drag(50, 100, 250, 100);
        tap(PaintControlView.markerButtonId);
        drag(150, 50, 150, 150);
        Bitmap p = picture();
        // The marker stroke crosses the black line at x 150 and leaves it white there, while x 100
        // keeps the line.
        assertEquals(Color.WHITE, p.getPixel(150, 100));
        assertEquals(Color.BLACK, p.getPixel(100, 100));
    }

    /**
     * Touches the pen button with a down and up 50 ms apart at (5, 5); in the style test the first
     * call opens the styles and a second call while they show closes them.
     */
    private void touchPen() {
        View pen = controls.findViewById(PaintControlView.penButtonId);
        long t = SystemClock.uptimeMillis();
        pen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        pen.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        UiFinder.idle();
    }

    @Test
    public void penStylePopupPicksSpeedPenOrLine() {
        touchPen();                          // a tap on the selected pen opens its styles
        // The popup object is taken once from controls.popups under the pen button's id and used
        // for the rest of the test, so its content can still be clicked after drawing.
        android.widget.PopupWindow styles = controls.popups.get(PaintControlView.penButtonId).window;
        assertTrue(styles.isShowing());
        styles.getContentView().findViewById(PaintControlView.dashButtonId).performClick();
        drag(50, 100, 250, 100);             // fast: the speed pen thins to 3 of its 3..7
        Bitmap p = picture();
        assertEquals(Color.BLACK, p.getPixel(150, 100));
        // White 3 px below the centre means the fast stroke is narrower than 6 px, thinner than
        // the default 10.
        assertEquals(Color.WHITE, p.getPixel(150, 103));

        styles.getContentView().findViewById(PaintControlView.lineButtonId).performClick();
        drag(50, 200, 250, 200);
        // The line style draws at width 10 again, so 4 px below the centre is black, as with the
        // default pen.
        assertEquals(Color.BLACK, picture().getPixel(150, 204));
        touchPen();
        assertFalse(styles.isShowing());
    }

    @Test
    public void colourAndWidthPopupsSetTheBrush() {
        tap(PaintControlView.colorButtonId);
        View swatches = controls.popups.get(PaintControlView.colorButtonId).window.getContentView();
        // Child 1 of the popup root holds the swatches, and its first child is the swatch expected
        // to match controls.colors[0].
        ImageView first = (ImageView) ((android.view.ViewGroup) ((android.view.ViewGroup) swatches).getChildAt(1)).getChildAt(0);
        first.performClick();
        Bitmap icon = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // The colour button's background is drawn into a bitmap so that its centre pixel shows the
        // colour picked.
        android.graphics.drawable.Drawable background = controls.findViewById(PaintControlView.colorButtonId).getBackground();
        background.setBounds(0, 0, 40, 40);
        background.draw(new Canvas(icon));
        assertEquals(controls.colors[0], icon.getPixel(20, 20));

        tap(PaintControlView.widthButtonId);
        SeekBar seekBar = findSeekBar(controls.popups.get(PaintControlView.widthButtonId).window.getContentView());
        seekBar.setProgress(29);
        // Progress 29 shows as width 30, so the label is progress plus one.
        assertEquals("30", ((CheckBox) controls.findViewById(PaintControlView.widthButtonId)).getText().toString());

        drag(50, 100, 250, 100);
        Bitmap p = picture();
        assertEquals(controls.colors[0], p.getPixel(150, 112));   // width 30 reaches 15 below the line
        // Width 30 reaches 15 px to each side of the line at y 100, so y 112 is inside the stroke
        // and y 120 is outside.
        assertEquals(Color.WHITE, p.getPixel(150, 120));
    }

    private static SeekBar findSeekBar(View v) {
        // Searches depth-first and returns the first SeekBar found, or null if the tree has none.
        if (v instanceof SeekBar) return (SeekBar) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                SeekBar found = findSeekBar(((android.view.ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void undoRedoFollowTheStrokes() {
        View undo = activity.findViewById(R.id.button_id_undo);
        View redo = activity.findViewById(R.id.button_id_redo);
        // Undo starts disabled; one stroke enables undo, undoing it enables redo, and redoing
        // brings the black pixel back.
        assertFalse(undo.isEnabled());
        drag(50, 100, 250, 100);
        assertTrue(undo.isEnabled());
        assertFalse(redo.isEnabled());
        titleClick(R.id.button_id_undo);
        assertEquals(Color.WHITE, picture().getPixel(150, 100));
        assertFalse(undo.isEnabled());
        assertTrue(redo.isEnabled());
        titleClick(R.id.button_id_redo);
        assertEquals(Color.BLACK, picture().getPixel(150, 100));
        assertTrue(undo.isEnabled());
    }

    @Test
    public void clearAsksFirstAndEmptyCanvasToasts() {
        titleClick(R.id.button_id_clear);
        // Clearing an empty canvas only shows this toast; the confirmation dialog comes only once
        // something is drawn.
        assertEquals("当前画布已清空～", ShadowToast.getTextOfLatestToast());

        drag(50, 100, 250, 100);
        titleClick(R.id.button_id_clear);
        View dialog = UiFinder.latestDialogView();
        assertNotNull(UiFinder.viewWithText(dialog, "是否要清空当前画布？"));
        // Confirming empties the history as well as the picture, leaving neither undo nor redo.
        UiFinder.viewWithText(dialog, "确认").performClick();
        UiFinder.idle();
        assertFalse(canvas.canUndo());
        assertFalse(canvas.canRedo());
        assertEquals(Color.WHITE, picture().getPixel(150, 100));
    }

    @Test
    public void backClosesTheOpenPopupFirst() {
        tap(PaintControlView.colorButtonId);
        assertTrue(controls.popups.get(PaintControlView.colorButtonId).window.isShowing());
        // With a popup open, back only closes it and unchecks the colour button; the painter view
        // stays on screen.
        activity.onBackPressed();
        UiFinder.idle();
        assertFalse(controls.popups.get(PaintControlView.colorButtonId).window.isShowing());
        assertFalse(((CheckBox) controls.findViewById(PaintControlView.colorButtonId)).isChecked());
        assertNotNull(activity.findViewById(R.id.id_pv));
    }

    @Test
    public void leavingWithThePenBuildsNoShapeBar() {
        drag(50, 100, 250, 100);
        activity.onBackPressed();
        UiFinder.idle();
        // With no popup open, back leaves the painter, and because only the pen was used the shape
        // bar was never built.
        assertNull(activity.findViewById(R.id.id_pv));
        assertNull(controls.shapeLayout);
    }

    private void export(String item) {
        // Opens the export sheet from the title bar's right button and clicks the item whose text
        // matches.
        titleClick(R.id.id_base_title_right_btn);
        View sheet = UiFinder.latestDialogView();
        UiFinder.viewWithText(sheet, item).performClick();
    }

    @Test
    public void exportToAlbumWritesJpegOfTheDrawing() throws Exception {
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        // Robolectric's media provider numbers rows from 1; the JPEG is caught on its way there.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        resolver.registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), jpeg);
        drag(50, 100, 250, 100);

        export("导出到相册");
        // The export finishes asynchronously, so the test waits for the success toast before it
        // reads the insert.
        waitFor(() -> "成功分享到相册~".equals(ShadowToast.getTextOfLatestToast()));

        // The first insert is the new image row, and its values carry the folder and MIME type.
        ShadowContentResolver.InsertStatement insert = resolver.getInsertStatements().get(0);
        assertEquals("Pictures/IxraLor", insert.getContentValues().getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        assertEquals("image/jpeg", insert.getContentValues().getAsString(MediaStore.MediaColumns.MIME_TYPE));
        Bitmap saved = BitmapFactory.decodeByteArray(jpeg.toByteArray(), 0, jpeg.size());
        assertNotNull(saved);
        // The bounding box of the stroke (x 50..250, y 100, width 10) on white.
        assertTrue(saved.getWidth() >= 200 && saved.getHeight() < 40);
        int middle = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
        // JPEG is lossy, so loose thresholds are used: a dark red channel at the stroke's centre
        // and a bright one on the top row, which lies in the white margin above the stroke.
        assertTrue(Color.red(middle) < 60);
        assertTrue(Color.red(saved.getPixel(saved.getWidth() / 2, 0)) > 200);
    }

    @Test
    public void exportToOtherAppsSharesAReadableUri() throws Exception {
        drag(50, 100, 250, 100);
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the app's start may have asked for permissions; only the share counts here
        }

        export("导出到其他应用");
        final Intent[] started = new Intent[1];
        // getNextStartedActivity() removes what it returns, so the first non-null intent is kept
        // in started[0] and the lambda stops calling it once that slot is set.
        waitFor(() -> started[0] != null || (started[0] = shadowOf(activity).getNextStartedActivity()) != null);

        // The share manager's "local" platform runs in DShareActivity, which fires the share sheet.
        assertEquals(DShareActivity.class.getName(), started[0].getComponent().getClassName());
        // Building DShareActivity from the captured intent lets it run, and it is expected to
        // start a chooser and be finishing right away.
        Activity share = Robolectric.buildActivity(DShareActivity.class, started[0]).setup().get();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertTrue(share.isFinishing());
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI under the app's own file provider authority.
        assertEquals("org.ixrotor.dike.app.ixralor.fileprovider", uri.getAuthority());
        // Starting an ACTION_SEND hands the stream to the picked app with a read grant.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The provider resolves the URI to the cache file (opening it needs file descriptors the
        // JVM here does not hand out, so the file is read directly).
        String name;
        try (Cursor c = activity.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            // The display name gives the file's name in the painter folder of the external cache,
            // and a size above 0 shows the file is not empty.
            name = c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME));
            assertTrue(c.getLong(c.getColumnIndex(OpenableColumns.SIZE)) > 0);
        }
        File file = new File(new File(activity.getExternalCacheDir(), "painter"), name);
        byte[] bytes = java.nio.file.Files.readAllBytes(file.toPath());
        Bitmap shared = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertNotNull(shared);
        assertEquals(Color.BLACK, shared.getPixel(shared.getWidth() / 2, shared.getHeight() / 2));
        // Nothing else was started after the share, so exactly one share went out.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
