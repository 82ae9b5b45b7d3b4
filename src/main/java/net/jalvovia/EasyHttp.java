/*
 * Sends OkHttp requests through one shared EasyHttp instance. The constructor fills in an
 * OkHttpClient.Builder with timeouts, platform hostname checks and a TLS-only socket factory. The
 * client itself is built from that builder on the first executeSync call. buildRequest turns a
 * RequestBuilder's name/value list into request headers. MainHandler runs on the main looper and
 * passes messages posted by RequestCallback to ResultListener or TaskCallback, while callMap is
 * shared with RequestCallback, which removes a call's tag when the call ends.
 */
package net.jalvovia;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class EasyHttp {
    /**
     * volatile lets a thread that skips the lock in getInstance still see a fully constructed
     * instance.
     */
    public static volatile EasyHttp instance;
    public OkHttpClient.Builder builder;
    /**
     * Keyed by request tag; RequestCallback removes the entry when its call fails or responds.
     */
    public HashMap callMap;
    /**
     * Stays null until the first executeSync call builds it from builder.
     */
    public OkHttpClient client;
    public MainHandler handler;

    public EasyHttp() {
        builder = new OkHttpClient.Builder();
        builder.hostnameVerifier(HostVerifiers.defaultVerifier);
        TimeUnit unit = TimeUnit.MILLISECONDS;
        // Connect, read and write timeouts are each 30000 ms, i.e. 30 seconds.
        builder.connectTimeout(30000L, unit);
        builder.readTimeout(30000L, unit);
        builder.writeTimeout(30000L, unit);
        // If the trust manager or socket factory cannot be created, the exception is printed and
        // the builder keeps OkHttp's default socket factory.
        try {
            final PlatformTrustManager trustManager = new PlatformTrustManager();
            TlsSocketFactory factory = new TlsSocketFactory(trustManager);
            builder.sslSocketFactory(factory, trustManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
        callMap = new HashMap();
        // Bound to the main looper, so handleMessage runs on the main thread whichever thread
        // posts the message.
        handler = new MainHandler(Looper.getMainLooper());
    }

    public static EasyHttp getInstance() {
        // The first check avoids the lock once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (EasyHttp.class) {
                if (instance == null) {
                    instance = new EasyHttp();
                }
            }
        }
        return instance;
    }

    /**
     * Runs the request on the calling thread; null when the call fails.
     */
    public final Response executeSync(RequestBuilder request) {
        try {
            // The client takes a snapshot of builder's settings, so changes made to builder after
            // this point do not reach it.
            if (client == null) {
                client = builder.build();
            }
            // execute blocks the calling thread until the response arrives; any exception,
            // including an invalid URL thrown by buildRequest, ends in the null return below.
            return client.newCall(buildRequest(request.url, request.params, request.method)).execute();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Only url and params shape the request; type just decides whether the URL is printed.
     */
    public final Request buildRequest(String url, List params, int type) {
        final Request.Builder builder = new Request.Builder();
        if (params != null && params.size() > 0) {
            for (int i = 0, length = params.size(); i < length; ++i) {
                // add request header
                final NameValue nameValue = (NameValue) params.get(i);
                boolean _encoded = false;
                // A pair is skipped when its name or value is null or empty, or when URL-encoding
                // the value gives an empty string. The encoded value is used only for this check,
                // and the header gets the raw value: ("X", "a b") passes because it encodes to
                // "a+b", and it is sent as "a b".
                if (nameValue.name != null && nameValue.value != null
                        && nameValue.name.length() > 0 && nameValue.value.length() > 0) {
                    String _value = "";
                    try {
                        _value = URLEncoder.encode(nameValue.value, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    _encoded = _value.length() > 0;
                }
                if (!_encoded) {
                    continue;
                }
                // addHeader keeps earlier headers with the same name, while header replaces them.
                if (nameValue.append) {
                    String name = nameValue.name;
                    String value = nameValue.value;
                    builder.addHeader(name, value);
                } else {
                    builder.header(nameValue.name, nameValue.value);
                }
            }
        }
        // The URL is printed to standard output unless type is 1.
        if (1 != type) {
            System.out.println("EasyHttp:>>" + "url=" + url);
        }
        builder.tag(null);
        builder.url(url);
        return builder.build();
    }

    /**
     * Delegates certificate checks to the platform's default trust store.
     */
    public static final class PlatformTrustManager implements X509TrustManager {
        private final X509TrustManager platform;

        public PlatformTrustManager() throws GeneralSecurityException {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trust anchors.
            factory.init((KeyStore) null);
            // Takes the first trust manager the factory returns and forwards all three checks to
            // it.
            platform = (X509TrustManager) factory.getTrustManagers()[0];
        }

        @Override
        public void checkClientTrusted(X509Certificate[] xcerts, String protocol) throws CertificateException {
            platform.checkClientTrusted(xcerts, protocol);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] xcerts, String protocol) throws CertificateException {
            platform.checkServerTrusted(xcerts, protocol);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return platform.getAcceptedIssuers();
        }
    }

    /**
     * Dispatches on message.what: 1 failure and 2 success go to a ResultListener, while 10 start,
     * 11 progress, 12 complete, 13 response and 14 cancel go to a TaskCallback. In each case obj
     * is an Object[] with the listener or callback at index 0.
     */
    public static final class MainHandler extends Handler {
        public MainHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            if (1 == message.what) {
                // For what 1 the array holds the listener, the Call and an Exception; the listener
                // methods take no arguments, so only the event itself is passed on.
                final Object[] objects = (Object[]) message.obj;
                ResultListener listener = null;
                if (objects[0] != null) listener = (ResultListener) objects[0];
                if (objects[1] != null) {
                    Call call = (Call) objects[1];
                }
                if (objects[2] != null) {
                    Exception exception = (Exception) objects[2];
                }
                if (listener != null) listener.onFailure();
            } else if (2 == message.what) {
                final Object[] objects = (Object[]) message.obj;
                ResultListener listener = null;
                if (objects[0] != null) listener = (ResultListener) objects[0];
                if (objects[1] != null) {
                    Call call = (Call) objects[1];
                }
                if (objects[2] != null) {
                    Response response = (Response) objects[2];
                }
                if (listener != null) listener.onSuccess();
            } else if (10 == message.what) {
                final Object[] objects = (Object[]) message.obj;
                TaskCallback callback = null;
                if (objects[0] != null) callback = (TaskCallback) objects[0];
                if (callback != null) {
                    Object payload = objects[1];
                    callback.onStart();
                }
            } else if (11 == message.what) {
                // What 11 needs a four-element array: callback, two Long values and a payload at
                // index 3.
                final Object[] objects = (Object[]) message.obj;
                TaskCallback callback = null;
                if (objects[0] != null) callback = (TaskCallback) objects[0];
                if (objects[1] != null) {
                    Long bytesSent = (Long) objects[1];
                }
                if (objects[2] != null) {
                    Long bytesTotal = (Long) objects[2];
                }
                if (callback != null) {
                    Object payload = objects[3];
                    callback.onProgress();
                }
            } else if (12 == message.what) {
                final Object[] objects = (Object[]) message.obj;
                TaskCallback callback = null;
                if (objects[0] != null) callback = (TaskCallback) objects[0];
                if (callback != null) {
                    Object payload = objects[1];
                    callback.onComplete();
                }
            } else if (13 == message.what) {
                // What 13 needs a four-element array: callback, a String, an Integer and a payload
                // at index 3.
                final Object[] objects = (Object[]) message.obj;
                TaskCallback callback = null;
                if (objects[0] != null) callback = (TaskCallback) objects[0];
                if (objects[1] != null) {
                    String text = (String) objects[1];
                }
                if (objects[2] != null) {
                    Integer code = (Integer) objects[2];
                }
                if (callback != null) {
                    Object payload = objects[3];
                    callback.onResponse();
                }
            } else if (14 == message.what) {
                final Object[] objects = (Object[]) message.obj;
                TaskCallback callback = null;
                if (objects[0] != null) callback = (TaskCallback) objects[0];
                if (callback != null) {
                    Object payload = objects[1];
                    callback.onCancel();
                }
            }
        }
    }

}
