/*
 * Collects a request's URL, method number and ordered name/value pairs, which
 * EasyHttp.buildRequest turns into headers.
 */
package net.jalvovia;

import android.text.TextUtils;

import java.util.LinkedList;

import text.StringFormatter;

public final class RequestBuilder {
    public String url;
    public int method;
    public LinkedList params;
    public boolean useCache;
    public boolean sync;

    /**
     * Creates the list on first use, so params stays null when no pair has been added.
     */
    public final RequestBuilder addParam(String name, String value) {
        if (params == null) {
            params = new LinkedList();
        }
        params.add(new NameValue(name, value));
        return this;
    }

    /**
     * Same as addParam; every pair ends up as a header.
     */
    public final RequestBuilder addHeader(String name, String value) {
        return addParam(name, value);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        String id = null;
        // id is always null here, so "id=" is never written.
        if (!TextUtils.isEmpty(id)) {
            builder.append("id=").append(id);
        }
        // The method is rendered as its number.
        builder.append("url=").append(url).append("method=").append(StringFormatter.intToString(method));
        return builder.toString();
    }

}
