/*
 * Fetches search-suggestion cursors for a text constraint from the client, which is cast to v0,
 * and hands them back to it. A query runs only while the client's view l and its window are both
 * visible. A query that throws is logged and yields empty results.
 */
package app.search;

import android.database.Cursor;
import android.util.Log;
import android.widget.Filter;

import androidx.appcompat.widget.v0;

public final class SuggestionsFilter extends Filter {
    public FilterClient client;
    public SuggestionsFilter(FilterClient client) {
        this.client = client;
    }
    @Override
    public CharSequence convertResultToString(Object resultValue) {
        return ((v0) client).d((Cursor) resultValue);
    }

    @Override
    public FilterResults performFiltering(CharSequence constraint) {
        Cursor cursor = null;
        v0 adapter = (v0) client;
        Cursor cursor1 = cursor;
        String query;
        if (constraint == null) {
            query = "";
        } else {
            query = constraint.toString();
        }
        // 0 is View.VISIBLE. A hidden view or window leaves the cursor null, giving zero results.
        if (adapter.l.getVisibility() != 0)
        {
        } else {
            if (adapter.l.getWindowVisibility() != 0)
            {
                cursor1 = cursor;
            } else {
                try {
                    Cursor cursor2 = adapter.h(adapter.m,query);
                    cursor1 = cursor;
                    if (cursor2 != null)
                    {
                        cursor2.getCount();
                        cursor1 = cursor2;
                    }
                } catch (RuntimeException e) {
                    // Only RuntimeException is caught. The filter then reports an empty result
                    // instead of failing.
                    Log.w("SuggestionsAdapter", "Search suggestions query threw an exception.", e);
                    cursor1 = cursor;
                }
            }
        }
        FilterResults filterResults = new FilterResults();

        if (cursor1 != null) {
            filterResults.count = cursor1.getCount();
            filterResults.values = cursor1;
        } else {
            filterResults.count = 0;
            filterResults.values = null;
        }
        return filterResults;
    }

    @Override
    public void publishResults(CharSequence constraint, FilterResults results) {
        Cursor oldCursor = ((v0) client).c;
        // A null result, or the cursor the client already holds in its c field, is not passed on,
        // so the client's cursor is not replaced with itself.
        if (results.values != null && results.values != oldCursor) {
            Cursor cur = (Cursor) results.values;
            ((v0) client).c(cur);
        }
    }
    public interface FilterClient {
    }
}
