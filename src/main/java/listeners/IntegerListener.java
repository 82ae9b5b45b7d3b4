package listeners;

import callbacks.Callback;

/**
 * Adds and removes a Callback that receives Integer values.
 */
public interface IntegerListener {
    void addIntegerListener(Callback<Integer> listener);
    void removeIntegerListener(Callback<Integer> listener);
}
