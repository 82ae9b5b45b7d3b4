/*
 * A click listener for a ButtonDialog's three buttons. It matches the clicked view against the
 * stored buttons and sends a copy of that button's click Message to the Message's own target.
 * Nothing here dismisses the dialog, so a click leaves it open unless the code reached through the
 * Message closes it.
 */
package dialogs;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;

public final class DialogButtonListener implements View.OnClickListener {
	public final ButtonDialog dialog;
	public final View positiveButton;
	public final Message positiveMessage;
	public final View negativeButton;
	public final Message negativeMessage;
	public final View neutralButton;
	public final Message neutralMessage;

	public DialogButtonListener(ButtonDialog dlg,
	                            View pButton, Message pMessage,
	                            View nButton, Message nMessage,
	                            View uButton, Message uMessage,
	                            Handler handler, DialogInterface dialogInterface) {
		dialog = dlg;
		positiveButton = pButton;
		positiveMessage = pMessage;
		negativeButton = nButton;
		negativeMessage = nMessage;
		neutralButton = uButton;
		neutralMessage = uMessage;
	}

	@Override
	public final void onClick(View v) {
		Message m = null;
		if (v == positiveButton && positiveMessage != null) {
			// Message.obtain copies the stored message, so the original stays usable for later
			// clicks while sendToTarget consumes only the copy.
			m = Message.obtain(positiveMessage);
		} else if (v == negativeButton && negativeMessage != null) {
			m = Message.obtain(negativeMessage);
		} else if (v == neutralButton && neutralMessage != null) {
			m = Message.obtain(neutralMessage);
		}
		if (m != null) {
			// 直接发给相应的按钮消息，不用发给 Handler
			m.sendToTarget();
		}
	}
}
