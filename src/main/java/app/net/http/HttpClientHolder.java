/*
 * Wraps one HttpRequester reference, set once in the constructor and final.
 */
package app.net.http;

public final class HttpClientHolder {
    public final HttpRequester httpClient;

    public HttpClientHolder(HttpRequester client){
        this.httpClient=client;
    }
}
