package exception;

/**
 * Thrown inside the resource-detection pipeline for an address that is not a playable M3U8 or
 * MP4 resource; the pipeline's error handler drops it.
 */
public class InvalidResourceException extends Exception {
    public InvalidResourceException() {
    }
}
