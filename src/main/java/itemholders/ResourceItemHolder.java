/*
 * Shows an HlsDownloadTask as a resource row and handles taps on its button. onBind takes the kind
 * from type and picks one of four state and action label pairs from downloadState, status, taskId
 * and isCached. The static bind uses the same completed test to start the player. Otherwise it
 * runs the store step off the main thread, and the start callback creates the download task and
 * emits the task, with its taskId set, through the sink.
 */
package itemholders;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.util.LibUtils;

import app.common.ResultCallback;
import app.download.HlsDownloadTask;
import event.EventSink;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import item.ItemHolder;
import org.ixrotor.dike.app.ixralor.R;
import talneno.ErrorConsumer;
import talneno.TalneNoCache;
import talneno.TaskConsumer;
import videomodel.VideoInfo;
import webresource.DownloadManager;

/**
 * Row of a found or cached resource: its name, address, kind and download state, and one button
 * that downloads it or, once its files are complete, plays it.
 */
public final class ResourceItemHolder extends ItemHolder<HlsDownloadTask> {
    public TextView nameView;
    public TextView urlView;
    public TextView stateView;
    public TextView actionView;

    @Override
    public int getLayoutId() {
        return R.layout.item_talneno_resource;
    }

    @Override
    public void onViewCreated(View itemView) {
        nameView = itemView.findViewById(R.id.id_item_resource_name_tv);
        urlView = itemView.findViewById(R.id.id_item_resource_url_tv);
        stateView = itemView.findViewById(R.id.id_item_resource_state_tv);
        actionView = itemView.findViewById(R.id.id_item_resource_action_btn);
        // Taps on the button go to onClick, which hands the last bound item and position to the
        // listener.
        actionView.setOnClickListener(this);
    }

    @Override
    public void onBind(HlsDownloadTask item, int position, int count) {
        nameView.setText(item.getSafeName());
        urlView.setText(item.key);
        // Only type 17 is labelled M3U8; every other value shows as MP4.
        String kind = 17 == item.type ? "M3U8" : "MP4";
        String state;
        String action;
        // The checks run in order, so a completed item reads 已下载 even while it still has a task
        // id. Status 3 with a task id reads 下载失败, and any other task id reads as in progress.
        if (2 == item.downloadState || (2 == item.status && item.isCached())) {
            state = "已下载";
            action = "播放";
        } else if (3 == item.status && -1 != item.taskId) {
            state = "下载失败";
            action = "下载";
        } else if (-1 != item.taskId) {
            // A negative percent is shown as 0, so -1 gives "下载中 0%".
            state = "下载中 " + Math.max(item.percent, 0) + "%";
            action = "下载中";
        } else {
            state = "未下载";
            action = "下载";
        }
        stateView.setText(kind + " · " + state);
        actionView.setText(action);
    }

    /**
     * Handles a tap on viewId in the row of item: plays a downloaded item, otherwise stores it
     * (LibUtils inserts it once) and starts its download, keeping the download's task id in taskId.
     */
    public static void bind(int viewId, HlsDownloadTask item, EventSink sink) {
        // Taps on any other view of the row are ignored.
        if (R.id.id_item_resource_action_btn != viewId) {
            return;
        }
        Context context = sink.holderFactory.getContext();
        if (2 == item.downloadState || (2 == item.status && item.isCached())) {
            Intent intent = new Intent();
            intent.setClassName(context, "org.ixrotor.dike.lib.bobo.ui.activity.VideoPlayerActivity");
            intent.putExtra("video_info", new VideoInfo(item.getFilePath(), item.title));
            // Starting an activity from a context that is not an activity needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } else if (-1 == item.taskId || 3 == item.status) {
            TalneNoCache cache = TalneNoCache.InstanceHolder.INSTANCE;
            ResultCallback<HlsDownloadTask, Void> start = new ResultCallback<HlsDownloadTask, Void>() {
                @Override
                public void onResult(HlsDownloadTask task) {
                    task.taskId = DownloadManager.InstanceHolder.INSTANCE.downloaderFor(task).createTask(task);
                    sink.emit(task);
                }
            };
            // The LibUtils mapping runs on the io scheduler, and TaskConsumer and ErrorConsumer
            // get the outcome on TalneNoCache.MAIN_THREAD.
            Single.just(item).map(new LibUtils()).subscribeOn(Schedulers.io())
                    .observeOn(TalneNoCache.MAIN_THREAD)
                    .subscribe(new TaskConsumer(cache, start), new ErrorConsumer());
        }
    }
}
