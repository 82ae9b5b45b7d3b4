package app.error;

/**
 * Final unchecked exception that carries only a message.
 */
public final class SimpleAppException extends AppException {

    private static final long serialVersionUID = 1L;

    public SimpleAppException(String string) {
        super(string);
    }
}
