/*
 * Supplies one shared editor-action listener that ignores every IME action.
 */
package appmanager.ui.listeners;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * No-Operation 编辑器监听器
 */
public final class NoOpEditorActionListener implements TextView.OnEditorActionListener {

    /**
     * 共享实例
     */
    public static final NoOpEditorActionListener instance = new NoOpEditorActionListener();

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Returning false marks the action unhandled, so the text view's default behavior still
        // runs.
        return false;
    }

}
