/*
 * Carries one call across the binder: its key, id and serial, positional args or a Bundle, flags
 * and timing values, and extras merged in as results. writeToParcel and the Parcel constructor
 * must handle the same fields in the same order; args, attachments and listener are never written,
 * so they are null on the receiving side. clone takes an instance from a static free list guarded
 * by sPoolLock, or builds a new one, and recycle resets an instance and pushes it back, with at
 * most 100 held. buildFullKey and buildKey derive string keys, while getArg and findAttachment
 * pick values by type.
 */
package ipc.aidl;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.ArrayMap;

import callback.Listener;

import hash.HashUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import reflect.b_2;

public final class RemoteCall implements Parcelable
{
    /**
     * createFromParcel builds a fresh instance through the Parcel constructor instead of taking
     * one from the pool.
     */
    public static final Creator<RemoteCall> CREATOR = new Parcelable.Creator()
    {
        @Override
        public RemoteCall createFromParcel(Parcel source)
        {
            return new RemoteCall(source);
        }

        @Override
        public RemoteCall[] newArray(int size)
        {
            return new RemoteCall[size];
        }
    };

    /**
     * Upper bound on the free list; recycle drops instances once sPoolSize reaches it.
     */
    private static final int MAX_POOL_SIZE = 100;

    public static final Object sPoolLock = new Object();
    /**
     * Head of a singly linked free list chained through next; clone and recycle change it only
     * while holding sPoolLock.
     */
    public static RemoteCall sPool;
    public static int sPoolSize = 0;

    /**
     * Volatile, so a write from one thread is seen by others without locking; it is parcelled but
     * not copied by clone.
     */
    public volatile int state;

    // next free object in the recycle pool
    public RemoteCall next;
    /**
     * Never parcelled, so it is lost when the call crosses a process boundary; clone copies the
     * reference.
     */
    public Listener listener;
    public long createdAt;
    public long sentAt;
    public long expireTime;
    /**
     * Selects what buildFullKey hashes: the bundle's values when true, the args array when false.
     */
    public boolean usesBundle;
    public int kind;
    public int level;
    public boolean enabled;
    public boolean pooled;
    public boolean shared;
    public boolean valid;
    public boolean cancelled;

    public int id;
    public int serial;
    public String key;
    /**
     * Positional arguments; never written to a parcel, so they exist only in the process that set
     * them.
     */
    public Object[] args;
    public Bundle bundle;

    public int count;
    public Object[] attachments;
    public int depth;
    public String tag;
    public String label;

    public Bundle resultBundle;
    public byte[] payload;

    public List<String> tagList;
    public String token;

    public RemoteCall(final Parcel parcel)
    {
        // Reads must match writeToParcel field for field; booleans travel as ints, where 1 means
        // true and anything else false.
        createdAt = parcel.readLong();
        sentAt = parcel.readLong();
        this.usesBundle = 1 == parcel.readInt();
        kind = parcel.readInt();
        level = parcel.readInt();
        enabled = 1 == parcel.readInt();
        pooled = 1 == parcel.readInt();
        shared = 1 == parcel.readInt();
        state = parcel.readInt();
        tag = parcel.readString();
        count = parcel.readInt();
        expireTime = parcel.readLong();
        valid = 1 == parcel.readInt();
        cancelled = 1 == parcel.readInt();

        // The writer emits the payload length and then, only when it is positive, the array
        // itself, so a length of 0 means no array follows and payload stays null.
        final int len = parcel.readInt();
        if (len > 0)
        {
            payload = parcel.createByteArray();
        }
        // A fresh list is always created here, so tagList is never null on an unparcelled
        // instance.
        tagList = new ArrayList<>();
        parcel.readStringList(tagList);
        label = parcel.readString();
        key = parcel.readString();
        id = parcel.readInt();
        serial = parcel.readInt();
        depth = parcel.readInt();
        // The writer puts 1 before a present bundle and -1 when it is absent, so only 1 triggers a
        // read.
        if (1 == parcel.readInt())
        {
            bundle = parcel.readBundle();
        }
        token = parcel.readString();

        // result extras
        if (1 == parcel.readInt())
        {
            resultBundle = parcel.readBundle();
        }
    }

    /**
     * serial starts equal to id, with kind 17 and level 10; pooled starts false, so recycle
     * ignores this instance until pooled is set, which reset does.
     */
    public RemoteCall(final int id, final boolean usesBundle)
    {
        key = null;
        this.id = id;
        serial = id;
        this.usesBundle = usesBundle;
        this.kind = 17;
        level = 10;
        enabled = true;
        pooled = false;
        shared = false;
        sentAt = 0L;
        createdAt = 0L;
        valid = true;
        cancelled = false;
    }

