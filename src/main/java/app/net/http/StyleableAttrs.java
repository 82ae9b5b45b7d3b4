package app.net.http;

/**
 * SDK switches: enabled is the Weibo SDK's log switch, which the Weibo channel turns off.
 */
public final class StyleableAttrs {
    public static boolean enabled;
}
