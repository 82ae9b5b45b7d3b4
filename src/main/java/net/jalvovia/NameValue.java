package net.jalvovia;

/**
 * Name/value pair for buildRequest. When enabled, it goes into the request headers. Otherwise it
 * goes through builder.b.
 */
public final class NameValue {
    public String name;
    public String value;
    /**
     * Defaults to true, so new pairs become headers.
     */
    public boolean enabled = true;
    public NameValue(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
