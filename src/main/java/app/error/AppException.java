/*
 * Unchecked application exception built from either a message or a cause.
 */
package app.error;

public class AppException extends RuntimeException {

    private static final long serialVersionUID = 475022994858770424L;

    public AppException(String string) {
        super(string);
    }

    public AppException(Throwable e) {
        super(e);
    }
}
