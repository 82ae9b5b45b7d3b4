/*
 * Creates one short, empty-text Toast on the first call and returns that same Toast afterward,
 * ignoring later contexts.
 */
package dialogs;

import android.content.Context;
import android.widget.Toast;

public final class ToastHolder {
	public Toast toast;

	public final Toast getToast(Context ctx) {
		if (toast == null) {
			toast = Toast.makeText(ctx, "", Toast.LENGTH_SHORT);
		}
		return toast;
	}
}