    @Override
    public final RemoteCall clone()
    {
        // Saved first, because an instance taken from the pool had usesBundle cleared by reset and
        // must get this one's value instead.
        final boolean useBundle = usesBundle;
        RemoteCall remote;
        synchronized (sPoolLock)
        {
            // Pops the head of the free list, unlinks it and clears its pooled flag; when the list
            // is empty, a new instance with id 0 is built, and its fields are overwritten below.
            if (sPool != null)
            {
                remote = sPool;
                sPool = sPool.next;
                remote.next = null;
                remote.pooled = false;
                sPoolSize--;
                remote.usesBundle = useBundle;
            }
            else
            {
                remote = new RemoteCall(0, useBundle);
            }
        }
        // Fields are copied by reference, so payload, tagList, args, bundle, attachments and
        // resultBundle are shared with the original, and reset on either one empties the shared
        // tagList, bundle and resultBundle for both. state is not copied and keeps the 0 that new
        // and reset instances have.
        remote.createdAt = createdAt;
        remote.sentAt = sentAt;
        remote.key = key;
        remote.level = level;
        remote.tag = tag;
        remote.count = count;
        remote.expireTime = expireTime;
        remote.payload = payload;
        remote.tagList = tagList;
        remote.enabled = enabled;
        remote.shared = shared;
        remote.kind = kind;
        remote.args = args;
        remote.bundle = bundle;
        remote.depth = depth;
        remote.label = label;
        remote.attachments = attachments;
        remote.resultBundle = resultBundle;
        remote.id = id;
        remote.serial = serial;
        remote.listener = listener;
        remote.valid = valid;
        remote.cancelled = cancelled;
        remote.token = token;

        return remote;
    }

    @Override
    public final int describeContents()
    {
        return 0;
    }

    public final void mergeExtras(final Bundle extras)
    {
        // The first test skips the lock once a bundle exists; the second test, under the lock on
        // this, keeps a bundle created meanwhile by another thread. putAll then overwrites any
        // keys already present.
        if (resultBundle == null)
        {
            synchronized (this)
            {
                if (resultBundle == null)
                {
                    resultBundle = new Bundle();
                }
            }
        }
        resultBundle.putAll(extras);
    }

    @Override
    public final void writeToParcel(final Parcel dest, final int flags)
    {
        // This order defines the wire format read by the Parcel constructor, so adding or moving a
        // field needs the same change there.
        dest.writeLong(createdAt);
        dest.writeLong(sentAt);
        dest.writeInt(usesBundle ? 1 : 0);
        dest.writeInt(kind);
        dest.writeInt(level);
        dest.writeInt(enabled ? 1 : 0);
        dest.writeInt(pooled ? 1 : 0);
        dest.writeInt(shared ? 1 : 0);
        dest.writeInt(state);
        dest.writeString(tag);
        dest.writeInt(count);
        dest.writeLong(expireTime);
        dest.writeInt(valid ? 1 : 0);
        dest.writeInt(cancelled ? 1 : 0);
        // A null or empty payload is written as length 0 with no array, so in both cases the
        // reader leaves payload null.
        if (payload != null && payload.length > 0)
        {
            dest.writeInt(payload.length);
            dest.writeByteArray(payload);
        }
        else
        {
            dest.writeInt(0);
        }
        dest.writeStringList(tagList);
        dest.writeString(label);
        dest.writeString(key);

        dest.writeInt(id);
        dest.writeInt(serial);
        dest.writeInt(depth);
        // An absent bundle is marked -1; the reader only checks for 1, so any other marker would
        // read as absent too.
        if (bundle != null)
        {
            dest.writeInt(1);
            dest.writeBundle(bundle);
        }
        else
        {
            dest.writeInt(-1);
        }
        dest.writeString(token);

        if (resultBundle != null)
        {
            dest.writeInt(1);
            dest.writeBundle(resultBundle);
        }
        else
        {
            dest.writeInt(-1);
        }
    }

