package dialogs;

/**
 * What the install dialog's callbacks receive.
 */
public interface DialogHandle {
}
