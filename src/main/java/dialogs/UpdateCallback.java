/*
 * Receives an AppInfo, as UpdateDialogFragment does when it relabels its dialog buttons.
 */
package dialogs;

import app.info.AppInfo;

public interface UpdateCallback {
	void update(AppInfo task);

}
