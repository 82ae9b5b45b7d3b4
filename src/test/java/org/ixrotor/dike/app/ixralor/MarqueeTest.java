/*
 * Exercises the marquee module. The preview TextView follows the input text and scrolls, two seek
 * bars set its text size and scroll speed, and the OK button either toasts on empty input or
 * starts DisplayActivity with the text and settings. Speed is read straight out of TextView's
 * private marquee object by reflection and compared with speedFor(), which maps a 0..1 ratio
 * linearly onto 30..300 dp per second. The last test builds DisplayActivity with no extras to
 * check its defaults.
 */
package org.ixrotor.dike.app.ixralor;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.SeekBar;

import org.ixrotor.dike.app.ixralor.framework.base.ui.activities.MainActivity;
import org.ixrotor.dike.app.ixralor.module.marquee.DisplayActivity;
import org.ixrotor.dike.app.ixralor.module.marquee.MarqueeTextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MarqueeTest {

    static MainActivity open() {
        // Looks the module up by this displayed title through UiFinder.
        return UiFinder.openModule("手持弹幕LED");
    }

    /** The scroll speed written into TextView's marquee, in px per second. */
    static float pixelsPerSecond(MarqueeTextView view) throws Exception {
        // Reads the framework's private fields mMarquee and mPixelsPerMs; the marquee object must
        // already exist, since a null marquee makes the getClass() call below throw.
        Field marqueeField = android.widget.TextView.class.getDeclaredField("mMarquee");
        marqueeField.setAccessible(true);
        Object marquee = marqueeField.get(view);
        Field speed = marquee.getClass().getDeclaredField("mPixelsPerMs");
        speed.setAccessible(true);
        // The field holds pixels per millisecond, so multiplying by 1000 gives px per second, the
        // unit that speedFor() returns.
        return speed.getFloat(marquee) * 1000f;
    }

    static float speedFor(MarqueeTextView view, float ratio) {
        float density = view.getResources().getDisplayMetrics().density;
        // Linear from 30 dp/s at ratio 0 to 300 dp/s at ratio 1, in px: at density 2, ratio 0.5
        // gives (0.5 x 270 + 30) x 2 = 330 px/s and ratio 0.2 gives (54 + 30) x 2 = 168 px/s.
        return ratio * (300 - 30) * density + 30 * density;
    }

    @Test
    public void thePreviewFollowsEachEditAndScrolls() {
        MainActivity activity = open();
        MarqueeTextView preview = activity.findViewById(R.id.id_marquee_tv);
        EditText input = activity.findViewById(R.id.id_et_input);
        input.setText("第一行弹幕");
        assertEquals("第一行弹幕", preview.getText().toString());
        input.setText("second text");
        assertEquals("second text", preview.getText().toString());
        assertEquals(TextUtils.TruncateAt.MARQUEE, preview.getEllipsize());
        // A TextView runs its marquee only with MARQUEE ellipsize while focused or selected, so
        // both conditions are checked alongside the text.
        assertTrue(preview.isFocused());
    }

    @Test
    public void theSlidersSetThePreviewSizeAndSpeed() throws Exception {
        MainActivity activity = open();
        MarqueeTextView preview = activity.findViewById(R.id.id_marquee_tv);
        // Before any slider moves, the speed already matches ratio 0.5, so half speed is the
        // preview's starting point.
        assertEquals(speedFor(preview, 0.5f), pixelsPerSecond(preview), 0.01f);
        // The text size is taken from the view's height, so a fixed 500 px height is set first;
        // with it the 10%..80% range is 50..400 px, and progress 80 gives 50 + 280 = 330 px.
        preview.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));

        ((SeekBar) activity.findViewById(R.id.id_seekbar_fontsize)).setProgress(80);
        // Between 10% (50 px) and 80% (400 px) of the 500 px height.
        assertEquals(50 + 0.8f * 350, preview.getTextSize(), 0.01f);

        ((SeekBar) activity.findViewById(R.id.id_seekbar_speed)).setProgress(20);
        // Progress 20 on the speed bar gives ratio 0.2, so progress is read as a percentage, as
        // the size bar's 80 was.
        assertEquals(speedFor(preview, 0.2f), pixelsPerSecond(preview), 0.01f);
    }

    @Test
    public void okOpensTheFullScreenDisplayWithTheTextAndSettingsOrToastsWhenEmpty() throws Exception {
        MainActivity activity = open();
        // Drains every activity start queued so far, so the null check and the next started intent
        // below concern only the OK button.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the start's permission requests
        }
        activity.findViewById(R.id.id_btn_ok).performClick();
        UiFinder.idle();
        // With the input still empty, OK shows this toast and starts nothing.
        assertEquals("请输入滚动内容", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        ((EditText) activity.findViewById(R.id.id_et_input)).setText("欢迎光临");
        ((SeekBar) activity.findViewById(R.id.id_seekbar_fontsize)).setProgress(70);
        ((SeekBar) activity.findViewById(R.id.id_seekbar_speed)).setProgress(30);
        // Sliders at 70 and 30 should arrive as ratios 0.7 and 0.3; only the size is read from the
        // key_text_size extra here, and the speed is checked on the built activity.
        activity.findViewById(R.id.id_btn_ok).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(DisplayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(0.7f, intent.getFloatExtra("key_text_size", -1), 0.0001f);

        // Building the activity from the captured intent runs its full create, start and resume
        // cycle, so the extras go through the real read path.
        DisplayActivity display = Robolectric.buildActivity(DisplayActivity.class, intent).setup().get();
        // The window must carry the keep-screen-on flag while the full-screen display is shown.
        assertTrue((display.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        MarqueeTextView shown = display.findViewById(R.id.id_marquee_tv);
        assertEquals("欢迎光临", shown.getText().toString());
        assertEquals(0.7f, shown.textSizeRatio, 0.0001f);
        assertEquals(speedFor(shown, 0.3f), pixelsPerSecond(shown), 0.01f);
        assertEquals(TextUtils.TruncateAt.MARQUEE, shown.getEllipsize());
    }

    @Test
    public void theDisplayFallsBackToHalfSpeedAndFullSizeWithoutExtras() throws Exception {
        // Called first so that DisplayActivity can be built directly, without going through
        // MainActivity.
        UiFinder.launchAfterConsent();
        DisplayActivity display = Robolectric.buildActivity(DisplayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DisplayActivity.class)).setup().get();
        MarqueeTextView shown = display.findViewById(R.id.id_marquee_tv);
        // Without extras the size ratio defaults to 1 and the speed ratio to 0.5, which is (0.5 x
        // 270 + 30) dp/s.
        assertEquals(1f, shown.textSizeRatio, 0.0001f);
        assertEquals(speedFor(shown, 0.5f), pixelsPerSecond(shown), 0.01f);
    }
}
