package app.model;

import java.util.List;

import com.airbnb.lottie.model.content.ShapeGroup;

public final class SharePayload {

    public final List<ShapeGroup> items;
    public final char type;
    public final double value;
    public final String name;
    public final String key;

    public SharePayload(List list, char c, double d, String str, String str2) {
        this.items = list;
        this.type = c;
        this.value = d;
        this.name = str;
        this.key = str2;
    }

    /**
     * Mixes the values as (str.hash + c*31)*31 + str2.hash. Example: c='x'(120), str "a"(97), str2
     * "b"(98) gives (97+3720)*31+98 = 118425. A null string throws.
     */
    public static int combineHash(char c, String str, String str2) {
        return str2.hashCode() + ((str.hashCode() + (c * 31)) * 31);
    }

    /**
     * Passes key before name, so swapping them changes the hash.
     */
    @Override
    public final int hashCode() {
        return combineHash(this.type, this.key, this.name);
    }
}
