/*
 * Declares what a host provides: back-press handling and accepting a PaintView.
 */
package app.painter;

public interface PaintHost {

	boolean onBackPressed();

	void setPaintView(PaintView paintView);

}
