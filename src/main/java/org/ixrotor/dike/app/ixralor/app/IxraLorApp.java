/*
 * Registers the app's feature modules on the application context at startup, lets the base context
 * finish its own creation, then subscribes to package changes for the rest of the process. Each
 * entry gives a title, an actions package, a launcher icon name and a launcher fragment class
 * name, and the last two entries pass an extra true flag.
 */
package org.ixrotor.dike.app.ixralor.app;

import app.manager.PackageChangeReceiver;

import modules.ModuleInfo;

import app.util.LibUtils;

import base.AppContext;

public class IxraLorApp extends AppContext {

    @Override
    public final void onCreate() {
        LibUtils.logEnabled = false;

        // All six calls share one try, so a ClassNotFoundException from any addModule call skips
        // every module listed after it, while the earlier ones stay registered.
        try {
            addModule(new ModuleInfo("module_name_app_manager", "org.ixrotor.dike.app.ixralor.module.appmanager.actions", "ic_appmanager_launcher", "org.ixrotor.dike.app.ixralor.module.appmanager.ui.fragments.AppManagerLauncherFragment"));
            addModule(new ModuleInfo("倒数日", "org.ixrotor.dike.app.ixralor.module.countdown.actions", "ic_counter_launcher", "org.ixrotor.dike.app.ixralor.module.countdown.ui.CountDownLauncherFragment"));
            addModule(new ModuleInfo("手持弹幕LED", null, "ic_marquee_launcher", "org.ixrotor.dike.app.ixralor.module.marquee.MarqueeLauncherFragment"));
            addModule(new ModuleInfo("画图", "org.ixrotor.dike.app.ixralor.module.painter.actions", "ic_painter_launcher", "org.ixrotor.dike.app.ixralor.module.painter.PainterLauncherFragment"));
            addModule(new ModuleInfo("网站视频提取器", "org.ixrotor.dike.app.ixralor.module.talneno.actions", "ic_talneno_launcher", "org.ixrotor.dike.app.ixralor.module.talneno.ui.fragments.TalneNoLauncherFragment", true));
            addModule(new ModuleInfo("文字提取", "org.ixrotor.dike.app.ixralor.module.textrecognition.actions", "ic_recognition_launcher", "org.ixrotor.dike.app.ixralor.module.textrecognition.TextRecognitionLauncherFragment", true));
        } catch (ClassNotFoundException e) {
            LibUtils.printStackTrace(e);
        }

        // This runs only after the registration block, so all modules are added before the base
        // context's own creation code runs.
        super.onCreate();
        // Package changes are heard for the app's life, so the app list is marked stale even while
        // no app-manager screen is open.
        registerReceiver(new PackageChangeReceiver(), PackageChangeReceiver.filter());
    }
}
