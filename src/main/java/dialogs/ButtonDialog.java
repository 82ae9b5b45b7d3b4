/*
 * An AlertDialog whose buttons can be relabeled or hidden after it has been shown. Once onCreate
 * has built the views, it reaches into the dialog's internal AlertController by reflection and
 * gives every button one shared DialogButtonListener. It then sets created. From then on setButton
 * and updateButtonText write new text both to the controller's stored text field and to the live
 * Button.
 */
package dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import app.util.LibUtils;

import reflect.ReflectUtils;

public final class ButtonDialog extends AlertDialog {

	public ButtonDialog(Context context) {
		super(context);
	}

	/**
	 * Set only after super.onCreate returns. Before that there are no button views to update, so
	 * setButton relies on super.setButton alone.
	 */
	public boolean created = false;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		created = true;
		// Replaces the click listeners of the internal AlertController buttons
		try {
			Object alert = ReflectUtils.getFieldValue("android.app.AlertDialog", this, "mAlert");
			View mButtonPositive = (View) ReflectUtils.getFieldValue("com.android.internal.app.AlertController", alert, "mButtonPositive");
			Message mButtonPositiveMessage = (Message) ReflectUtils.getFieldValue("com.android.internal.app.AlertController", alert, "mButtonPositiveMessage");
			View mButtonNegative = (View) ReflectUtils.getFieldValue("com.android.internal.app.AlertController", alert, "mButtonNegative");
			Message mButtonNegativeMessage = (Message) ReflectUtils.getFieldValue("com.android.internal.app.AlertController", alert, "mButtonNegativeMessage");
			View mButtonNeutral = (View) ReflectUtils.getFieldValue("com.android.internal.app.AlertController", alert, "mButtonNeutral");
			Message mButtonNeutralMessage = (Message) ReflectUtils.getFieldValue("com.android.internal.app.AlertController", alert, "mButtonNeutralMessage");
			Handler mHandler = (Handler) ReflectUtils.getFieldValue("com.android.internal.app.AlertController", alert, "mHandler");
			DialogInterface mDialogInterface = (DialogInterface) ReflectUtils.getFieldValue("com.android.internal.app.AlertController", alert, "mDialogInterface");
			// The stored Messages carry the listeners passed to setButton, and the new listener
			// resends them on click.
			DialogButtonListener listener = new DialogButtonListener(this,
				mButtonPositive, mButtonPositiveMessage,
				mButtonNegative, mButtonNegativeMessage,
				mButtonNeutral, mButtonNeutralMessage,
				mHandler, mDialogInterface);
			// A null button here throws into the catch, which logs it. Buttons not yet reached
			// keep the controller's own listeners.
			mButtonPositive.setOnClickListener(listener);
			mButtonNegative.setOnClickListener(listener);
			mButtonNeutral.setOnClickListener(listener);
		} catch (Exception e) {
			LibUtils.printStackTrace(e);
		}
	}

	/**
	 * Returns false only when reflection throws. A which that matches no case changes nothing and
	 * still returns true. The controller's stored text is written as well as the Button, so the
	 * two agree.
	 */
	public final boolean updateButtonText(int which, String text) {
		boolean success = true;
		try {
			Object alert = ReflectUtils.getFieldValue("android.app.AlertDialog", this, "mAlert");
			Button btn = null;
			String name;
			switch (which) {
				case AlertDialog.BUTTON_POSITIVE:
					name = "mButtonPositiveText";
					ReflectUtils.setFieldValue(name, alert, text);
					btn = (Button) ReflectUtils.getFieldValue("com.android.internal.app.AlertController", alert, "mButtonPositive");
					applyButtonText(btn, text);
					break;
				case AlertDialog.BUTTON_NEGATIVE:
					name = "mButtonNegativeText";
					ReflectUtils.setFieldValue(name, alert, text);
					btn = (Button) ReflectUtils.getFieldValue("com.android.internal.app.AlertController", alert, "mButtonNegative");
					applyButtonText(btn, text);
					break;
				case AlertDialog.BUTTON_NEUTRAL:
					name = "mButtonNeutralText";
					ReflectUtils.setFieldValue(name, alert, text);
					btn = (Button) ReflectUtils.getFieldValue("com.android.internal.app.AlertController", alert, "mButtonNeutral");
					applyButtonText(btn, text);
					break;
			}
		} catch (Throwable e) {
			LibUtils.printStackTrace(e);
			success = false;
		}
		return success;
	}

	/**
	 * Null or empty text hides the button with GONE, so it takes no space; any other text sets the
	 * label and shows it. For example, "" hides btn, and "OK" shows it labelled OK. A null button
	 * is ignored.
	 */
	public final void applyButtonText(Button button, String text) {
		if (button != null) {
			if (TextUtils.isEmpty(text)) {
				button.setVisibility(View.GONE);
			} else {
				button.setText(text);
				button.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * super.setButton records the text and listener for the controller. After creation the views
	 * already exist, so the text is also pushed to the live button, and null text hides it.
	 */
	@Override
	public final void setButton(int which, CharSequence text, OnClickListener listener) {
		super.setButton(which, text, listener);
		if (created) updateButtonText(which, text == null ? null : text.toString());
	}
}
