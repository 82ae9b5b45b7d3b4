// Stand-in for the Weibo SDK 4.x (not served): the login listener type (the app only keeps it).
package com.sina.weibo.sdk.auth;

public interface WbAuthListener {
}
