package dialogs;

import android.app.Dialog;
import android.content.DialogInterface;

import base.DialogController;

public final class ButtonDialogFragment
	extends DialogController
	implements DialogHandle,
	DialogInterface.OnClickListener,
	DialogInterface.OnCancelListener {

	public IndexedCallback<DialogHandle> clickCallback;

	public ValueCallback<DialogHandle> cancelCallback;

	public ButtonDialogFragment() {
		super(2);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		ValueCallback<DialogHandle>

			callback;

		if ((callback = cancelCallback) != null) callback.accept(this);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		IndexedCallback<DialogHandle> callback;

		// Positive maps to 0; negative and neutral both map to -1.
		if ((callback = clickCallback) != null)
			callback.accept(this,
				DialogInterface.BUTTON_POSITIVE == which ? 0 : -1
			);

	}

	public final void dismissDialog() {
		Dialog dialog;

		// Does nothing when no dialog is returned.
		if ((dialog = getDialog(null))!=null)dialog.dismiss();

	}
}
