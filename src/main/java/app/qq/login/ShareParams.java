/*
 * Carries the fields of one share request across a Parcel. writeToParcel and the Parcel
 * constructor must handle the same fields in the same order, so any new field has to go into both
 * at matching positions. The no-argument constructor starts with an empty extras bundle.
 */
package app.qq.login;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.FileDescriptor;
import java.io.Serializable;


public final class ShareParams implements Parcelable {
    public Object content;
    public Bundle extras;

    public int imageType;

    public String imagePath;

    public String mimeType;

    public String subtitle;

    public int shareType;

    public String text;

    public Bitmap thumbnail;

    public String title;

    public String url;
    public static final Creator<ShareParams> CREATOR = new Creator<ShareParams>() {
        @Override
        public final ShareParams createFromParcel(Parcel parcel) {
            return new ShareParams(parcel);
        }

        @Override
        public final ShareParams[] newArray(int size) {
            return new ShareParams[size];
        }
    };

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.title);
        parcel.writeString(this.text);
        parcel.writeString(this.subtitle);
        parcel.writeString(this.imagePath);
        parcel.writeParcelable(this.thumbnail, flags);
        parcel.writeString(this.url);
        parcel.writeString(this.mimeType);
        parcel.writeBundle(this.extras);
        // Each int is written as a flag followed by its decimal string, and only when it is
        // non-zero. For example, shareType 5 writes 1 and then "5"; a zero value writes just the
        // flag 0 and reads back as the default 0.
        if (this.shareType == 0) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            parcel.writeString(String.valueOf(this.shareType));
        }
        if (this.imageType == 0) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            parcel.writeString(String.valueOf(this.imageType));
        }
        // Content is tagged by kind: 0 for null, 1 for FileDescriptor, 2 for Serializable, 3 for
        // Parcelable, and 4 for anything else, with no payload. The checks run in that order, so
        // an object that is both Serializable and Parcelable is written as Serializable.
        Object obj = this.content;
        if (obj == null) {
            parcel.writeByte((byte) 0);
        } else if (FileDescriptor.class.isInstance(obj)) {
            parcel.writeByte((byte) 1);
            parcel.writeFileDescriptor((FileDescriptor) obj);
        } else if (Serializable.class.isInstance(obj)) {
            parcel.writeByte((byte) 2);
            parcel.writeSerializable((Serializable) obj);
        } else if (Parcelable.class.isInstance(obj)) {
            parcel.writeByte((byte) 3);
            parcel.writeParcelable((Parcelable) obj, 0);
        } else {
            parcel.writeByte((byte) 4);
        }
    }

    public ShareParams(Parcel parcel) {
        this.title = parcel.readString();
        this.text = parcel.readString();
        this.subtitle = parcel.readString();
        this.imagePath = parcel.readString();
        this.thumbnail = parcel.readParcelable(Bitmap.class.getClassLoader());
        this.url = parcel.readString();
        this.mimeType = parcel.readString();
        this.extras = parcel.readBundle();
        // The read order mirrors writeToParcel exactly. A flag other than 1 skips the string,
        // leaving the field at 0.
        if (1 == parcel.readInt()) {
            this.shareType = Integer.parseInt(parcel.readString());
        }
        if (1 == parcel.readInt()) {
            this.imageType = Integer.parseInt(parcel.readString());
        }
        byte tag = parcel.readByte();
        // Tags 0 and 4 both read back as null content.
        this.content = 1 == tag ? parcel.readFileDescriptor() : 2 == tag ? parcel.readSerializable() : 3 == tag ? parcel.readParcelable(ShareParams.class.getClassLoader()) : null;
    }

    public ShareParams() {
        this.extras = new Bundle();
    }
}
