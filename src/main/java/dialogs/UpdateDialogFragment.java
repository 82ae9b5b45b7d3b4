/*
 * Holds an update dialog and forwards its cancel and click events to optional callbacks. Clicks
 * are reported as 0 for the positive button and -1 otherwise.
 */
package dialogs;

import android.content.DialogInterface;

import app.info.AppInfo;

public final class UpdateDialogFragment
	extends DialogHolder
	implements UpdateCallback,
	DialogInterface.OnClickListener,
	DialogInterface.OnCancelListener {

	public IndexedCallback clickCallback;

	public ValueCallback<UpdateCallback> cancelCallback;

	@Override
	public void onCancel(DialogInterface dialog) {
		ValueCallback<UpdateCallback> callback;
		if ((callback = cancelCallback) != null) callback.accept(this);

	}

	@Override
	public void update(AppInfo task) {
		ButtonDialog dialog;

		// Passing null fetches the held dialog without creating one, and nothing happens if none
		// exists. Unless the update is forced the negative button gets new text, and the positive
		// button always does.
		if ((dialog = getOrCreateDialog(null)) != null) {

			if (!task.isForceUpdate()) {
				dialog.updateButtonText(DialogInterface.BUTTON_NEGATIVE, "后台更新");
			}
			dialog.updateButtonText(DialogInterface.BUTTON_POSITIVE,"升级中...");
		}

	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{

		IndexedCallback callback;
		if ((callback = clickCallback) != null)
		{

			callback.accept(this,DialogInterface.BUTTON_POSITIVE == which ? 0 : -1);
		}

	}

	public boolean backgroundUpdate;
	public String title;

}
