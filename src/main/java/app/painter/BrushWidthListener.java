/*
 * Applies seek bar progress to the paint view's brush width and shows the new width as the label
 * of the width checkbox.
 */
package app.painter;

import android.widget.CheckBox;
import android.widget.SeekBar;

import org.ixrotor.dike.app.ixralor.module.painter.core.PaintControlView;

public final class BrushWidthListener implements SeekBar.OnSeekBarChangeListener {

	private final PaintControlView paintView;

	public BrushWidthListener(PaintControlView paintView) {
		super();
		this.paintView = paintView;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Adds one so that progress 0 still gives width 1, and progress 9 sets width 10.
		paintView.paintView.setPaintBrushWidth(progress + 1);
		CheckBox cbLineWidth = (CheckBox) paintView.findViewById(PaintControlView.widthButtonId);
		// The label reads the width back from the view and truncates it to an int, so 10.0 shows
		// as 10.
		cbLineWidth.setText(String.valueOf((int) paintView.paintView.getPaintBrushWidth()));
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
	}

}
