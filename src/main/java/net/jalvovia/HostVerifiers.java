/*
 * Supplies a hostname verifier that hands each check to HttpsURLConnection's default verifier,
 * fetched again on every call.
 */
package net.jalvovia;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class HostVerifiers {

    public static HostnameVerifier defaultVerifier = new HostnameVerifier() {

        @Override
        public final boolean verify(String hostname, SSLSession sslSession) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession);
        }
    };
}
