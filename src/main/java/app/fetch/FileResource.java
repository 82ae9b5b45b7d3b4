/*
 * Wraps a non-null File as a Glide resource that hands back the same file object and reports that
 * object's runtime class.
 */
package app.fetch;

import java.io.File;
import java.util.Objects;

import com.bumptech.glide.load.engine.Resource;

public final class FileResource implements Resource {
    public final Object file;

    public FileResource(File f) {
        Objects.requireNonNull(f, "Argument must not be null");
        this.file = f;
    }

    @Override
    public final int getSize() {
        // A fixed size of 1, whatever the file's length; recycle below releases nothing.
        return 1;
    }

    @Override
    public final Class getResourceClass() {
        return this.file.getClass();
    }

    @Override
    public final void recycle() {
    }

    @Override
    public final Object get() {
        return this.file;
    }
}
