// Stand-in for the Weibo SDK 4.x (not served): a text part.
package com.sina.weibo.sdk.api;

public final class TextObject {
    public String text;
    public String title;
    public String actionUrl;
}
