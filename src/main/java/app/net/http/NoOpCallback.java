/*
 * Implements Callback with an empty handle(), so calling it has no effect.
 */
package app.net.http;

public final class NoOpCallback implements Callback{
    @Override
    public final void handle(){

    }
}
