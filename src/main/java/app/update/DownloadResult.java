package app.update;

/**
 * The end of the update pipeline: the downloaded APK and whether the user asked.
 */
public final class DownloadResult<F, V> {
    public final F force;
    public final V file;

    public DownloadResult(F force, V file) {
        this.force = force;
        this.file = file;
    }
}
