package net.jalvovia;

/**
 * Name/value pair for buildRequest. When append is set, it is added to the request headers.
 * Otherwise it goes through builder.header.
 */
public final class NameValue {
    public String name;
    public String value;
    /**
     * Defaults to true, so new pairs become headers.
     */
    public boolean append = true;
    public NameValue(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
