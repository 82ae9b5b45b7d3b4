/*
 * Runnable that shows download progress on the positive button of the update dialog held by the
 * manager's UI holder, writing the dialog title followed by a whole percentage of done over total.
 */
package app.update;

import android.content.DialogInterface;

import dialogs.UpdateDialogFragment;
import dialogs.ButtonDialog;

public final class DownloadProgressTask implements Runnable {
    public final DownloadProgress progress;
    public final long total;
    public final long done;

    @Override
    public final void run() {
        UpdateDialogFragment updateDialog = progress.updater.getUiHolder().updateDialog;
        ButtonDialog dialog = updateDialog.getOrCreateDialog(null);
        if (dialog != null) {
            StringBuilder builder = new StringBuilder();
            builder.append(updateDialog.title);
            builder.append("%1$d%%");
            // Long integer division: done 2,500 of total 10,000 gives 250,000 / 10,000 = 25, so
            // the button reads the title then 25%.
            dialog.updateButtonText(DialogInterface.BUTTON_POSITIVE, String.format(builder.toString(), new Object[]{Long.valueOf((done * 100L) / total)}));
        }
    }

    public DownloadProgressTask(DownloadProgress downloadProgress, long total, long done) {
        this.progress = downloadProgress;
        this.total = total;
        this.done = done;
    }
}
