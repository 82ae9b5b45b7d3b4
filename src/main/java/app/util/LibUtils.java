/*
 * Collects static helpers together with one instance role. Logging helpers all check the shared
 * logEnabled switch before writing to Logcat or standard output. Other static helpers convert
 * colors between sRGB, XYZ and lightness, turn dp into pixels, check the main thread, parse an APK
 * through reflection and compare paging bundles. The instance role serves as an RxJava Function
 * that stores download tasks in a database without duplicating them. Shared static state is
 * limited to logEnabled, appContext and cachedClass, and the only order of calls required is that
 * appContext be set before getResources is used.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import androidx.core.graphics.ColorUtils;
import androidx.core.util.Preconditions;
import androidx.lifecycle.LifecycleOwner;

import apkinfo.ParsedApk;

import base.AppContext;

import com.airbnb.lottie.parser.moshi.JsonReader;
import com.airbnb.lottie.value.ScaleXY;

import app.download.HlsDownloadTask;

import io.reactivex.functions.Function;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.ixrotor.dike.app.ixralor.module.talneno.db.TalneNoDatabase;

import talneno.db.TalneNoDatabaseConfig;
import talneno.db.WebResourceDao;

/**
 * Instances hold no fields, so each of the four static instances below behaves the same in apply
 * and parse.
 */
public class LibUtils implements Function<Object, Object> {

