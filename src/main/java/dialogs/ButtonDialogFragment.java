/*
 * Forwards dialog events to optional callbacks. A cancel passes this holder to cancelCallback, and
 * a click passes it to clickCallback with 0 for the positive button and -1 for any other button.
 */
package dialogs;

import android.content.DialogInterface;

public final class ButtonDialogFragment
	extends DialogHolder
	implements DialogHandle,
	DialogInterface.OnClickListener,
	DialogInterface.OnCancelListener {

	public IndexedCallback<DialogHandle> clickCallback;

	public ValueCallback<DialogHandle> cancelCallback;

	@Override
	public void onCancel(DialogInterface dialog) {
		ValueCallback<DialogHandle>

			callback;

		if ((callback = cancelCallback) != null) callback.accept(this);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		IndexedCallback<DialogHandle> callback;

		if ((callback = clickCallback) != null)
			callback.accept(this,
				DialogInterface.BUTTON_POSITIVE == which ? 0 : -1
			);

	}
}
