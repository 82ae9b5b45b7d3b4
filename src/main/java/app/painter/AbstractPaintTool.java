/*
 * Base for tools that hold the shared PainterModel: configure does nothing, and only CircleTool
 * reports itself as a shape.
 */
package app.painter;

public abstract class AbstractPaintTool implements PaintTool {

	protected final PainterModel state;

	public AbstractPaintTool(PainterModel state) {
		super();
		this.state = state;
	}

	@Override
	public void configure(PaintState paintState) {
		;
	}

	@Override
	public boolean isShape() {
		return (this instanceof CircleTool);
	}

}
