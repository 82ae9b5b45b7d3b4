/*
 * Adapts an Android Parcel to the VersionedParcel field scheme, where each field is written as a
 * size int, a key int and then its payload. Writing goes through p, which calls a to go back and
 * fill in the previous field's size. Reading goes through i, which moves the position cursor from
 * header to header between startPosition and endPosition until it reaches the wanted key. The
 * scalar read and write pairs map each type onto plain Parcel calls.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import java.lang.reflect.Method;

import p.a_2;

public final class ParcelImpl extends VersionedParcel {
    public final Parcel parcel;
    public final int startPosition;
    public final int endPosition;
    public final String prefix;
    /**
     * Maps a field key to the parcel offset of its size int, so a can go back and fill it in
     * later.
     */
    public final SparseIntArray positions;
    /**
     * Offset of the next field header to read; i moves it forward one field at a time.
     */
    public int position;
    /**
     * Key of the field being written, or -1 before the first p call, which tells a there is
     * nothing to fill in.
     */
    public int pendingKey;
    public int currentKey;

    public ParcelImpl(Parcel parcel) {
        // Covers the parcel from its current data position to its data size, with empty caches.
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new a_2<String, Method>(), new a_2<String, Method>(), new a_2<String, Class>());
    }

    public ParcelImpl(Parcel parcel, int offset, int limit, String str, a_2<String, Method> readMethods,
                      a_2<String, Method> writeMethods, a_2<String, Class> readCache) {
        super(readMethods, writeMethods, readCache);
        this.positions = new SparseIntArray();
        this.pendingKey = -1;
        this.currentKey = -1;
        this.parcel = parcel;
        this.startPosition = offset;
        this.endPosition = limit;
        this.position = this.startPosition;
        this.prefix = str;
    }

    @Override
    public VersionedParcel b() {
        Parcel parcel = this.parcel;
        // If no field has been read yet, the child keeps the parent's end; otherwise it ends at
        // the next field header. The child shares the parent's three caches and indents the prefix
        // by two spaces.
        return new ParcelImpl(parcel, parcel.dataPosition(), this.position == this.startPosition ? this.endPosition : this.position, this.prefix + "  ", this.a, this.b, this.c);
    }

    @Override
    public void a() {
        int i = this.pendingKey;
        if (i >= 0) {
            int position = this.positions.get(i);
            int dataPosition = this.parcel.dataPosition();
            // The size is measured from the header start, so it covers the 8 header bytes. For
            // example, a header at 100 with the field ending at 120 stores 20, and the cursor
            // returns to 120.
            this.parcel.setDataPosition(position);
            this.parcel.writeInt(dataPosition - position);
            this.parcel.setDataPosition(dataPosition);
        }
    }

    @Override
    public CharSequence h() {
        return (CharSequence) TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(this.parcel);
    }

    @Override
    public void s(CharSequence charSequence) {
        TextUtils.writeToParcel(charSequence, this.parcel, 0);
    }

    @Override
    public boolean f() {
        return this.parcel.readInt() != 0;
    }

    @Override
    public void q(boolean z) {
        this.parcel.writeInt(z ? 1 : 0);
    }

    @Override
    public byte[] g() {
        int readInt = this.parcel.readInt();
        // -1 is the marker r writes for a null array, so any negative length gives null.
        if (readInt < 0) {
            return null;
        }
        byte[] bArr = new byte[readInt];
        this.parcel.readByteArray(bArr);
        return bArr;
    }

    @Override
    public void r(byte[] bArr) {
        if (bArr != null) {
            this.parcel.writeInt(bArr.length);
            this.parcel.writeByteArray(bArr);
            return;
        }
        this.parcel.writeInt(-1);
    }

    @Override
    public int j() {
        return this.parcel.readInt();
    }

    @Override
    public void t(int i) {
        this.parcel.writeInt(i);
    }

    @Override
    public <T extends Parcelable> T l() {
        return (T) this.parcel.readParcelable(ParcelImpl.class.getClassLoader());
    }

    @Override
    public void v(Parcelable parcelable) {
        this.parcel.writeParcelable(parcelable, 0);
    }

    @Override
    public String n() {
        return this.parcel.readString();
    }

    @Override
    public void x(String str) {
        this.parcel.writeString(str);
    }

    @Override
    public boolean i(int i) {
        while (true) {
            int i2 = this.position;
            // At the end of the range no more headers are read; the answer depends only on the
            // last key seen.
            if (i2 >= this.endPosition) {
                return this.currentKey == i;
            } else if (this.currentKey == i) {
                return true;
            } else {
                // Keys are compared as decimal strings, so "10" sorts before "9". Starting from
                // -1, "-1" sorts before any non-negative key, so the scan goes on.
                if (String.valueOf(this.currentKey).compareTo(String.valueOf(i)) > 0) {
                    return false;
                }
                this.parcel.setDataPosition(this.position);
                int readInt = this.parcel.readInt();
                this.currentKey = this.parcel.readInt();
                // Jumps by the stored size from the header start. The parcel is left just after
                // the key, so a match is followed directly by its payload.
                this.position = readInt + i2;
            }
        }
    }

    @Override
    public void p(int i) {
        a();
        this.pendingKey = i;
        this.positions.put(i, this.parcel.dataPosition());
        // Writes a placeholder size of 0, which a overwrites once the field's payload is written.
        t(0);
        t(i);
    }
}
