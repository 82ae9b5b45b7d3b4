/*
 * A checked exception with a fixed message about tone marks on v or u.
 */
package app.pinyin;

public final class ToneMarkException extends Exception {
    private static final long serialVersionUID = -8500822088036526862L;

    public ToneMarkException() {
        super("tone marks cannot be added to v or u:");
    }
}
