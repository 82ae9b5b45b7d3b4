package app.update;

import q8.DownloadTask;

/**
 * 开始更新
 *
 */
public final class UpdateStarter implements Runnable {

    public final UpdateTask task;
    public final UpdateRequest request;

    public UpdateStarter(UpdateTask task, UpdateRequest request) {
        this.task = task;
        this.request = request;
    }

    @Override
    public void run() {
        ((DownloadTask) request.downloadTask).execute();
        task.manager.getUiHolder().dialog.title = "更新";
    }
}
