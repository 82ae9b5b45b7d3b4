/*
 * Reports an OkHttp call's outcome to a ResultListener, either directly on OkHttp's callback
 * thread or by posting a message to EasyHttp's main-thread handler. After reporting, it removes
 * the call's tag from EasyHttp.callMap. The only constructor sets listener to null and useHandler
 * to false, so calls made through it just close the response and remove the tag.
 */
package net.jalvovia;

import android.os.Message;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class RequestCallback implements Callback {
    public final EasyHttp client;
    public final ResultListener listener;
    public final boolean useHandler;
    public final String tag;

    public RequestCallback(EasyHttp client, String tag) {
        this.client = client;
        this.listener = null;
        this.useHandler = false;
        this.tag = tag;
    }

    @Override
    public final void onFailure(Call call, IOException exception) {
        if (listener != null) {
            if (useHandler) {
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = new Object[]{listener, call, exception};
                client.handler.sendMessage(msg);
            } else {
                listener.onFailure();
            }
        }
        // Runs whether or not a listener exists, so the tag is always removed.
        client.callMap.remove(tag);
    }

    @Override
    public final void onResponse(Call call, Response response) {
        if (listener != null) {
            if (useHandler) {
                Message msg = Message.obtain();
                // A response with a code from 200 to 299 is posted as what 2 together with the
                // Response. Any other code is posted as what 1 together with an
                // IllegalStateException that carries the response message.
                msg.what = response.isSuccessful() ? 2 : 1;
                msg.obj = new Object[]{listener, call,
                        response.isSuccessful() ? response : new IllegalStateException(response.message())};
                client.handler.sendMessage(msg);
            } else {
                if (response.isSuccessful()) {
                    listener.onSuccess();
                } else {
                    new IllegalStateException(response.message());
                    listener.onFailure();
                }
            }
        }
        // The response is closed on every path, including when no listener is set.
        response.close();
        client.callMap.remove(tag);
    }
}
