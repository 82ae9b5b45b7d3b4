package app.image;

/**
 * A memory cache that also keeps evicted bitmaps for decodes to reuse.
 */
public interface BitmapReusePool {
}
