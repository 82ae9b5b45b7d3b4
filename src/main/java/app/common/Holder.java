package app.common;

import android.content.Context;

import java.util.HashMap;

/**
 * A context with a map of what was made for it (ShareManager keeps its platforms here).
 */
public final class Holder {
    public final Object context;
    public final Object contents;

    public Holder(Context context, int kind) {
        this.context = context;
        this.contents = new HashMap<>();
    }
}
