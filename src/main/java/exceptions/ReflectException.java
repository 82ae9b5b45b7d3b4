package exceptions;

/** A reflective access that failed: no such member, or no access to it. */
public class ReflectException extends RuntimeException {

    public ReflectException(Throwable cause) {
        super(cause);
    }

    public ReflectException(String message, Throwable cause) {
        super(message, cause);
    }
}
