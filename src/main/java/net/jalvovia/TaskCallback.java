/*
 * Argument-free callbacks for a task's start, progress, completion, response and cancellation.
 */
package net.jalvovia;

public interface TaskCallback {
    void onStart();
    void onProgress();
    void onComplete();
    void onResponse();
    void onCancel();
}
