/*
 * Registers the package-icon loader with Glide so that String models can load straight to a
 * Drawable, and turns off the manifest module lookup.
 */
package glide;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module: adds the "pkg://" app-icon loader. Glide finds it through
 * com.bumptech.glide.GeneratedAppGlideModuleImpl.
 */
@GlideModule
public final class IxraLorGlideModule extends AppGlideModule {
    @Override
    public final void registerComponents(Context context, Glide glide, Registry registry) {
        // prepend puts this factory ahead of Glide's own String loaders, and the application
        // context keeps the loader from holding on to an activity.
        registry.prepend(String.class, Drawable.class, new PackageIconLoader.Factory(context.getApplicationContext()));
    }

    @Override
    public final boolean isManifestParsingEnabled() {
        // Returning false skips Glide's older lookup of modules declared in the manifest.
        return false;
    }
}