    /**
     * Example: key "open", id 2, usesBundle false and args {"a", 5} build "open_2[a_5_]" before
     * hashing; with args null the string is just "open_2", and with usesBundle true but no bundle
     * nothing follows the id.
     */
    public final String buildFullKey()
    {
        final StringBuilder result = new StringBuilder();
        result.append(key).append("_").append(id);
        if (usesBundle)
        {
            if (bundle != null)
            {
                final StringBuilder bundleCode = new StringBuilder("[");
                // Unparcel the bundle so that its internal map is filled, then read that map reflectively.
                b_2.b(Bundle.class.getSuperclass().getName(), "unparcel", bundle, null, null);
                Object mapObj = b_2.a(Bundle.class.getSuperclass().getName(), bundle, "mMap");
                // If the lookup under Bundle's superclass name yields null, the same field name is
                // tried under Bundle's own class name.
                if (mapObj == null)
                {
                    mapObj = b_2.a(Bundle.class.getName(), bundle, "mMap");
                }
                ArrayMap map = (ArrayMap) mapObj;
                if (map != null)
                {
                    final Collection<Object> vals = map.values();
                    // Each value is appended with a trailing underscore, and an Object[] value
                    // contributes its elements rather than itself, so the result follows the map's
                    // iteration order.
                    for (Object val : vals)
                    {
                        if (val instanceof Object[])
                        {
                            for (Object arg : (Object[]) val)
                            {
                                bundleCode.append(arg).append("_");
                            }
                        }
                        else
                        {
                            bundleCode.append(val).append("_");
                        }
                    }
                }
                bundleCode.append("]");
                result.append(bundleCode.toString());
            }
        }
        else
        {
            if (args != null)
            {
                result.append("[");
                for (final Object arg : args)
                {
                    result.append(arg).append("_");
                }
                result.append("]");
            }
        }
        // The built string goes through HashUtils.hash, so the returned key is that hash and not
        // the readable string.
        return HashUtils.hash(result.toString());
    }

    /**
     * Unhashed key joined with the serial: key "open" and serial 3 give "open-3", and a null key
     * gives "null-3".
     */
    public final String buildKey()
    {
        return key + "-" + serial;
    }

    public final void reset()
    {
        // Restores defaults before the instance waits in the pool; tagList, bundle and
        // resultBundle are cleared in place rather than dropped, so any other holder of them sees
        // them emptied. pooled is set true here, which lets recycle accept the instance.
        key = null;
        tag = "";
        count = 0;
        if (tagList != null)
        {
            tagList.clear();
        }
        args = null;
        if (bundle != null)
        {
            bundle.clear();
        }
        depth = 0;
        id = 0;
        serial = 0;
        kind = 17;
        level = 1;
        enabled = true;
        pooled = true;
        state = 0;
        label = null;
        createdAt = 0L;
        sentAt = 0L;
        usesBundle = false;
        attachments = null;
        if (resultBundle != null)
        {
            resultBundle.clear();
        }
        listener = null;
        valid = true;
        cancelled = false;
    }

    public final void recycle()
    {
        synchronized (sPoolLock)
        {
            // Only instances whose pooled flag is set join the list, and none are added once 100
            // are held; an instance that is not added is simply dropped. It is linked first and
            // reset afterwards, all under sPoolLock.
            if (pooled && sPoolSize < MAX_POOL_SIZE)
            {
                next = sPool;
                sPool = this;
                reset();
                sPoolSize++;
            }
        }
    }

    /* nullable */
    /**
     * get the argument at the given index of 'args' if it is an instance of cls.
     * when the index is out of range, the first instance of cls in 'args' is returned.
     *
     * @param cls   the argument class
     * @param start the argument index in the 'args' list
     * @return the found argument instance otherwise null
     */
    public final <T> T getArg(final Class<T> cls,
                        final int start)
    {
        // Example with args {"s", 7} and Integer: start 1 returns 7; start 0 returns null, because
        // "s" is not an Integer and an in-range index is never searched further; start 5 or -1
        // scans from the start and returns 7.
        if (args != null && args.length != 0)
        {
            int len = args.length;
            if (start < 0 || start >= len)
            {
                for (int i = 0; i < len; i++)
                {
                    if (cls.isInstance(args[i]))
                    {
                        return (T) args[i];
                    }
                }
                return null;
            }

            if (cls.isInstance(args[start]))
            {
                return (T) args[start];
            }
        }
        return null;
    }

    /* nullable */

    /**
     * find the first attachment in the attachments array that is an instance of the given class
     *
     * @param attachmentClass class type of desc
     * @param <T>             generic type
     * @return null if not found, otherwise attachment
     */
    public final <T> T findAttachment(Class<T> attachmentClass)
    {
        // Returns the first element that is an instance of the class: with attachments {"x", 4, 9}
        // and Integer.class the result is 4, and a null or empty array gives null.
        if (attachments == null || attachments.length == 0)
        {
            return null;
        }

        int len = attachments.length;
        for (int i = 0; i < len; i++)
        {
            if (attachmentClass.isInstance(attachments[i]))
            {
                return (T) attachments[i];
            }
        }
        return null;
    }
}
