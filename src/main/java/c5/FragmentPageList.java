package c5;

import android.content.Context;

import java.util.ArrayList;

/**
 * The pages of a PageListAdapter, in tab order.
 */
public final class FragmentPageList extends ArrayList<FragmentPage> {
    public final Context context;

    public FragmentPageList(Context context) {
        this.context = context;
    }
}
