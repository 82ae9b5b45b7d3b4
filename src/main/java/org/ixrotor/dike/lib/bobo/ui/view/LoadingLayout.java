package org.ixrotor.dike.lib.bobo.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.ixrotor.dike.app.ixralor.R;

/**
 * A spinner over a line of text, shown while the video buffers. messageView shows loadingText
 * unless the owner puts another message there.
 */
public class LoadingLayout extends LinearLayout {
    public final TextView messageView;
    public final CharSequence loadingText;

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        loadingText = context.getText(R.string.bbc_loading_text);
        addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setText(loadingText);
        addView(messageView);
    }
}
