package net.jalvovia;

import android.text.TextUtils;

import java.util.LinkedList;

public final class RequestBuilder {
    public String url;
    public int method;
    public LinkedList params;
    public boolean useCache;

    /**
     * The list is created on the first call. Insertion order is kept and duplicate names are
     * allowed.
     */
    public final RequestBuilder addParam(String name, String value) {
        if (params == null) {
            params = new LinkedList();
        }
        params.add(new NameValue(name, value));
        return this;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        String id = null;
        if (!TextUtils.isEmpty(id)) {
            builder.append("id=").append(id);
        }
        // The method is rendered through a_2.q, not as the raw int.
        builder.append("url=").append(url).append("method=").append(android.support.v4.media.a_2.q(method));
        return builder.toString();
    }

}
