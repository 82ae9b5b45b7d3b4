package app.update;

import checker.UpdateChecker;
import dialogs.ButtonDialogFragment;
import dialogs.DialogHolder;
import dialogs.ToastHolder;
import dialogs.UpdateDialogFragment;

/**
 * The update manager's settings and user interface: the checker, the dialogs and the toast.
 * flags: 1 silent update always, 2 on Wi-Fi, 4 on mobile data.
 */
public final class UiHolder {
    public boolean useSystemProxy;
    public boolean anyApk;
    public int flags;
    public UpdateChecker updateChecker;
    public final ToastHolder toastHolder = new ToastHolder();
    public final DialogHolder progressDialog = new DialogHolder();
    public final UpdateDialogFragment updateDialog = new UpdateDialogFragment();
    public final ButtonDialogFragment installDialog = new ButtonDialogFragment();

    public final boolean hasFlag(int flag) {
        return flag == (flags & flag);
    }
}
