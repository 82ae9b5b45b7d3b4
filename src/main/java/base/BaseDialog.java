package base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A dialog built from a layout: onCreate sets getLayoutId() as the content, lets setupWindow
 * adjust the window, then calls setupViews.
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }

    public abstract int getLayoutId();

    /**
     * Runs after the content view is set, so the layout's views can be looked up here.
     */
    public abstract void setupViews(Bundle savedInstanceState);

    /**
     * Called when the dialog's window is attached.
     */
    public void onAttached() {
    }

    /**
     * Subclasses may change the window's attributes here; onCreate applies them afterwards. The
     * default makes the dialog as wide as the screen.
     */
    public void setupWindow(Window window) {
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        Window window = getWindow();
        setupWindow(window);
        window.setAttributes(window.getAttributes());
        setupViews(savedInstanceState);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        onAttached();
    }
}
