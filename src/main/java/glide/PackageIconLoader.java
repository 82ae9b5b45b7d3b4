package glide;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

/**
 * Loads "pkg://<package name>" models as the installed app's icon from the PackageManager.
 */
public final class PackageIconLoader implements ModelLoader<String, Drawable> {
    public static final String SCHEME = "pkg://";
    public final Context context;

    public PackageIconLoader(Context context) {
        this.context = context;
    }

    @Override
    public final LoadData<Drawable> buildLoadData(String model, int width, int height, Options options) {
        return new LoadData<>(new ObjectKey(model), new IconFetcher(context, model.substring(SCHEME.length())));
    }

    @Override
    public final boolean handles(String model) {
        // Any string without the scheme makes Glide skip this loader.
        return model.startsWith(SCHEME);
    }

    public static final class IconFetcher implements DataFetcher<Drawable> {
        public final Context context;
        public final String packageName;

        public IconFetcher(Context context, String packageName) {
            this.context = context;
            this.packageName = packageName;
        }

        @Override
        public final void loadData(Priority priority, DataCallback<? super Drawable> callback) {
            try {
                // The icon is read on whatever thread Glide calls loadData on. A package that is
                // not installed throws NameNotFoundException, which becomes a failed load.
                callback.onDataReady(context.getPackageManager().getApplicationIcon(packageName));
            } catch (PackageManager.NameNotFoundException e) {
                callback.onLoadFailed(e);
            }
        }

        @Override
        public final void cleanup() {
        }

        @Override
        public final void cancel() {
        }

        @Override
        public final Class<Drawable> getDataClass() {
            return Drawable.class;
        }

        @Override
        public final DataSource getDataSource() {
            // LOCAL tells Glide the data came from the device and not from a remote source.
            return DataSource.LOCAL;
        }
    }

    public static final class Factory implements ModelLoaderFactory<String, Drawable> {
        public final Context context;

        public Factory(Context context) {
            this.context = context;
        }

        @Override
        public final ModelLoader<String, Drawable> build(MultiModelLoaderFactory multiFactory) {
            return new PackageIconLoader(context);
        }

        @Override
        public final void teardown() {
        }
    }
}
