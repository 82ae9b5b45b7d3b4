/*
 * Callback told whether an operation finished successfully.
 */
package app.image;

@SuppressWarnings("unused")
public interface ResultCallback {
    void onComplete(boolean success);
}
