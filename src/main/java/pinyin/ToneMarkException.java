package pinyin;

/**
 * Signals that tone marks cannot be added to v or u:.
 */
public final class ToneMarkException extends Exception {

    /**
     * Fixed id keeps serialized instances compatible across builds.
     */
    private static final long serialVersionUID = -8500822088036526862L;

    public ToneMarkException() {
        super("tone marks cannot be added to v or u:");
    }
}
