/*
 * Base activity that shows one reusable alert dialog, handles its permission buttons, and hides
 * the soft keyboard when a tap ends outside the focused view. showDialog stores the dialog in a
 * field and registers this activity as its click, dismiss and cancel listener, so button presses
 * come back through onButtonClick. dispatchTouchEvent passes each event on first and may then call
 * hideSoftInput.
 */
package app.ui;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.IBinder;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import app.toolkit.PermissionHelper;
import base.AppContext;
import framework.BaseActivity;
import permissions.AppSettingsHelper;
import app.util.DisplayInfo;
import ui.dialog.DialogController;
import ui.dialog.DialogFactory;
import ui.dialog.EasyDialog;

import java.util.Map;

public abstract class BaseDialogActivity extends BaseActivity implements EasyDialog.ClickCallback,
    DialogInterface.OnDismissListener, DialogInterface.OnCancelListener {

  /**
   * Last dialog built by showDialog. It is reused while its context still wraps this activity and
   * its type is 2.
   */
  public EasyDialog dialog;
  public InputMethodManager inputMethodManager;
  /**
   * Set to true once the app's permission settings screen has been opened from a set_permission
   * dialog.
   */
  public boolean permissionSet = false;

  @Override public void setWindowBackground(Bundle savedInstanceState) {
    getWindow().getDecorView().setBackgroundColor(Color.WHITE);
  }

  @Override public void onPrepare() {
    //to be override
  }

  @Override public void onCreateContent(Bundle savedInstanceState) {
    //to be override
  }

  @Override public int getLayoutRes() {
    return 0;
  }

  public void onPermissionDenied() {
  }

  /**
   * Shows an alert dialog, reusing the current one while it still belongs to this activity.
   *
   * @param message message
   * @param buttons buttons text array
   */
  public final EasyDialog showDialog(String title, String message, String[] buttons,
      Object tag) {
    // While the activity isn't running, nothing is shown and the current dialog comes back
    // unchanged, which may be null.
    if (!isRunning()) {
      return dialog;
    }
    // 2 marks the alert dialog
    if (dialog != null
        && ((ContextThemeWrapper) dialog.getContext()).getBaseContext() == this
        && 2 == dialog.type) {
      // On reuse, the text is replaced in place and a hidden message view is made visible again.
      DialogController controller = dialog.controller;
      controller.message = message;
      TextView messageView = controller.messageView;
      if (messageView != null) {
        messageView.setVisibility(View.VISIBLE);
        controller.messageView.setText(message);
      }
      dialog.setTitle(title);
      dialog.setData(tag);
      dialog.setButtons(buttons);
      if (!dialog.isShowing()) {
        dialog.show();
      }
      return dialog;
    }

    dialog = DialogFactory.createDialog(this, title, message, buttons, this, tag);
    dialog.type = 2;
    // The width leaves 100 pixels of the screen width unused. For example, a screen 1080 wide
    // gives a dialog 980 wide.
    dialog.setWidth(DisplayInfo.getInstance(AppContext.instance).screenWidth - 100);
    dialog.setOnDismissListener(this);
    dialog.setOnCancelListener(this);
    dialog.controller.dismissOnButton = true;
    dialog.show();
    return dialog;
  }

  @Override public final void onDismiss(DialogInterface arg0) {
  }

  @Override public void onButtonClick(EasyDialog dialog, Object tag, Map<String, Object> data,
      int which) {
    // Button 1 opens the settings. Any other button falls through to finish and exit.
    if ("set_permission".equals(tag)) {
      if (1 == which) {
        AppSettingsHelper.openPermissionSettings(AppContext.instance.getPackageName());
        permissionSet = true;
        return;
      }
    } else if ("apply_permission".equals(tag)) {
      // The data map must hold a PermissionRequest under "permission". Button 1 asks the system
      // for it with that request's own code.
      Object oPermission = data.get("permission");
      if (1 == which) {
        ActivityCompat.requestPermissions(this, new String[] {
            ((PermissionHelper.PermissionRequest) oPermission).permission
        }, ((PermissionHelper.PermissionRequest) oPermission).requestCode);
        return;
      }
      // not essential
      if (!((PermissionHelper.PermissionRequest) oPermission).essential) {
        // Declining a non-essential permission only calls onPermissionDenied. Declining an
        // essential one falls through to the exit below.
        onPermissionDenied();
        return;
      }
    } else {
      return;
    }
    // This is reached when set_permission is declined or an essential permission is refused. The
    // activity finishes and the process exits with status -1.
    finish();
    System.exit(-1);
  }

  @Override public final void onCancel(DialogInterface dialog) {
    // not used
  }

  @Override public final boolean dispatchTouchEvent(MotionEvent ev) {

    // The event is dispatched first, so views get the tap before focus is cleared. The result is
    // returned unchanged in every branch.
    boolean res = super.dispatchTouchEvent(ev);

    // 1. On touch release, get the currently focused view
    if (MotionEvent.ACTION_UP == ev.getAction()) {
      View view = getCurrentFocus();

      // 2. Only when a view has the focus
      if (view != null) {

        // 3. Get the view location and build a Rect
        Rect rectOfView = new Rect();
        // Raw coordinates are screen-based, like the global rect, so a release inside the focused
        // view keeps the keyboard open.
        view.getGlobalVisibleRect(rectOfView);

        // 4. Check if the touch point has moved out of the view bounds
        if (!rectOfView.contains((int) ev.getRawX(), (int) ev.getRawY())) {
          view.clearFocus();
        } else {
          return res;
        }
      }

      // 5. Hide the input method
      hideSoftInput();
    }
    return res;
  }

  public final void hideSoftInput() {
    Window window = getWindow();
    View decor = window.getDecorView();
    if (decor != null) {
      IBinder windowToken = decor.getWindowToken();
      if (windowToken != null) {
        // The service is looked up once and kept in the field.
        if (inputMethodManager == null) {
          inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        }
        inputMethodManager.hideSoftInputFromWindow(windowToken, 0);
      }
    }
  }
}
