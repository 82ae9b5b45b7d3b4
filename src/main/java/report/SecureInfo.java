package report;

/**
 * Reply of an app security check: type is the level (0 safe, 1 warning, 2 danger) and message the
 * text shown for it.
 */
public final class SecureInfo {
    public int type;
    public String message;
}
