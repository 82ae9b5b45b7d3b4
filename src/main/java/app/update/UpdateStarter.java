/*
 * Runs execute on the request's update info as AppInfo, then sets the update dialog's title.
 */
package app.update;

import app.info.AppInfo;

/**
 * 开始更新
 *
 */
public final class UpdateStarter implements Runnable {

    public final UpdateManager manager;
    public final UpdateRequest request;

    public UpdateStarter(UpdateManager manager, UpdateRequest request) {
        this.manager = manager;
        this.request = request;
    }

    @Override
    public void run() {
        ((AppInfo) request.updateInfo).execute();
        manager.getUiHolder().updateDialog.title = "更新";
    }
}
