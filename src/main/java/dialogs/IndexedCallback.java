/*
 * Callback taking a value together with an int index, such as a button code.
 */
package dialogs;

public interface IndexedCallback<V> {
	void accept(V value, int which);
}
