/*
 * An AppCompatEditText that adds no behavior of its own. Each of its three constructors passes its
 * arguments straight to the matching superclass constructor, so the view can be built from code or
 * inflated from layout XML.
 */
package org.ixrotor.dike.app.ixralor.module.talneno.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** The browser's address field. */
public class EditTextExt extends AppCompatEditText {
    public EditTextExt(Context context) {
        super(context);
    }

    public EditTextExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextExt(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
