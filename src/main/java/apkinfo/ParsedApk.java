package apkinfo;

/**
 * An APK file parsed by the hidden android.content.pm.PackageParser; holds the Package object it
 * returned (null when parsing failed).
 */
public final class ParsedApk {

    public final Object pkg;

    public ParsedApk(Object pkg) {
        this.pkg = pkg;
    }
}
