/*
 * Single-method callback that reports a change through one boolean flag.
 */
package app.image;

public interface StateChangeListener {

    void onStateChanged(boolean isItemAdded);

}
