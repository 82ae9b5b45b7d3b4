/*
 * Opens GET connections through HttpURLConnection; HTTPS ones get a socket factory from a TLS
 * context trusting TrustManagerProvider's manager, plus a verifier that defers to the platform
 * default. get() runs the first converter callback and then the request gates. It opens the URL
 * directly or through the system proxy, according to UpdateManager's flag. It then sets the
 * method, timeouts and headers, connects, and returns the live connection in a ControlPointPair.
 */
package app.net.http;

import android.text.TextUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import common.ControlPointPair;
import security.TrustManagerProvider;
import strings.StringFormatter;
import app.update.UpdateManager;
import utils.DimensionUtils;

public final class HttpClient implements HttpRequester {
    public SSLSocketFactory socketFactory;
    public DefaultHostnameVerifier hostnameVerifier;

    {
        // If any TLS setup step throws, the error is only logged and socketFactory stays null, so
        // HTTPS connections keep the platform default factory.
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            KeyManager[] kms = null;
            TrustManager[] tms = new TrustManager[]{TrustManagerProvider.getTrustManager()};
            sc.init(kms, tms, new SecureRandom());
            socketFactory = sc.getSocketFactory();
        } catch (Throwable tr) {
            DimensionUtils.logThrowable(tr);
        }
        hostnameVerifier = new DefaultHostnameVerifier();
    }

    /**
     * Proxy.NO_PROXY forces a direct connection; the no-argument form lets the default
     * ProxySelector pick the system proxy.
     */
    public final URLConnection openConnection(URL url) throws IOException {
        if (!UpdateManager.getInstance().getUiHolder().useSystemProxy) {
            return url.openConnection(Proxy.NO_PROXY);
        } else {
            return url.openConnection();
        }
    }

    //get  ================================================================================
    @Override
    public final ControlPointPair get(String path, Map<String, HeaderValue> headers) throws IOException {
        ControlPointPair convertResult = StyleableAttrs.getConfig().converters;
        HeaderValue contentTypeHeader = headers==null?null:headers.get("Content-Type");
        String contentType = contentTypeHeader==null?null:contentTypeHeader.value;
        // Only the first callback is used: its handle() runs here and it becomes cb, while an
        // empty list leaves cb null and leads to the log line below.
        List<Callback> callbacks = (List<Callback>) convertResult.second;
        Callback cb;
        if (callbacks.size() > 0) {
            callbacks.get(0).handle();
            cb = callbacks.get(0);
        } else {
            cb = null;
        }

        if (cb == null) {
            DimensionUtils.logMessage("no convert can handle the contentType[" + contentType
                    + "],use deault converter");

        }
        // A true result only ends the loop and the request carries on either way; any exception
        // from a gate reaches the caller wrapped in an IOException.
        try {
            // 遇到第一个返回 true 的拦截器即停止
            for(RequestGate gate:(List<RequestGate>) StyleableAttrs.getConfig().store.gates){
                if(gate.check())
                    break;
            }
        }catch (Exception e){
            throw new IOException(e);
        }

        String actualUrl;
        if (!TextUtils.isEmpty(null)) {
            StringBuilder builder;
            String suffix;
            if (path.endsWith("?")) {
                builder = new StringBuilder();
                suffix = path;
            } else {
                builder = StringFormatter.builderOf(path);
                suffix = "?";
            }
            actualUrl = builder.append(suffix).append((String) null).toString();
        } else {
            actualUrl = path;
        }
        URL url = new URL(actualUrl);

        boolean isHttps = !TextUtils.isEmpty(path) && path.toLowerCase()
                .startsWith("https:");


        HttpURLConnection conn;

        if (isHttps) {
            conn = (HttpsURLConnection) openConnection(url);
            SSLSocketFactory f = this.socketFactory;
            if (f != null) {
                ((HttpsURLConnection)conn).setSSLSocketFactory(f);
            }
            ((HttpsURLConnection)conn).setHostnameVerifier(hostnameVerifier);

        } else {
            conn = (HttpURLConnection) openConnection(url);
        }

        conn.setRequestMethod("GET");

        // A null config throws NullPointerException here; both timeouts are 60000 ms, one minute
        // each.
        Objects.requireNonNull(StyleableAttrs.getConfig());
        conn.setConnectTimeout(60000);

        Objects.requireNonNull(StyleableAttrs.getConfig());
        conn.setReadTimeout(60000);


        // A null map sends no extra headers and null entries are skipped; Content-Type is sent
        // like any other header.
        if (headers != null) {
            for (Map.Entry<String, HeaderValue> entry : headers.entrySet()) {
                if (entry == null) {
                    continue;
                }
                conn.setRequestProperty(entry.getKey(), entry.getValue().value);
            }
        }

        conn.connect();
        return new ControlPointPair(conn, null, 10);
    }


    public static final class DefaultHostnameVerifier implements HostnameVerifier {

        @Override
        public final boolean verify(String host, SSLSession ssl) {
            // The platform default is looked up on every call, so a later
            // HttpsURLConnection.setDefaultHostnameVerifier change takes effect here.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, ssl);
        }

    }

    /**
     * The instance is built on first access, and class initialization runs this only once.
     */
    public static final class SingletonHolder{
        public static final HttpClient instance=new HttpClient();
    }
}
