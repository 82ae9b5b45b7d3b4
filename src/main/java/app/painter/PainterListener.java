package app.painter;

/**
 * Told by PainterCore after a stroke is added or redone.
 */
public interface PainterListener {

	void onStrokesChanged();

}
