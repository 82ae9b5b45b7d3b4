package exceptions;

/**
 * Ends an update run. code: 1 busy, 2 check failed, 3 up to date, 4 local APK found (data = the
 * file), 5 download failed, 8 cancelled, 9 no checker. showToast: whether the user asked.
 */
public final class UpdateException extends RuntimeException {

    public final int code;
    public final String message;
    public final boolean showToast;
    public final Object data;

    public UpdateException(int code, String message, Boolean showToast, Object data) {
        super(message);
        this.code = code;
        this.message = message;
        this.showToast = showToast;
        this.data = data;
    }
}
