package app.settings;

/**
 * Shared image settings, created by the first image loader; holds nothing yet.
 */
public final class ImageConfig {
    public static ImageConfig instance;
}
