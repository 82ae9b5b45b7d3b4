/*
 * Reports itself as focused at all times, so TextView behavior gated on isFocused, such as marquee
 * ellipsizing, runs without real focus.
 */
package org.ixrotor.dike.app.ixralor.framework.base.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class FocusedTextView extends AppCompatTextView {
    public FocusedTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public final boolean isFocused() {
        return true;
    }
}
