package dialogs;

import download.DownloadTask;

/**
 * UpdateDialogFragment uses the task to relabel its dialog buttons.
 */
public interface UpdateCallback {
	void update(DownloadTask task);

}
