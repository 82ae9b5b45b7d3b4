package c5;

import android.os.Bundle;

/**
 * One page of a pager: its tab title, the fragment class name and the fragment's arguments.
 */
public final class FragmentPage {
    public final CharSequence title;
    public final String className;
    public final Bundle args;

    public FragmentPage(CharSequence title, String className, Bundle args) {
        this.title = title;
        this.className = className;
        this.args = args;
    }
}
