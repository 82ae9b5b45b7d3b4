package listeners;

import androidx.core.util.Consumer;

/**
 * Adds and removes a Consumer that receives Integer values.
 */
public interface IntegerListener {
    void addIntegerListener(Consumer<Integer> listener);
    void removeIntegerListener(Consumer<Integer> listener);
}
