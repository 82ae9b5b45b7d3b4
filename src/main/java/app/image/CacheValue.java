package app.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public interface CacheValue {

    /**
     * 获取主键
     *
     * @return 主键
     */
    String getKey();

    /**
     * to Bitmap object
     */
    Bitmap toBitmap();

    /**
     * byteSizeOf calls this before every size read, so it must not free the bitmap.
     */
    void recycle();

    Drawable asDrawable();

}
