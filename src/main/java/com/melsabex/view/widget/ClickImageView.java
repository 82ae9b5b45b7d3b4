/*
 * Image button that tints its icon from three colours held in fields; each colour setter rebuilds
 * the whole tint list, so changing one colour keeps the other two. The text colour and size are
 * only stored.
 */
package com.melsabex.view.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image button whose icon is tinted with the normal colour, the clicked colour while pressed
 * and the disabled colour when disabled.
 */
public class ClickImageView extends AppCompatImageView {

    private int normalColor;
    private int clickedColor;
    private int disabledColor;
    public ColorStateList textColor;
    public int textSize;

    public ClickImageView(Context context) {
        this(context, null);
    }

    public ClickImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Being clickable lets the view take the pressed state that the tint list reacts to.
        setClickable(true);
    }

    public void setNormalColor(int color) {
        normalColor = color;
        updateTint();
    }

    public void setClickedColor(int color) {
        clickedColor = color;
        updateTint();
    }

    public void setDisabledColor(int color) {
        disabledColor = color;
        updateTint();
    }

    public void setTextColor(ColorStateList colors) {
        textColor = colors;
    }

    public void setTextSize(int size) {
        textSize = size;
    }

    private void updateTint() {
        // ColorStateList uses the first row that matches, so a pressed but disabled view shows
        // disabledColor, and the empty row is the fallback. A colour not set yet is 0, which is
        // transparent.
        setImageTintList(new ColorStateList(new int[][]{
                {-android.R.attr.state_enabled}, {android.R.attr.state_pressed}, {}},
                new int[]{disabledColor, clickedColor, normalColor}));
    }
}
