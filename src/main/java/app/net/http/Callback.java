package app.net.http;

/**
 * A step the GET client runs before connecting; the first registered one is used.
 */
public interface Callback {
    void handle();
}
