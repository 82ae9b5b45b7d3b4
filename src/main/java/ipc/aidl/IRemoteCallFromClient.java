/*
 * Defines the client-side binder interface for sending a RemoteCall to another process and for
 * registering or unregistering a callback binder there. Proxy2 wraps a remote IBinder and turns
 * each method into one synchronous transaction. It writes the interface token and the arguments
 * into a Parcel taken from Parcel.obtain, sends them under a fixed transaction code, and lets
 * reply.readException rethrow any exception raised on the far side. Both parcels are recycled in a
 * finally block.
 */
package ipc.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteCallFromClient extends IInterface
{
    void dispatchCall(final RemoteCall remote) throws RemoteException;

    void registerCallback(final IRemoteCallFromService callback) throws RemoteException;

    void unregisterCallback(final IRemoteCallFromService callback) throws RemoteException;

    abstract class Stub extends Binder implements IRemoteCallFromClient
    {
        public static final int DEFAULT_CODE = 0;

        public final static class Proxy2 implements IRemoteCallFromClient
        {
            /**
             * The binder of the remote object; every proxy call is sent through it, and asBinder
             * returns it.
             */
            public IBinder remote;

            public Proxy2(final IBinder binder)
            {
                remote = binder;
            }

            @Override
            public final IBinder asBinder()
            {
                return remote;
            }

            @Override
            public final void dispatchCall(final RemoteCall call) throws RemoteException
            {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.melsabex.assistant.mvcs.aidl.IRemoteCallFromClient");
                    // A 1 or 0 marker comes before the call's fields, so the reader can tell a
                    // null call apart from one whose fields follow.
                    if (call != null)
                    {
                        data.writeInt(1);
                        call.writeToParcel(data, 0);
                    } else
                        data.writeInt(0);
                    // Code 5 selects dispatchCall, while register and unregister use 3 and 4, so
                    // the receiving Stub must dispatch on exactly these numbers.
                    if (!remote.transact(5, data, reply, 0))
                    {
                        final int code = Stub.DEFAULT_CODE;
                    }
                    // Rethrows any exception the remote side wrote into the reply, so a failure in
                    // the other process surfaces in this call.
                    reply.readException();
                } finally
                {
                    // Both parcels came from Parcel.obtain, so they go back to the pool here even
                    // when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void registerCallback(final IRemoteCallFromService callback) throws RemoteException
            {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.melsabex.assistant.mvcs.aidl.IRemoteCallFromClient");
                    // The callback is cast to IRemoteCallFromService.Stub, so a non-null callback
                    // must be a local Stub subclass, or ClassCastException is thrown before
                    // anything is sent; null is written as a null binder.
                    data.writeStrongBinder(callback != null ? (IRemoteCallFromService.Stub) callback : null);
                    if (!remote.transact(3, data, reply, 0))
                    {
                        final int code = Stub.DEFAULT_CODE;
                    }
                    reply.readException();
                } finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void unregisterCallback(final IRemoteCallFromService callback) throws RemoteException
            {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.melsabex.assistant.mvcs.aidl.IRemoteCallFromClient");
                    // Marshalled exactly as in registerCallback; only the transaction code
                    // differs, so the receiver tells removal from registration by code alone.
                    data.writeStrongBinder(callback != null ? (IRemoteCallFromService.Stub) callback : null);
                    if (!remote.transact(4, data, reply, 0))
                    {
                        final int code = Stub.DEFAULT_CODE;
                    }
                    reply.readException();
                } finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
