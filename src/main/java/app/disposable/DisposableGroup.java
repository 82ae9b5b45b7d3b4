/*
 * Holds a set of disposables and disposes them all together. After that, any item that is added is
 * disposed at once instead of being kept. The mode fixed at construction picks the storage: 0
 * keeps items in a ResourceSet, and any other value keeps them in a LinkedList created on the
 * first add. Changes take the group's monitor and check the volatile disposed flag again inside
 * it. dispose detaches the storage under the lock, disposes the items outside the lock, collects
 * their failures and rethrows them once every item has been tried.
 */
package app.disposable;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import app.container.DisposableContainer;
import app.exceptions.CompositeException;
import app.internal.ExceptionUtils;
import app.internal.ResourceSet;
import app.util.DimensionUtils;

public final class DisposableGroup implements Disposable, DisposableContainer {
    /**
     * Volatile so that the unlocked checks see a dispose made on another thread; it only ever
     * changes from false to true.
     */
    public volatile boolean disposed;

    /**
     * Null until the first add and set back to null by dispose; its type depends on mode.
     */
    public Object resources;

    public final int mode;

    @Override
    public final boolean remove(Disposable disposable) {
        switch (mode) {
            case 0: {
                Objects.requireNonNull(disposable, "Disposable item is null");
                if (this.disposed) {
                    return false;
                }
                synchronized (this) {
                    if (this.disposed) {
                        return false;
                    }

                    ResourceSet r = (ResourceSet) resources;
                    if (r != null && r.remove(disposable)) {
                        return true;
                    }
                }
            }
            return false;
            default: {
                Objects.requireNonNull(disposable, "Disposable item is null");
                if (this.disposed) {
                    return false;
                }
                synchronized (this) {
                    if (this.disposed) {
                        return false;
                    }

                    List<Disposable> list = (List<Disposable>) resources;
                    if (list != null && list.remove(disposable)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    @Override
    public final void dispose() {
        // Only the first call does any work. The flag is set and the storage detached under the
        // lock, so a second call racing with it returns at the inner check.
        switch (mode) {
            case 0:
                if (!disposed) {
                    ResourceSet r;
                    synchronized (this) {
                        if (disposed) {
                            return;
                        }
                        disposed = true;
                        r = (ResourceSet) resources;
                        resources = null;
                    }

                    if (r != null) {
                        List<Throwable> errors = null;
                        Object[] keys;
                        switch (r.mode) {
                            case 0:
                                keys = r.keys;
                                break;
                            default:
                                keys = r.keys;
                                break;
                        }
                        // Every key entry is tried, and the instanceof test skips null and
                        // non-disposable slots. A failing item does not stop the rest. For
                        // example, if two of five items throw, the other three are still disposed
                        // and a CompositeException holding both errors is thrown. With exactly one
                        // failure, that failure is thrown after passing through
                        // ExceptionUtils.wrap.
                        for (Object o : keys) {
                            if (o instanceof Disposable) {
                                try {
                                    ((Disposable) o).dispose();
                                } catch (Throwable ex) {
                                    // Each caught failure is passed to DimensionUtils.throwIfFatal
                                    // before it is collected.
                                    DimensionUtils.throwIfFatal(ex);
                                    if (errors == null) {
                                        errors = new ArrayList<Throwable>();
                                    }
                                    errors.add(ex);
                                }
                            }
                        }

                        if (errors != null) {
                            if (errors.size() == 1) {
                                throw ExceptionUtils.wrap(errors.get(0));
                            }
                            throw new CompositeException(errors);
                        }
                    }
                }
                return;
            default:
                if (!disposed) {
                    List<Disposable> set;
                    synchronized (this) {
                        if (disposed) {
                            return;
                        }
                        disposed = true;
                        set = (List<Disposable>) resources;
                        resources = null;
                    }

                    List<Throwable> errors = null;
                    if (set != null) {
                        // Items are disposed in insertion order; an item added twice is disposed
                        // twice, because the list keeps duplicates.
                        for (Disposable o : set) {
                            try {
                                o.dispose();
                            } catch (Throwable ex) {
                                DimensionUtils.throwIfFatal(ex);
                                if (errors == null) {
                                    errors = new ArrayList<Throwable>();
                                }
                                errors.add(ex);
                            }
                        }
                        if (errors != null) {
                            if (errors.size() == 1) {
                                throw ExceptionUtils.wrap(errors.get(0));
                            }
                            throw new CompositeException(errors);
                        }
                    }
                }
                return;
        }

    }

    /**
     * The item is stored without a null check. If the group is already disposed, the item is
     * disposed immediately and false is returned, so the caller's resource is released rather than
     * silently dropped.
     */
    public final boolean add(Disposable disposable) {
        switch (mode) {
            case 0:
                if (!disposed) {
                    synchronized (this) {
                        if (!disposed) {
                            ResourceSet r = (ResourceSet) resources;
                            // Storage is created lazily, so a group that never receives an item
                            // allocates nothing.
                            if (r == null) {
                                r = new ResourceSet(0);
                                resources = r;
                            }
                            r.add(disposable);
                            return true;
                        }
                    }
                }
                disposable.dispose();
                return false;
            default:
                if (!disposed) {
                    synchronized (this) {
                        if (!disposed) {
                            List<Disposable> list = (List<Disposable>) resources;
                            if (list == null) {
                                list = new LinkedList<Disposable>();
                                List<Disposable> old = (List<Disposable>) list;
                                resources = old;
                            }
                            List<Disposable> set = list;
                            set.add(disposable);
                            return true;
                        }
                    }
                }
                disposable.dispose();
                return false;
        }

    }

    /**
     * Disposes the item only when remove succeeded. An item that is not in the group, or any item
     * once the group is disposed, is left untouched and false is returned.
     */
    public final boolean removeAndDispose(Disposable disposable) {
        switch (mode) {
            case 0: {
                if (remove(disposable)) {
                    disposable.dispose();
                    return true;
                }
            }
            return false;
            default: {
                if (remove(disposable)) {
                    disposable.dispose();
                    return true;
                }
            }
            return false;
        }
    }

    public DisposableGroup(int mode) {
        this.mode = mode;
    }
}