    /**
     * Every log and print helper checks this first; setting it to false silences them all,
     * including printStackTrace.
     */
    public static boolean logEnabled = true;
    /**
     * getAppContext returns this as it is, and getResources dereferences it, so it must be set
     * before getResources runs.
     */
    public static Context appContext;
    /**
     * Set on the first openPinyinTable call and reused on later ones.
     */
    public static Class cachedClass;
    /**
     * Default tag for logError and logInfo; logException uses its own fixed tag instead.
     */
    public static String logTag = "lib_Utils:";
    /**
     * Attribute order matters: when an array like this is passed to obtainStyledAttributes, index
     * i of the resulting TypedArray holds entry i here.
     */
    public static final int[] bubbleStyleables = {
        org.ixrotor.dike.app.ixralor.R.attr.bubbleColor, org.ixrotor.dike.app.ixralor.R.attr.bubbleSize,
        org.ixrotor.dike.app.ixralor.R.attr.bubbleTextColor, org.ixrotor.dike.app.ixralor.R.attr.bubbleTextSize,
        org.ixrotor.dike.app.ixralor.R.attr.handleColor, org.ixrotor.dike.app.ixralor.R.attr.hideScrollbar,
        org.ixrotor.dike.app.ixralor.R.attr.showBubble, org.ixrotor.dike.app.ixralor.R.attr.showBubbleAlways,
        org.ixrotor.dike.app.ixralor.R.attr.showTrack, org.ixrotor.dike.app.ixralor.R.attr.trackColor
    };
    public static final LibUtils taskDeduplicator1 = new LibUtils();
    public static final LibUtils taskDeduplicator2 = new LibUtils();
    public static final int[] matProgressStyleables = {
        org.ixrotor.dike.app.ixralor.R.attr.matProg_barColor, org.ixrotor.dike.app.ixralor.R.attr.matProg_barSpinCycleTime,
        org.ixrotor.dike.app.ixralor.R.attr.matProg_barWidth, org.ixrotor.dike.app.ixralor.R.attr.matProg_circleRadius,
        org.ixrotor.dike.app.ixralor.R.attr.matProg_fillRadius, org.ixrotor.dike.app.ixralor.R.attr.matProg_linearProgress,
        org.ixrotor.dike.app.ixralor.R.attr.matProg_progressIndeterminate, org.ixrotor.dike.app.ixralor.R.attr.matProg_rimColor,
        org.ixrotor.dike.app.ixralor.R.attr.matProg_rimWidth, org.ixrotor.dike.app.ixralor.R.attr.matProg_spinSpeed
    };
    public static final int[] drawableAttrs = {
        android.R.attr.dither, android.R.attr.visible, android.R.attr.variablePadding,
        android.R.attr.constantSize, android.R.attr.enterFadeDuration, android.R.attr.exitFadeDuration
    };
    public static final int[] viewAttrs = {android.R.attr.id, android.R.attr.drawable};
    public static final int[] transitionAttrs = {
        android.R.attr.drawable, android.R.attr.toId, android.R.attr.fromId, android.R.attr.reversible
    };
    public static final int[] alphaSlideBarAttrs = {
        org.ixrotor.dike.app.ixralor.R.attr.borderColor_AlphaSlideBar, org.ixrotor.dike.app.ixralor.R.attr.borderSize_AlphaSlideBar,
        org.ixrotor.dike.app.ixralor.R.attr.selector_AlphaSlideBar
    };
    public static final int[] brightnessSliderAttrs = {
        org.ixrotor.dike.app.ixralor.R.attr.borderColor_BrightnessSlider, org.ixrotor.dike.app.ixralor.R.attr.borderSize_BrightnessSlider,
        org.ixrotor.dike.app.ixralor.R.attr.selector_BrightnessSlider
    };
    public static final int[] colorPickerAttrs = {
        org.ixrotor.dike.app.ixralor.R.attr.actionMode, org.ixrotor.dike.app.ixralor.R.attr.debounceDuration,
        org.ixrotor.dike.app.ixralor.R.attr.flag_alpha, org.ixrotor.dike.app.ixralor.R.attr.flag_isFlipAble,
        org.ixrotor.dike.app.ixralor.R.attr.initialColor, org.ixrotor.dike.app.ixralor.R.attr.palette,
        org.ixrotor.dike.app.ixralor.R.attr.preferenceName, org.ixrotor.dike.app.ixralor.R.attr.selector,
        org.ixrotor.dike.app.ixralor.R.attr.selector_alpha, org.ixrotor.dike.app.ixralor.R.attr.selector_size
    };
    public static boolean[] flags = new boolean[3];
    public static final int[] inputAttrs = {
        org.ixrotor.dike.app.ixralor.R.attr.isShowClearButton, org.ixrotor.dike.app.ixralor.R.attr.isShowEmptyAnimation,
        org.ixrotor.dike.app.ixralor.R.attr.maxCharCount
    };
    public static final int[] limitedFrameAttrs = {
        org.ixrotor.dike.app.ixralor.R.attr.lf_maxHeightDimen, org.ixrotor.dike.app.ixralor.R.attr.lf_maxHeightRatio
    };
    public static final LibUtils taskDeduplicator3 = new LibUtils();
    /**
     * Multiplies an XYZ triple to get the cone responses used for chromatic adaptation;
     * inverseCat02Matrix maps them back.
     */
    public static final float[][] cat02Matrix = new float[][]{
        {0.401288F, 0.650173F, -0.051461F},
        {-0.250268F, 1.204414F, 0.045854F},
        {-0.002079F, 0.048952F, 0.953127F}
    };
    public static final float[][] inverseCat02Matrix = new float[][]{
        {1.8620678F, -1.0112547F, 0.14918678F},
        {0.38752654F, 0.62144744F, -0.00897398F},
        {-0.0158415F, -0.03412294F, 1.0499644F}
    };
    /**
     * Reference white in XYZ with Y scaled to 100; labToArgb multiplies its relative x, y and z by
     * these.
     */
    public static final float[] whitePoint = new float[]{95.047F, 100.0F, 108.883F};
    /**
     * Linear sRGB to XYZ; the middle row holds the luminance weights, so a pure linear green of 1
     * yields Y = 0.7152.
     */
    public static final float[][] rgbToXyzMatrix = new float[][]{
        {0.41233894F, 0.35762063F, 0.18051042F},
        {0.2126F, 0.7152F, 0.0722F},
        {0.01932141F, 0.11916382F, 0.9503448F}
    };
    public static final LibUtils taskDeduplicator4 = new LibUtils();

    public static void logError(String msg) {
        logErrorWithTag(logTag, msg);
    }

    public static void logErrorWithTag(String tag, String msg) {
        if (logEnabled) {
            Log.e(tag, msg);
        }
    }

