/*
 * Shows a full-screen marquee using the text, speed and size ratio passed in the launching intent,
 * and keeps the screen on while it runs. MarqueeLauncherFragment supplies the three values. A
 * missing speed falls back to 0.5 and a missing size to 1.0.
 */
package org.ixrotor.dike.app.ixralor.module.marquee;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import app.util.LibUtils;

import framework.BaseActivity;

import org.ixrotor.dike.app.ixralor.R;

public class DisplayActivity extends BaseActivity {

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        LibUtils.logErrorWithTag("DisplayActivity", "height=" + newConfig.screenHeightDp);

        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final int getContentLayoutId() {
        return R.layout.activity_marquee_display;
    }

    @Override
    public final void onPrepare() {
        // The flag is added before the base class's own preparation runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        super.onPrepare();
    }

    @Override
    public final void onCreateContent(Bundle bundleData) {
        MarqueeTextView tv = findViewById(R.id.id_marquee_tv);
        Intent intent = getIntent();
        final String text = intent.getStringExtra(MarqueeLauncherFragment.KEY_TEXT);
        final float speed = intent.getFloatExtra(MarqueeLauncherFragment.KEY_SPEED, 0.5f);
        final float textSizeRatio = intent.getFloatExtra(MarqueeLauncherFragment.KEY_TEXT_SIZE, 1.f);
        // The value is a 0..1 ratio, not a unit size; MarqueeTextView clamps it and maps it
        // between its measured minimum and maximum.
        tv.setTextSize(textSizeRatio);
        tv.setText(text);
        // Speed is also a 0..1 ratio that MarqueeTextView turns into pixels per second.
        tv.setSpeed(speed);
    }
}
