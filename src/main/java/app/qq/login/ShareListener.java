/*
 * Callback for the three outcomes of a share: success, cancellation or error.
 */
package app.qq.login;

public interface ShareListener {

    void onSuccess();

    void onCancel();

    void onError();
}
