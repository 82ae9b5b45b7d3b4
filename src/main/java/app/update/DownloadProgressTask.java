package app.update;

import dialogs.UpdateDialogFragment;
import dialogs.ButtonDialog;

public final class DownloadProgressTask implements Runnable {
    public final DownloadProgress task;
    public final long total;
    public final long done;

    @Override
    public final void run() {
        DownloadProgress downloadProgress = this.task;
        long total = this.total;
        long done = this.done;
        UpdateDialogFragment updateDialog = downloadProgress.updater.getUiHolder().updateDialog;
        ButtonDialog dialog1 = updateDialog.getOrCreateDialog(null);
        if (dialog1 != null) {
            StringBuilder builder = new StringBuilder();
            builder.append(updateDialog.title);
            builder.append("%1$d%%");
            dialog1.updateButtonText(-1, String.format(builder.toString(), new Object[]{Long.valueOf((done * 100L) / total)}));
        }
    }

    public DownloadProgressTask(DownloadProgress downloadProgress, long total, long done) {
        this.task = downloadProgress;
        this.total = total;
        this.done = done;
    }
}
