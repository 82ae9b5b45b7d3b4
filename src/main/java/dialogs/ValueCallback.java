/*
 * Callback receiving a single value, used here for dialog cancel events.
 */
package dialogs;

public interface ValueCallback<V> {
	void accept(V value);
}
