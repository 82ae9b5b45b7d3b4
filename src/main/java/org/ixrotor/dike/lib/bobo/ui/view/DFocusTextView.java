/*
 * A TextView that always reports itself focused, so focus-gated behaviour such as marquee
 * scrolling runs without real focus.
 */
package org.ixrotor.dike.lib.bobo.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 焦点始终为true
 */
public class DFocusTextView extends AppCompatTextView {
  @Override public final boolean isFocused() {
    return true;
  }

  public DFocusTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }


}
