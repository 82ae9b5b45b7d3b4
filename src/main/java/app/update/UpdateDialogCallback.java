package app.update;

import android.content.Context;
import android.content.DialogInterface;

import app.info.AppInfo;
import flow.Pipeline;
import dialogs.IndexedCallback;
import dialogs.ToastHolder;
import dialogs.UpdateCallback;

public final class UpdateDialogCallback implements IndexedCallback {

    public final UpdateManager manager;
    public final boolean force;
    public final Pipeline pipeline;
    public final UpdateRequest request;

    public UpdateDialogCallback(UpdateManager manager, boolean force,UpdateRequest request, Pipeline pipeline) {
        this.manager = manager;
        this.force = force;
        this.request = request;
        this.pipeline = pipeline;
    }

    @Override
    public void accept(Object value, int index) {
        UpdateCallback dialog = (UpdateCallback) value;
        if (DialogInterface.BUTTON_POSITIVE == index) {
            // Index -1 (BUTTON_POSITIVE's value) is the negative button here: the dialog maps the
            // positive button to 0. It takes the same background path as UpdateCancelCallback.
            UpdateManager.handleBackgroundUpdate(manager, force, request, pipeline);
        } else if (index == 0) {

            // 10 表示正在下载
            if (10 == manager.updateState[0]) {
                ToastHolder toastHolder = manager.getUiHolder().toastHolder;
                Context context = manager.appContext;
                toastHolder.getToast(context).setText("正在下载更新文件...");
                toastHolder.getToast(context).show();
            } else {
                // The state is marked before resuming so later taps take the toast branch. The
                // pipeline, paused while the dialog waited, goes on with the download.
                manager.updateState[0] = 10;
               dialog.update((AppInfo) request.updateInfo);
                pipeline.setPaused(false);
                pipeline.emit(request);
            }
        }
    }
}
