/*
 * A pair of argument-free callbacks reporting an HTTP call's success or failure.
 */
package net.jalvovia;

public interface ResultListener {
    void onSuccess();
    void onFailure();
}