    /**
     * With no args the format string is logged verbatim, so a literal percent sign cannot make
     * String.format throw.
     */
    public static void logErrorFormat(String tag, String format, Object... args) {
        if (logEnabled) {
            String msg;
            if (args.length > 0) {
                msg = String.format(format, args);
            } else {
                msg = format;
            }

            Log.e(tag, msg);
        }
    }

    public static void logException(String msg, Throwable e) {
        if (logEnabled) {
            Log.e("AdsManager", msg, e);
        }
    }

    /**
     * True only when every bit of flag is set in combined: combined 0b0110 with flag 0b0100 gives
     * true, with flag 0b0101 gives false, and a flag of 0 always gives true.
     */
    public static final boolean hasFlag(int combined, int flag) {
        return (combined & flag) == flag;
    }

    public static Context getAppContext() {
        // The missing context is only logged; callers still get null back and must handle it.
        if (appContext == null) {
            logErrorWithTag("ImageLoader_disco", "Please call ImageCacheContext.setContext(context) in your application oncreate() method");
        }

        return appContext;
    }

    public static Resources getResources() {
        // Requires appContext to be non-null, because there is no check before the call.
        return appContext.getResources();
    }

    public static void logInfo(String msg) {
        logInfoFormat(logTag, msg);
    }

    public static void logInfoFormat(String tag, String format, Object... args) {
        if (logEnabled) {
            String msg;
            if (args.length > 0) {
                msg = String.format(format, args);
            } else {
                msg = format;
            }

            logInfoLong(tag, msg);
        }
    }

    /**
     * Linearizes one 0 to 255 sRGB channel and scales it to 0 to 100. Channel 10 gives 0.0392,
     * which falls in the linear branch: 0.0392 / 12.92 × 100 ≈ 0.30. Channel 255 gives 100.
     */
    public static float srgbToLinearPercent(int channel) {
        float normalized = channel / 255.0F;
        return (normalized <= 0.04045F ? normalized / 12.92F : (float)Math.pow((normalized + 0.055F) / 1.055F, 2.4000000953674316D)) * 100.0F;
    }

    /**
     * Takes lightness alone and returns an opaque color. Values under 1 and over 99 are clamped to
     * black and white.
     */
    public static int labToArgb(float l) {
        if (l < 1.0F) {
            return Color.BLACK;
        } else if (l > 99.0F) {
            return Color.WHITE;
        } else {
            // Trace for L = 50: fy = 66/116 ≈ 0.569. Because L > 8, yr = fy³ ≈ 0.1842.
            float fy = (l + 16.0F) / 116.0F;
            boolean yCube = l > 8.0F;
            float yr;
            if (yCube) {
                yr = fy * fy * fy;
            } else {
                yr = l / 903.2963F;
            }

            float fz3 = fy * fy * fy;
            boolean fzCube = fz3 > 0.008856452F;
            // x and z are derived from fy alone, just as y is, so for L = 50 both are also ≈
            // 0.1842 before scaling.
            float xr = fzCube ? fz3 : (fy * 116.0F - 16.0F) / 903.2963F;
            float zr = fzCube ? fz3 : (fy * 116.0F - 16.0F) / 903.2963F;
            // Scaling by the reference white gives about 17.51, 18.42 and 20.06 for L = 50, and
            // these are passed on as XYZ.
            xr *= whitePoint[0];
            yr *= whitePoint[1];
            zr *= whitePoint[2];

            return ColorUtils.XYZToColor(xr, yr, zr);
        }
    }

    public static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    // Logcat truncates long lines, so the message is logged in chunks of 3000 characters.
    public static void logInfoLong(String tag, String msg) {
        // Trace for 7000 characters: the chunks are [0,3000), [3000,6000) and [6000,7000). Then
        // start and end both equal 7000 and the loop stops. A message of exactly 3000 characters
        // takes the loop and is logged as one chunk.
        int length = msg.length();
        if (3000 > length) {
            Log.i(tag, msg);
        } else {
            int end = 3000;
            int nextEnd;
            for (int start = 0; end <= length && start < end; start = end, end = nextEnd) {
                String sub = msg.substring(start, end);
                Log.i(tag, sub);
                nextEnd = Math.min(3000, length - end) + end;
            }
        }
    }

