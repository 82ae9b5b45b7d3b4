package input;

import android.content.Context;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * Editor actions shared by input fields. DONE_LISTENER closes the keyboard on the done action.
 */
public final class EditorActionHelper {
    public static final TextView.OnEditorActionListener DONE_LISTENER = (v, actionId, event) -> {
        if (EditorInfo.IME_ACTION_DONE == actionId) {
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        return false;
    };
}
