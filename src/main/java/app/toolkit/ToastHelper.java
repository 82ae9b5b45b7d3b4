/*
 * Wraps one of three payloads, chosen by the constructor and recorded in type. Type 0 is a Gson
 * instance, and getInstance shares one of these. Type 1 is a toast built for the given text and
 * duration after checking once per process for an old MIUI system. Type 2 is a plain string. show
 * and setGravity cast target to ToastHandle and delegate to it, so they only suit a payload that
 * implements it. toString wraps a type-2 string in angle brackets and falls back to the default
 * form otherwise.
 */
package app.toolkit;

import android.content.Context;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.rom.RomUtils;
import app.toast.CustomToast;
import app.toast.ToastHandle;

import camera.capture.ToastWrapper;

import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class ToastHelper implements ToastHandle {

    private static volatile ToastHelper instance;
    public final int type;
    public Object target;

    public ToastHelper() {

        type = 0;
        // Gson is set not to escape HTML characters and to serialize only fields marked with
        // @Expose.
        target = new GsonBuilder().disableHtmlEscaping().excludeFieldsWithoutExposeAnnotation().create();
    }

    public ToastHelper(Context context, String text, int duration) {

        type = 1;

        // 读取build.prop，判断是否为MIUI 8以下的系统（只检测一次）
        InputStream stream = null;

        try {

            // The static flag is set before reading, so the check runs once per process even when
            // reading build.prop fails.
            if (!RomUtils.miuiChecked) {

                RomUtils.miuiChecked = true;

                Properties properties = new Properties();
                stream = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
                properties.load(stream);

                String versionCode = properties.getProperty("ro.miui.ui.version.code", null);
                String versionName = properties.getProperty("ro.miui.ui.version.name", null);
                String internalStorage = properties.getProperty("ro.miui.internal.storage", null);

                // Any one of the three MIUI properties marks the system as MIUI before the version
                // is tested.
                RomUtils.legacyMiui = null != versionCode || null != versionName || null != internalStorage;

                if (RomUtils.legacyMiui) {

                    int version;

                    try {

                        // The version name is parsed with its first character dropped, so "V7"
                        // gives 7 and stays legacy, while "V12" gives 12 and does not. A missing
                        // or unparsable name falls back to 0, which counts as legacy.
                        version = Integer.parseInt(versionName.substring(1));
                    } catch (Exception e) {

                        version = 0;
                    }

                    RomUtils.legacyMiui &= version < 8;
                }
            }
        } catch (Exception e) {

            // 读取失败时按非MIUI处理
        } finally {

            if (null != stream) {

                try {

                    stream.close();
                } catch (IOException e) {

                    e.printStackTrace();
                }
            }
        }

        Object toast;

        // Legacy MIUI gets a CustomToast reusing the system toast's view. All other systems use
        // ToastWrapper.
        if (RomUtils.legacyMiui) {

            CustomToast customToast = new CustomToast(context);
            toast = customToast;

            // Borrows the system toast's view and sets the text on its message TextView, so the
            // look matches a normal toast.
            View view = Toast.makeText(context, text, Toast.LENGTH_SHORT).getView();

            if (null != view) {

                ((TextView) view.findViewById(android.R.id.message)).setText(text);
                customToast.view = view;
            }

            customToast.setDuration(duration);

            // 显示在底部，距底部64dp
            customToast.setGravity(Gravity.BOTTOM, 0, (int) (context.getResources().getDisplayMetrics().density * 64.0F + 0.5F));
        } else {

            ToastWrapper wrapper = new ToastWrapper(context);
            toast = wrapper;
            ((Toast) wrapper.first).setText(text);
            wrapper.setDuration(duration);
        }

        target = toast;
    }

    /**
     * Type 2 only holds the string; show and setGravity rely on target being a ToastHandle.
     */
    public ToastHelper(String value) {

        type = 2;
        target = value;
    }

    public static ToastHelper getInstance() {

        if (null == instance) {

            synchronized (ToastHelper.class) {

                if (null == instance) {

                    instance = new ToastHelper();
                }
            }
        }

        return instance;
    }

    @Override
    public void show() {

        ((ToastHandle) target).show();
    }

    @Override
    public ToastHandle setGravity(int gravity, int xOffset, int yOffset) {

        return ((ToastHandle) target).setGravity(gravity, xOffset, yOffset);
    }

    @Override
    public String toString() {

        // Only type 2 has its own form, for example "<abc>" for the string abc.
        switch (type) {

            case 2:

                return "<" + (String) target + ">";

            default:

                return super.toString();
        }
    }
}
