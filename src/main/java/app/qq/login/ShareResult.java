package app.qq.login;

/**
 * How a platform reported a failed share or login: its code, message and detail.
 */
public final class ShareResult {
    public final int code;
    public final String message;
    public final String detail;
    public final int type;

    public ShareResult(int code, String message, String detail, int type) {
        this.code = code;
        this.message = message;
        this.detail = detail;
        this.type = type;
    }
}
