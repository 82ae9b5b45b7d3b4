/*
 * Implements every ShareListener callback as a final no-op, so subclasses cannot override them.
 */
package app.qq.login;

public abstract class EmptyShareListener implements ShareListener {
    @Override
    public final void onSuccess() {
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onError() {
    }
}
