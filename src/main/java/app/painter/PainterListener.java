package app.painter;

/**
 * Told by PainterView after a stroke is added or redone.
 */
public interface PainterListener {

	void onStrokesChanged();

}