    public static void printStackTrace(Throwable e) {
        if (logEnabled) {
            e.printStackTrace();
        }

    }

    /**
     * Anonymous classes have an empty simple name, so the name after the last '.' of the
     * full name is used instead.
     */
    public static void appendObjectId(Object object, StringBuilder builder) {
        // Writes the simple type name, then '{', then the identity hash in hex, for example
        // "Handler{1b6d3586". No closing brace is appended.
        if (object == null) {
            builder.append("null");
        } else {
            String objectType = object.getClass().getSimpleName();
            if (objectType.length() <= 0) {
                objectType = object.getClass().getName();
                int lastDot = objectType.lastIndexOf('.');
                if (lastDot > 0) {
                    objectType = objectType.substring(lastDot + 1);
                }
            }

            builder.append(objectType);
            builder.append('{');
            builder.append(Integer.toHexString(System.identityHashCode(object)));
        }

    }

    public static void printDebug(String msg) {
        if (logEnabled) {
            System.out.println(msg);
        }
    }

    // Long messages are printed in chunks of 500 characters, without the prefix.
    public static void printLong(String prefix, String msg) {
        if (logEnabled) {
            // With 1200 characters, three lines of 500, 500 and 200 characters are printed.
            int length = msg.length();
            if (500 > length) {
                System.out.println(prefix + msg);
            } else {
                int end = 500;
                int nextEnd;
                for (int start = 0; end <= length && start < end; start = end, end = nextEnd) {
                    System.out.print(msg.substring(start, end));
                    System.out.println();
                    nextEnd = Math.min(500, length - end) + end;
                }
            }
        }
    }

    /**
     * The unit is density-independent pixels. At density 2.0, 1.5 dp becomes 3 px after rounding.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /**
     * Accepts either a JSON array or bare numbers. It reads two numbers as percentages, so [50,
     * 200] with scale 2 gives ScaleXY(1.0, 4.0).
     */
    public Object parse(JsonReader reader, float scale) throws IOException {
        // When peek reports BEGIN_ARRAY, the value is treated as an array and must be closed by
        // endArray below.
        boolean isArray = reader.peek() == JsonReader.Token.BEGIN_ARRAY;
        if (isArray) {
            reader.beginArray();
        }

        float sx = (float)reader.nextDouble();
        float sy = (float)reader.nextDouble();

        // Skips any values after the first two, such as a z component, so that endArray finds the
        // array's end.
        while(reader.hasNext()) {
            reader.skipValue();
        }

        if (isArray) {
            reader.endArray();
        }

        return new ScaleXY(sx / 100.0F * scale, sy / 100.0F * scale);
    }

    public static BufferedInputStream openPinyinTable() {
        Class clazz = cachedClass;

        if (clazz == null) {
            clazz = LibUtils.class;
            cachedClass = LibUtils.class;
        }

        // Class.getResourceAsStream returns null when the resource is absent, and the stream is
        // then wrapped anyway. The caller owns the returned stream and must close it.
        InputStream dictStream = clazz.getResourceAsStream("/pinyindb/unicode_to_hanyu_pinyin.txt");

        return new BufferedInputStream(dictStream);
    }

    public static ParsedApk parseApkPackage(String apkPath) {
        // PackageParser is reached by reflection. If it cannot be constructed, the method returns
        // null instead of a ParsedApk.
        Object packageParser = null;

        try {
            packageParser = Class.forName("android.content.pm.PackageParser").getConstructor().newInstance();
        } catch (IllegalAccessException | InstantiationException | InvocationTargetException | NoSuchMethodException | ClassNotFoundException ex) {
            printStackTrace(ex);
        }

        if (packageParser != null) {
            Object pkg = null;

            try {
                Class[] paramTypes = new Class[]{File.class, Integer.TYPE};
                Method method = Class.forName("android.content.pm.PackageParser").getMethod("parsePackage", paramTypes);
                // The second argument, 0, is the flags value passed to parsePackage.
                Object[] args = new Object[]{new File(apkPath), 0};
                // If the invocation fails, pkg stays null and is still wrapped in a ParsedApk, so
                // callers get a non-null wrapper around a null package.
                pkg = method.invoke(packageParser, args);
            } catch (Exception ex) {
                Log.i("disco", new StringBuilder("invoke method :").append(Log.getStackTraceString(ex)).toString());
            }

            logInfo(String.valueOf(pkg));
            return new ParsedApk(pkg);
        } else {
            return null;
        }
    }

