/*
 * Declares the drawing surface: brush colour, type and width, an observer and touch mode, its view
 * and bitmap, undo and redo, clearing, saving and redrawing.
 */
package app.painter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

public interface PaintView {

	Context getContext();

	void setPaintBrushColor(int color);

	int getPaintBrushType();

	void setPaintBrushType(int paintBrushType);

	float getPaintBrushWidth();

	void setPaintBrushWidth(float paintBrushWidth);

	void setPainterObserver(PainterListener painterObserver);

	void setTouchModel(int touchModel);

	View getTargetView();

	Bitmap getDrawBitmap();

	boolean canUndo();

	boolean canRedo();

	void clear();

	void redo();

	void undo();

	void save();

	void invalidate();
}
