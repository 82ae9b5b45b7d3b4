/*
 * Forwards download task events to a DownloadManager. setListener stores the target, and each task
 * callback passes the task to the matching handle method. Calls must follow setListener, or they
 * throw NullPointerException. onTaskFail passes only the task, not the exception.
 */
package org.ixrotor.dike.app.ixralor.module.talneno.domain.downloader;

import com.arialyy.aria.core.scheduler.AptNormalTaskListener;
import com.arialyy.aria.core.task.DownloadTask;

import webresource.DownloadManager;

public final class WebResourceDownloadManager$$DownloadListenerProxy extends AptNormalTaskListener<DownloadTask>{
  private DownloadManager obj;

  @Override public void setListener(Object obj) {
    // The cast throws ClassCastException for any object that is not a DownloadManager.
    this.obj = (DownloadManager) obj;
  }

  @Override public void onTaskStart(DownloadTask task) {
    this.obj.handleStart(task);
  }

  @Override public void onTaskResume(DownloadTask task) {
    this.obj.handleResume(task);
  }

  @Override public void onTaskComplete(DownloadTask task) {
    this.obj.handleComplete(task);
  }

  @Override public void onTaskRunning(DownloadTask task) {
    this.obj.handleRunning(task);
  }

  @Override public void onTaskFail(DownloadTask task, Exception e) {
    this.obj.handleFail(task);
  }
}
