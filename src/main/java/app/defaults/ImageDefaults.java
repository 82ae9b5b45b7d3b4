package app.defaults;

public final class ImageDefaults {
    /**
     * Folder downloaded images are cached in; set by app.common.ImageLoader to the app's external
     * pictures folder.
     */
    public static String defaultDir;
}
