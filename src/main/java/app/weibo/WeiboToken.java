/*
 * Carries a Weibo auth result that can travel in a Parcel or through Java serialization. The
 * Parcel constructor reads the fields in exactly the order writeToParcel writes them, so the two
 * must change together. authType travels as an index: 0 is written as -1 and read back as 0, and
 * any other value is written as AuthTypeCodes.indexOf and read back through
 * AuthTypeCodes.codes(3).
 */
package app.weibo;

import android.os.Parcel;
import android.os.Parcelable;

import com.sina.weibo.sdk.auth.AuthInfo;

import java.io.Serializable;

import util.AuthTypeCodes;

public final class WeiboToken implements Parcelable, Serializable {

    public String userId;
    public AuthInfo authInfo;
    public int authType;
    public String code;
    public String accessToken;
    public int authFlags = 0;


    public WeiboToken(Parcel source) {
        this.accessToken = source.readString();
        this.authInfo = source.readParcelable(AuthInfo.class.getClassLoader());
        int authTypeIndex = source.readInt();
        // A nonzero type round-trips only if the index from indexOf points at the same value in
        // codes(3).
        this.authType = authTypeIndex == -1 ? 0 : AuthTypeCodes.codes(3)[authTypeIndex];
        this.userId = source.readString();
        this.code = source.readString();
        this.authFlags = source.readInt();
    }

    public WeiboToken(AuthInfo authInfo, int authType, String userId, int flags, String code, String accessToken) {
        this.userId = userId;
        this.authInfo = authInfo;
        this.authType = authType;
        this.code = code;
        this.accessToken = accessToken;
        this.authFlags = flags;
    }


    /**
     * Parcelable requires this static CREATOR to rebuild tokens and arrays from a Parcel.
     */
    public static final Parcelable.Creator<WeiboToken> CREATOR = new Parcelable.Creator<WeiboToken>() {

        public WeiboToken createFromParcel(Parcel source) {
            return new WeiboToken(source);
        }

        public WeiboToken[] newArray(int size) {
            return new WeiboToken[size];
        }

    };

    @Override
    public int describeContents() {
        // 0 declares that the Parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accessToken);
        dest.writeParcelable(authInfo, flags);
        dest.writeInt(authType == 0 ? -1 : AuthTypeCodes.indexOf(authType));
        dest.writeString(userId);
        dest.writeString(code);
        dest.writeInt(authFlags);
    }


}
