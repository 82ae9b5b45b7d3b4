/*
 * Defines the callback side of the binder link, where Stub answers transactions arriving from
 * another process. Code 1 unpacks a RemoteCall and hands it to the task registered under the
 * call's key. Code 2 replies with the name of the process the stub runs in. The interface query
 * returns the descriptor string, and every other code goes to Binder's default handling.
 */
package ipc.aidl;

import android.app.ActivityManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Process;
import android.os.RemoteException;

import app.task.ContextActionParams;
import app.task.TaskManager;
import callback.CallListener;

public interface IRemoteCallFromService extends IInterface
{
    abstract class Stub extends Binder implements IRemoteCallFromService
    {
        @Override
        public final boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException
        {
            switch (code)
            {
                case 1:
                    // enforceInterface compares this with the token the sender wrote through
                    // writeInterfaceToken and throws if they differ.
                    data.enforceInterface("com.melsabex.assistant.mvcs.aidl.IRemoteCallFromService");
                    // The int marker mirrors the proxy side: a non-zero value means a RemoteCall
                    // was written after it.
                    final RemoteCall call = data.readInt() != 0 ? RemoteCall.CREATOR.createFromParcel(data) : null;
                    // The task is looked up by the call's key and cast to CallListener; when no
                    // task has that key nothing is called, but the reply still reports success.
                    final CallListener task = (CallListener) TaskManager.getInstance().tasks.get(call.key);
                    if (task != null)
                        task.onRemoteCall(call);
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface("com.melsabex.assistant.mvcs.aidl.IRemoteCallFromService");
                    String currentProcessName = null;
                    final int myPid = Process.myPid();
                    // getSystemService("activity") yields the ActivityManager; the stub itself is
                    // cast to ContextActionParams to reach its context field, so this case needs
                    // the runtime object to be of that type.
                    for (final ActivityManager.RunningAppProcessInfo appProcess : ((ActivityManager) ((ContextActionParams) this).context.getSystemService("activity")).getRunningAppProcesses())
                    {
                        try
                        {
                            // Entries for other pids are skipped, and an entry that throws is
                            // logged and skipped; the first entry matching this process's pid
                            // supplies the name and ends the loop.
                            if (appProcess.pid != myPid)
                                continue;
                            currentProcessName = appProcess.processName;
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                            continue;
                        }
                        break;
                    }

                    reply.writeNoException();
                    // Written after writeNoException, so the caller reads the exception header
                    // first and the string second; the string is null when no entry matched.
                    reply.writeString(currentProcessName);
                    return true;
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString("com.melsabex.assistant.mvcs.aidl.IRemoteCallFromService");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public Stub()
        {
            // attachInterface makes queryLocalInterface with this descriptor return this object
            // directly when called within its own process.
            attachInterface(this, "com.melsabex.assistant.mvcs.aidl.IRemoteCallFromService");
        }

        @Override
        public final IBinder asBinder()
        {
            return this;
        }
    }
}
