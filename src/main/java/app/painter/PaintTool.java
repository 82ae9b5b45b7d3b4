/*
 * Contract each drawing tool meets: set up a stroke, handle touches, report shape.
 */
package app.painter;

import android.view.MotionEvent;

public interface PaintTool {

	void configure(PaintState paintState);

	void onTouch(MotionEvent event, PaintState paintState);

	boolean isShape();

}
