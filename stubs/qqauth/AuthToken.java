// Stand-in for the Tencent QQ Open SDK (not served): the QQ token.
package qqauth;

public final class AuthToken {
    public String appId;
    public String openId;
    public String accessToken;
    public long expiresAt;
}
