/*
 * Draws two translucent sine-wave fills over a button, animated by a runnable that reposts itself
 * about every 16 ms. initWaveSize is called from layout and window focus, and fixes the sample
 * step and frequency once a nonzero width is known; until then buildWavePaths returns false and
 * the paths stay empty. Each frame rebuilds both paths with advanced phases and invalidates, and
 * onDraw fills the back path, then the front. progress sets the fill level from the bottom, while
 * setWaveState and window visibility start or stop the loop.
 */
package org.ixrotor.dike.app.ixralor.framework.base.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

public class WaveButton extends AppCompatButton {
	/**
	 * Set true once initWaveSize sees a nonzero width; nothing shown resets it, so a later width
	 * change keeps the first step and frequency.
	 */
	public boolean initialized = false;
	public int waveHeight = 8;
	/**
	 * Wavelength factor: initWaveSize takes width times this as the length of half a sine period.
	 */
	public float waveScale = 1.0F;
	public double frequency;
	public float wavePhase;
	/**
	 * The back-wave phase starts π/2 ahead of wavePhase, and both grow by phaseStep each frame,
	 * which keeps the two curves a quarter period apart.
	 */
	public float phaseOffset;
	public float waveStep;
	public float progress = 0.5F;
	public Path frontPath;
	public Path backPath;
	public Paint frontPaint;
	public Paint backPaint;
	/**
	 * A value of 1 keeps the frame loop reposting and lets visibility changes restart it; any
	 * other value stops it after the current frame.
	 */
	public int waveState;
    public boolean waveEnabled = true;
	public float phaseStep = 0.09F;
	public WaveRunnable waveRunnable;
	public int frontColor = Color.WHITE;
	public int backColor = Color.WHITE;

	public WaveButton(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		this.wavePhase = 0.0F;
		this.phaseOffset = ((float) Math.PI / 2F);
		this.frequency = 0.017453292519943295D;
		this.waveEnabled = true;
		this.waveState = 1;
		this.frontPath = new Path();
		this.backPath = new Path();
		this.frontPaint = new Paint();
		this.frontPaint.setColor(this.frontColor);
		// Alpha 50 here and 30 on the back paint, out of 255, keep both fills translucent over the
		// button's own drawing.
		this.frontPaint.setAlpha(50);
		this.frontPaint.setStyle(Paint.Style.FILL);
		this.frontPaint.setAntiAlias(true);
		this.backPaint = new Paint();
		this.backPaint.setColor(this.backColor);
		this.backPaint.setAlpha(30);
		this.backPaint.setStyle(Paint.Style.FILL);
		this.backPaint.setAntiAlias(true);
		this.waveRunnable = new WaveRunnable();
	}

    /**
     * Rebuilds both wave paths and advances both phases by phaseStep on each call. Returns false,
     * with both paths left empty, when the baseline is 0 (progress 1) or before initWaveSize has
     * set the step from a known width.
     */
    public static boolean buildWavePaths(WaveButton btn) {
        btn.frontPath.reset();
        btn.backPath.reset();
        btn.getLeft();
        btn.getBottom();
        btn.getRight();
        boolean built = true;
        float backX = 0.0F;
        float height = (float) btn.getHeight();
        // Baseline is measured down from the top: height 100 and progress 0.5 give 50, while
        // progress 1 gives 0 and skips building.
        float baseline = ((float) btn.getHeight()) * (1.0F - btn.progress);
        float width = (float) btn.getWidth();
        // Sampling one step past the right edge keeps the curve reaching it; width 200 and step 10
        // give ceil 210 and 22 points at x 0 through 210.
        int ceil = (int) Math.ceil((double) (width + btn.waveStep));
        
        if (0.0F != baseline && btn.initialized) {
            btn.advancePhases();
            btn.frontPath.moveTo(0.0F, height);
            float frontX = 0.0F;
            while (frontX <= (float) ceil) {
                btn.frontPath
                        .lineTo(frontX, baseline + (float) ((double) btn.waveHeight * Math.sin(btn.frequency * frontX + btn.wavePhase)));

                frontX += btn.waveStep;
            }
            btn.frontPath.lineTo((float) ceil, height);
            btn.backPath.moveTo(0.0F, height);
            while (backX <= (float) ceil) {
                btn.backPath.lineTo(backX,
                        baseline + (float) ((double) btn.waveHeight * Math.sin(btn.frequency * backX + btn.phaseOffset)));

                backX += btn.waveStep;
            }
            btn.backPath.lineTo((float) ceil, height);
        } else {
            built = false;
        }
        return built;
    }

    private void advancePhases() {
        if (this.phaseOffset > java.lang.Float.MAX_VALUE) {
            this.phaseOffset = 0.0F;
        } else {
            this.phaseOffset += this.phaseStep;
        }
        if (this.wavePhase > java.lang.Float.MAX_VALUE) {
            this.wavePhase = 0.0F;
        } else {
            this.wavePhase += this.phaseStep;
        }
    }

    public final void initWaveSize() {
        if (!this.initialized) {
            int width = this.getWidth();
            if (width != 0)  {
                // Example: width 200 at scale 1 gives step 10 (20 segments) and frequency π/200,
                // so half a sine period spans the button.
                float wavelength = width * waveScale;
                this.waveStep = width / 20F;
                this.frequency = Math.PI / wavelength;
                this.initialized = true;
            }
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.waveEnabled) {
            canvas.drawPath(this.backPath, this.backPaint);
            canvas.drawPath(this.frontPath, this.frontPaint);
        }
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        this.initWaveSize();
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            this.initWaveSize();
        }

    }

    @Override
    public final void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // GONE cancels the pending frame; VISIBLE and INVISIBLE both restart the loop when enabled
        // and in state 1, removing first so only one copy is queued.
        if (View.GONE == visibility) {
            this.removeCallbacks(this.waveRunnable);
        } else if (this.waveEnabled && this.waveState == 1) {
            this.removeCallbacks(this.waveRunnable);
            this.post(this.waveRunnable);
        }

    }


    public void setProgress(float progress) {
        // Clamped to 0..1, so 1.4 becomes 1 and -0.2 becomes 0; the new level shows at the next
        // built frame.
        this.progress = Math.max(0.0F, Math.min(1.0F, progress));
    }

    public void setWaveEnable(boolean waveEnabled) {
        this.waveEnabled = waveEnabled;
    }

    public void setWaveHeight(int waveHeight) {
        this.waveHeight = waveHeight;
    }

    public void setWaveState(int waveState) {
        this.waveState = waveState;
        // Removing before posting stops two copies running side by side; other states cancel
        // nothing here, and the loop simply stops reposting.
        if (1 == waveState) {
            this.removeCallbacks(this.waveRunnable);
            this.post(this.waveRunnable);
        }

    }

    public final class WaveRunnable implements Runnable {
        @Override
        public final void run() {
            synchronized (WaveButton.this) {
                long startTime = System.currentTimeMillis();
                if (WaveButton.buildWavePaths(WaveButton.this)) {
                    WaveButton.this.invalidate();
                }
                // Schedule the next frame roughly every 16 ms while the wave is running
                if (1 == WaveButton.this.waveState) {
                    // Subtracts this frame's work from the 16 ms budget: 5 ms of work waits 11 ms,
                    // and an overrun is clamped to 0.
                    long waitTime = 16L - (System.currentTimeMillis() - startTime);
                    WaveButton.this.postDelayed(this, waitTime < 0L ? 0L : waitTime);
                }

            }
        }
    }
}
