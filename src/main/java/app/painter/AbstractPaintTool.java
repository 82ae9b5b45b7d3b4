package app.painter;

import app.reactive.Observable;

public abstract class AbstractPaintTool implements PaintTool {

	protected final Observable state;

	public AbstractPaintTool(Observable state) {
		super();
		this.state = state;
	}

	@Override
	public void configure(PaintState paintState) {
		;
	}

	@Override
	public boolean isShape() {
		// Only CircleTool counts as a shape here; RectTool and TriangleTool override this.
		return (this instanceof CircleTool);
	}

}
