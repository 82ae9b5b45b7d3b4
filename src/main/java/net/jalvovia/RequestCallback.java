package net.jalvovia;

import android.os.Message;

import java.io.IOException;

import t6.a0_2;
import t6.d_2;
import t6.e_2;

/**
 * Completion handler for one call. It removes its tag from the client's callMap on both the
 * failure and response paths.
 */
public final class RequestCallback implements e_2 {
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
    public final void d(d_2 call, IOException exception) {
        if (listener != null) {
            if (useHandler) {
                Message msg = Message.obtain();
                msg.what = 1;
                client.handler.sendMessage(msg);
            } else {
                listener.onFailure();
            }
        }
        // Runs whether or not a listener is set, so the tag is removed on every failure.
        client.callMap.remove(tag);
    }

    @Override
    public final void c(d_2 call, a0_2 response) {
        if (listener != null) {
            if (useHandler) {
                Message msg = Message.obtain();
                msg.what = response.x() ? 1 : 2;
                client.handler.sendMessage(msg);
            } else {
                if (response.x()) {
                    listener.onSuccess();
                } else {
                    new IllegalStateException(response.d);
                    listener.onFailure();
                }
            }
        }
        // The response is closed on every path, with or without a listener, before the tag is
        // removed.
        response.close();
        client.callMap.remove(tag);
    }
}
