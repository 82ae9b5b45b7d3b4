package app.rom;

/**
 * Whether the device runs MIUI below 8, read once from build.prop by the toast classes
 * (app.common.MessageSink, app.toolkit.ToastHelper).
 */
public final class RomUtils {

    public static boolean miuiChecked;
    public static boolean legacyMiui;
}
