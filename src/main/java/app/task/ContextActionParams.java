/*
 * Wraps a Context in a binder stub that RemoteTaskManager registers with the remote service as its
 * callback.
 */
package app.task;

import android.content.Context;

import ipc.aidl.IRemoteCallFromService;

public final class ContextActionParams extends IRemoteCallFromService.Stub{
   public Context context;
   public ContextActionParams(Context context) {
       this.context = context;
   }
}
