package app.update;

/**
 * The end of the update pipeline: the downloaded APK and whether the user asked.
 */
public final class DownloadResult<F, V> {
    public final F interactive;
    public final V file;

    public DownloadResult(F interactive, V file) {
        this.interactive = interactive;
        this.file = file;
    }
}
