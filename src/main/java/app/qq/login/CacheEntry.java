package app.qq.login;

/**
 * A platform's share settings (DShareSdk.putShareInfo): its app id or key, redirect URL and scope.
 */
public final class CacheEntry {
    public String appId;
    public String appKey;
    public String redirectUrl;
    public String scope;
}
