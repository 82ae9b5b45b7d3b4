package painting;

import android.view.View;

import org.ixrotor.dike.app.ixralor.module.painter.core.PaintControlView;

/**
 * Layout listener of the control column's check boxes: on every layout change it widens the
 * box's hit area to its wrapper, like the radio buttons' listener.
 */
public final class CheckBoxHitAreaListener implements View.OnLayoutChangeListener {

    private final PaintControlView controlView;

    public CheckBoxHitAreaListener(PaintControlView controlView) {
        this.controlView = controlView;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        PaintControlView.expandHitArea(controlView, v);
    }
}
