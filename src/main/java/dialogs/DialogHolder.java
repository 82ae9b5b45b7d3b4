/*
 * Keeps one ButtonDialog for reuse, tied to the context it was built from.
 */
package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.ContextThemeWrapper;

public class DialogHolder {

	public ButtonDialog dialog;

	/**
	 * Returns the held dialog when its context, unwrapped by one ContextThemeWrapper level, is
	 * ctx; otherwise builds a new one for a non-null ctx. A null ctx never matches or builds, so
	 * it returns the held dialog or null, which dismissDialog relies on.
	 */
	public final ButtonDialog getOrCreateDialog(Context ctx) {
		Context currentContext;
		if (dialog != null) {
			currentContext = dialog.getContext();
			// compare against the context the dialog was created with
			if ((currentContext instanceof ContextThemeWrapper
				? ((ContextThemeWrapper) currentContext).getBaseContext()
				: currentContext) == ctx) {
				return dialog;
			}
		}
		if (ctx != null) dialog = new ButtonDialog(ctx);
		return dialog;
	}

	public final void dismissDialog() {
		Dialog dialog;

		if ((dialog = getOrCreateDialog(null))!=null)dialog.dismiss();

	}

}
