/*
 * Forwards the task from progress, complete and fail callbacks into one event sink, so consumers
 * see each change as the same emitted item. Start events are dropped because they carry no task.
 */
package webresource;

import androidx.annotation.NonNull;

import app.download.HlsDownloadTask;
import event.EventSink;

public final class DownloadStoreObserver implements DownloadObserver {
    public final EventSink<HlsDownloadTask> sink;

    public DownloadStoreObserver(@NonNull EventSink<HlsDownloadTask> sink) {
        this.sink = sink;
    }

    @Override
    public final void onProgress(HlsDownloadTask task) {
        sink.emit(task);
    }

    @Override
    public final void onComplete(HlsDownloadTask task) {
        sink.emit(task);
    }

    @Override
    public final void onFail(HlsDownloadTask task) {
        sink.emit(task);
    }

    @Override
    public final void onStart() {
    }
}
