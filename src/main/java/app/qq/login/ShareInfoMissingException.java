/*
 * Checked exception for a platform without share settings; missingInfo builds a message naming the
 * platform id and the configuration call.
 */
package app.qq.login;

public final class ShareInfoMissingException extends Exception {
    public static ShareInfoMissingException missingInfo(String platformId) {
        return new ShareInfoMissingException(platformId + " not config share info.Please config it by call 'DShareSdk.putShareInfo' method");
    }

    public ShareInfoMissingException(String message) {
        super(message);
    }
}
