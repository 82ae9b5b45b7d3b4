/*
 * Adapts one delegate object to toast display, Glide bitmap transcoding or stream encoding, and
 * which role works depends on the constructor used. The no-argument constructor holds a Gson, the
 * Context constructor a toast, the Resources constructor the resources needed by transcode, and
 * the Object constructor any object, such as the ArrayPool that encode needs. Each interface
 * method casts delegate to the type it requires, so calling a method that does not match how the
 * instance was built throws ClassCastException. getInstance shares one Gson-backed instance.
 */
package app.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.rom.RomUtils;
import app.toast.CustomToast;
import app.toast.ToastHandle;

import camera.capture.ToastWrapper;

import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * 按构造方式持有不同的对象：Gson、Toast、Resources 或缓冲池，
 * 分别用于 Toast 显示、位图资源转换和数据流写入文件
 */
public final class MessageSink implements ToastHandle,
        Encoder<InputStream>, ResourceTranscoder<Bitmap, BitmapDrawable> {

    public Object delegate;
    public volatile static MessageSink instance;

    public MessageSink() {
        GsonBuilder builder = new GsonBuilder();
        // Configure Gson for custom serialization/deserialization
        delegate = builder.disableHtmlEscaping().excludeFieldsWithoutExposeAnnotation().create();
    }

    /**
     * miuiChecked is set before build.prop is read, so the check runs once per process. A failed
     * read leaves legacyMiui at its prior value and is not retried.
     */
    public MessageSink(Context host, String message, int length) {
        // 读取 build.prop 判断是否为 8 以下版本的 MIUI，只检查一次
        InputStream stream = null;
        try {
            if (!RomUtils.miuiChecked) {
                RomUtils.miuiChecked = true;
                Properties properties = new Properties();
                // Reads the system build.prop; any failure, including an unreadable file, is
                // swallowed by the catch below.
                stream = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
                properties.load(stream);
                String versionCode = properties.getProperty("ro.miui.ui.version.code", null);
                String versionName = properties.getProperty("ro.miui.ui.version.name", null);
                String storage = properties.getProperty("ro.miui.internal.storage", null);
                // Any one of the three MIUI properties being present marks the device as MIUI
                // before the version check narrows it.
                RomUtils.legacyMiui = versionCode != null || versionName != null || storage != null;
                if (RomUtils.legacyMiui) {
                    int version;
                    try {
                        // The version name is expected to be a letter followed by a number: "V7"
                        // parses to 7 and stays legacy, "V12" parses to 12 and clears it. A
                        // missing or unparsable name gives 0, so a device identified only by the
                        // other properties stays legacy.
                        version = Integer.parseInt(versionName.substring(1));
                    } catch (Exception e) {
                        version = 0;
                    }
                    RomUtils.legacyMiui &= version < 8;
                }
            }
        } catch (Exception e) {
            // ignored
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (RomUtils.legacyMiui) {
            CustomToast t = new CustomToast(host);
            View view = Toast.makeText(host, message, Toast.LENGTH_SHORT).getView();
            if (view != null) {
                ((TextView) view.findViewById(android.R.id.message)).setText(message);
                t.view = view;
            }
            t.setDuration(length);
            // The 64 dp bottom offset is converted to pixels with rounding: at density 2.0 it is
            // 64 * 2.0 + 0.5 = 128.5, cast to 128 px.
            t.setGravity(Gravity.BOTTOM, 0, (int) (64 * host.getResources().getDisplayMetrics().density + 0.5f));
            delegate = t;
        } else {
            ToastWrapper t = new ToastWrapper(host);
            ((Toast) t.first).setText(message);
            t.setDuration(length);
            delegate = t;
        }
    }

    public MessageSink(Resources resources) {
        delegate = resources;
    }

    public MessageSink(Object object) {
        delegate = object;
    }

    public static MessageSink getInstance() {
        if (instance == null) {
            synchronized (MessageSink.class) {
                if (instance == null) {
                    instance = new MessageSink();
                }
            }
        }
        return instance;
    }

    /**
     * 使用持有的 Resources 转换位图资源
     */
    @Override
    public Resource<BitmapDrawable> transcode(Resource<Bitmap> resource, Options options) {
        // Requires delegate to be Resources; the bitmap resource is wrapped lazily, so no drawable
        // is created until it is requested.
        return LazyBitmapDrawableResource.obtain((Resources) delegate, resource);
    }

    @Override
    public ToastHandle setGravity(int gravity, int xOffset, int yOffset) {
        return ((ToastHandle) delegate).setGravity(gravity, xOffset, yOffset);
    }

    /**
     * 将输入流写入文件，缓冲区从持有的缓冲池中借用并归还
     *
     * @param model   The data to encode.
     * @param target  The file to write the data to.
     * @param options The {@link Options} provided for this resource.
     */
    @Override
    public boolean encode(InputStream model, File target, Options options) {
        OutputStream os = null;
        boolean success = false;
        // Borrows a buffer of at least 64 KiB from the pooled delegate; the finally block returns
        // it to the pool whether the copy succeeds or fails.
        byte[] buffer = ((ArrayPool) delegate).get(65536, byte[].class);
        try {
            os = new FileOutputStream(target);
            int read;
            while ((read = model.read(buffer)) != -1) {
                os.write(buffer, 0, read);
            }
            // Closing inside the try means a failed flush on close counts as a failure; the second
            // close in finally then has no effect.
            os.close();
            success = true;
        } catch (IOException e) {
            if (Log.isLoggable("StreamEncoder", Log.DEBUG)) {
                Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e);
            }
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    // Do nothing.
                }
            }
            ((ArrayPool) delegate).put(buffer);
        }
        // True only when every byte was copied and the output closed; the input stream is left
        // open for the caller.
        return success;
    }

    @Override
    public void show() {
        ((ToastHandle) delegate).show();
    }
}
