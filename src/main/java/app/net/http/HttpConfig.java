package app.net.http;

import java.nio.charset.Charset;

import common.ControlPointPair;
import store.RequestStore;

public final class HttpConfig{
    public RequestStore store;
    public ControlPointPair converters;
    /**
     * Fills default converters and a fresh request store; both fields stay public and can be
     * replaced afterwards.
     */
    public HttpConfig(){
        // touching the holder makes sure the shared client is created first
        HttpClient client = HttpClient.SingletonHolder.instance;
        converters=new ControlPointPair(9);

        store =new RequestStore();
        Charset.forName("UTF-8");
        Charset.forName("UTF-8");
    }
}
