package com.melsabex.assistant.dadapter.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView of the list framework. The fast-scroll flag is only recorded: no fast-scroll
 * handle is drawn (every caller turns it off).
 */
public class TRecyclerView extends RecyclerView {
    public boolean fastScrollEnabled;

    public TRecyclerView(Context context) {
        super(context);
    }

    public TRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setFastScrollEnabled(boolean enabled) {
        fastScrollEnabled = enabled;
    }

    public boolean isFastScrollEnabled() {
        return fastScrollEnabled;
    }
}
