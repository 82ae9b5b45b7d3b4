package app.update;

import android.content.Context;
import android.content.DialogInterface;

import p8.Downloader;
import dialogs.IndexedCallback;
import dialogs.ToastHolder;
import dialogs.UpdateDialog;
import q8.DownloadTask;

public final class UpdateDialogCallback implements IndexedCallback {

    public final UpdateOwner owner;
    public final boolean force;
    public final Downloader downloader;
    public final UpdateRequest request;

    public UpdateDialogCallback(UpdateOwner owner, boolean force,UpdateRequest request, Downloader downloader) {
        this.owner = owner;
        this.force = force;
        this.request = request;
        this.downloader = downloader;
    }

    @Override
    public void accept(Object value, int index) {
        UpdateDialog dialog = (UpdateDialog) value;
        if (DialogInterface.BUTTON_POSITIVE == index) {
            // The positive button takes the same background path as UpdateCallback.
            UpdateManager.handleBackgroundUpdate(owner.manager, force, request, downloader);
        } else if (index == 0) {

            // 10 表示正在下载
            if (10 == owner.manager.updateState[0]) {
                ToastHolder toastHolder = owner.manager.getUiHolder().toastHolder;
                Context context = owner.manager.appContext;
                toastHolder.getToast(context).setText("正在下载更新文件...");
                toastHolder.getToast(context).show();
            } else {
                // The state is marked before enqueueing so later taps take the toast branch.
                // Progress is shown in the dialog, not by the downloader.
                owner.manager.updateState[0] = 10;
               dialog.update((DownloadTask) request.downloadTask);
                downloader.setShowProgress(false);
                downloader.enqueue(request);
            }
        }
    }
}
