package app.media.storage;

import android.content.Context;

import java.io.File;

/**
 * Where downloaded images are mirrored on disk: the external files folder when there is one, else
 * the internal files folder.
 */
public final class StorageConfig {
    public static volatile StorageConfig instance;
    public boolean enabled = true;
    public String externalDir;
    public String internalDir;
    public Context context;

    public StorageConfig(Context context) {
        this.context = context;
        File external = context.getExternalFilesDir(null);
        this.externalDir = external == null ? null : external.getAbsolutePath();
        this.internalDir = context.getFilesDir().getAbsolutePath();
    }

    public static StorageConfig get(Context context) {
        if (instance == null) {
            synchronized (StorageConfig.class) {
                if (instance == null) {
                    instance = new StorageConfig(context.getApplicationContext());
                }
            }
        }
        return instance;
    }
}
