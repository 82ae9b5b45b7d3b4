/*
 * Declares one boolean check; HttpClient.get calls the gates in order and stops at the first that
 * returns true.
 */
package app.net.http;

public interface RequestGate {
    boolean check();
}
