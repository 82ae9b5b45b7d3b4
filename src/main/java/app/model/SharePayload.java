package app.model;

import java.util.List;

import com.airbnb.lottie.model.content.ShapeGroup;

public final class SharePayload {

    public final List<ShapeGroup> items;
    public final char type;
    public final double value;
    public final String name;
    public final String key;

    public SharePayload(List items, char type, double value, String name, String key) {
        this.items = items;
        this.type = type;
        this.value = value;
        this.name = name;
        this.key = key;
    }

    /**
     * Mixes the values as (first.hash + type*31)*31 + second.hash. Example: type='x'(120), first
     * "a"(97), second "b"(98) gives (97+3720)*31+98 = 118425. A null string throws.
     */
    public static int combineHash(char type, String first, String second) {
        return second.hashCode() + ((first.hashCode() + (type * 31)) * 31);
    }

    /**
     * Passes key before name, so swapping them changes the hash.
     */
    @Override
    public final int hashCode() {
        return combineHash(this.type, this.key, this.name);
    }
}
