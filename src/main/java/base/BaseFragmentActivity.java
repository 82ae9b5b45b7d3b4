package base;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.dialog.DialogFactory;
import app.dialog.MessageDialog;

import core.CoreFragment;

import event.MessageEvent;

import java.util.List;
import java.util.Map;

import org.ixrotor.dike.app.ixralor.R;

import permission.PermissionHelper;

import app.common.PermissionRequester;

/**
 * Base of the app's activities: builds the screen through its hooks (initWindow, getLayoutId,
 * initFragments, initViews, onInitFinished), keeps one message dialog, hands bus replies to its
 * fragments and routes back presses to the top fragment.
 */
public abstract class BaseFragmentActivity extends AppCompatActivity implements
        MessageDialog.DialogCallback, DialogInterface.OnDismissListener,
        DialogInterface.OnCancelListener {

    public MessageDialog messageDialog;
    /** Whether onStart runs the permission chain again (after a trip to the settings). */
    public boolean checkPermissionsOnStart = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow(savedInstanceState);
        setContentView(getLayoutId());
        initFragments();
        initViews(savedInstanceState);
        onInitFinished();
    }

    public void initWindow(Bundle savedInstanceState) {
    }

    public abstract int getLayoutId();

    public void initFragments() {
    }

    public void initViews(Bundle savedInstanceState) {
    }

    public void onInitFinished() {
    }

    public final FragmentManager obtainFragmentManager() {
        return getSupportFragmentManager();
    }

    /** Running until it is finishing or destroyed. */
    public final boolean isRunning() {
        return !isFinishing() && !isDestroyed();
    }

    @Override
    protected void onDestroy() {
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * A bus reply: the activity first, then its fragments, until one takes it; a screen that
     * closes on it hands it on to the screens it uncovers.
     */
    public final void dispatchMessage(MessageEvent event) {
        if (!handleMessage(event)) {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            while (!fragments.isEmpty() && !dispatchToFragments(fragments, event)) {
                List<Fragment> uncovered = getSupportFragmentManager().getFragments();
                uncovered.removeAll(fragments);
                fragments = uncovered;
            }
        }
    }

    private static boolean dispatchToFragments(List<Fragment> fragments, MessageEvent event) {
        for (Fragment fragment : fragments) {
            if (fragment.isAdded() && ((fragment instanceof CoreFragment
                    && ((CoreFragment) fragment).onMessageEvent(event))
                    || dispatchToFragments(fragment.getChildFragmentManager().getFragments(), event))) {
                return true;
            }
        }
        return false;
    }

    public boolean handleMessage(MessageEvent message) {
        return false;
    }

    /** With screens above the root, the top one handles back first. */
    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 1) {
            Fragment top = fm.findFragmentById(R.id.fragment_container_view);
            if (top instanceof CoreFragment && ((CoreFragment) top).handleBackPressed()) {
                return;
            }
        }
        if (!handleBackPressed()) {
            super.onBackPressed();
        }
    }

    public boolean handleBackPressed() {
        return false;
    }

    public final MessageDialog showMessageDialog(String title, String message, String[] buttons,
                                                 Object data) {
        // A dialog that must be answered first (the privacy dialog) is not replaced.
        if (messageDialog != null && messageDialog.isShowing()
                && messageDialog.controller.interruptShowDisabled) {
            return messageDialog;
        }
        messageDialog = DialogFactory.create(this, title, message, buttons, this, data);
        messageDialog.setOnDismissListener(this);
        messageDialog.setOnCancelListener(this);
        messageDialog.controller.autoDismiss = true;
        messageDialog.show();
        return messageDialog;
    }

    /**
     * "set_permission": button 1 opens this app's permission settings, any other ends the app.
     * "apply_permission": button 1 asks for the permission again; declining one asked without
     * rationale only tells {@link #onPermissionDenied}, declining any other ends the app.
     */
    @Override
    public void onButtonClick(MessageDialog dialog, Object data, Map<String, Object> extras,
                              int which) {
        if ("set_permission".equals(data)) {
            if (1 == which) {
                PermissionHelper.openAppPermissionSettings(getPackageName());
                checkPermissionsOnStart = true;
                return;
            }
        } else if ("apply_permission".equals(data)) {
            PermissionRequester.PermissionRequest request =
                    (PermissionRequester.PermissionRequest) extras.get("permission");
            if (1 == which) {
                requestPermissions(new String[]{request.permission}, request.requestCode);
                return;
            }
            if (!request.showRationale) {
                onPermissionDenied();
                return;
            }
        } else {
            return;
        }
        finish();
        System.exit(-1);
    }

    public void onPermissionDenied() {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }
}