    /**
     * Deduplicates by task key. A task already stored keeps the stored id. A new task is
     * inserted, and the first value returned by insert becomes its id. The same task object
     * is returned either way.
     */
    @Override
    public Object apply(Object object) {
        // Any input that is not an HlsDownloadTask throws ClassCastException here.
        HlsDownloadTask task = (HlsDownloadTask)object;
        Context appContext = AppContext.context;
        TalneNoDatabaseConfig config = TalneNoDatabaseConfig.InstanceHolder.instance;
        // Gets the database from the shared config singleton, using the static application
        // context.
        TalneNoDatabase database = config.getDatabase(appContext, TalneNoDatabase.class);
        WebResourceDao dao = database.getWebResourceDao();
        String key = task.key;
        // The task key is used as the lookup value for the stored row.
        HlsDownloadTask existing = dao.findByUrl(key);
        if (existing != null) {
            task.id = existing.id;
        } else {
            long[] rowIds = dao.insert(task);
            task.id = rowIds[0];
        }

        return task;
    }

    public static void assertMainThread() {
        String message = "Not in application's main thread";
        // Preconditions.checkState throws IllegalStateException with this message when called off
        // the main thread.
        Preconditions.checkState(isMainThread(), message);
    }

    public static void setLifecycleOwner(View view, LifecycleOwner owner) {
        // Stores the owner under a fixed tag id, so code that reads the view's lifecycle owner
        // must use the same id.
        view.setTag(org.ixrotor.dike.app.ixralor.R.id.view_tree_lifecycle_owner, owner);
    }

    /**
     * Rethrows only errors the process should not recover from. Any other throwable returns
     * normally and is left for the caller to handle.
     */
    public static void rethrowFatal(Throwable th) {
        if (th instanceof VirtualMachineError) {
            throw (VirtualMachineError)th;
        } else if (th instanceof ThreadDeath) {
            throw (ThreadDeath)th;
        } else if (th instanceof LinkageError) {
            throw (LinkageError)th;
        }
    }

    public static float computeFixedLightness() {
        // Converts L* = 50 to relative luminance: (66/116)³ × 100 ≈ 18.42.
        double normalizedL = (50.0F + 16.0) / 116.0;
        return (float)Math.pow(normalizedL, 3.0) * 100.0F;
    }

    /**
     * A missing key reads as -1, meaning no paging. A null bundle therefore equals a bundle that
     * has neither PAGE nor PAGE_SIZE, but not one that has PAGE_SIZE 20.
     */
    public static boolean isSamePage(Bundle a, Bundle b) {
        if (a == b) {
            return true;
        } else if (a == null) {
            int value = b.getInt("android.media.browse.extra.PAGE", -1);
            if (value == -1) {
                value = b.getInt("android.media.browse.extra.PAGE_SIZE", -1);
                if (value != -1) {
                    return false;
                } else {
                    return true;
                }
            } else {
                return false;
            }
        } else if (b == null) {
            int value = a.getInt("android.media.browse.extra.PAGE", -1);
            if (value == -1) {
                value = a.getInt("android.media.browse.extra.PAGE_SIZE", -1);
                if (value != -1) {
                    return false;
                } else {
                    return true;
                }
            } else {
                return false;
            }
        } else {
            // With both bundles present, both keys must match. Two bundles that both lack the keys
            // compare as the same page, because each value reads as -1.
            int valueA = a.getInt("android.media.browse.extra.PAGE", -1);
            int valueB = b.getInt("android.media.browse.extra.PAGE", -1);
            if (valueA != valueB) {
                return false;
            } else {
                valueA = a.getInt("android.media.browse.extra.PAGE_SIZE", -1);
                valueB = b.getInt("android.media.browse.extra.PAGE_SIZE", -1);
                return valueA == valueB;
            }
        }
    }
}
