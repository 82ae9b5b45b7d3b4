package org.ixrotor.dike.app.ixralor.framework.base.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SectionIndexer;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melsabex.assistant.dadapter.recyclerview.TRecyclerView;

/**
 * Side index bar: draws the sections of the list's adapter (a SectionIndexer, A to Z and #) from
 * top to bottom, and a touch on a letter scrolls the list to the first row of that section.
 */
public class RecyclerViewSidebar extends View {
    public TRecyclerView recyclerView;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RecyclerViewSidebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setRecyclerView(TRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        invalidate();
    }

    public Object[] getSections() {
        RecyclerView.Adapter adapter = recyclerView == null ? null : recyclerView.getAdapter();
        return adapter instanceof SectionIndexer ? ((SectionIndexer) adapter).getSections() : null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Object[] sections = getSections();
        if (sections == null || sections.length == 0) {
            return;
        }
        float cell = getHeight() / (float) sections.length;
        for (int i = 0; i < sections.length; i++) {
            canvas.drawText(String.valueOf(sections[i]), getWidth() / 2f, cell * i + cell / 2 + paint.getTextSize() / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Object[] sections = getSections();
        if (sections == null || sections.length == 0 || getHeight() == 0) {
            return false;
        }
        int index = Math.max(0, Math.min(sections.length - 1, (int) (event.getY() / getHeight() * sections.length)));
        scrollToSection(index);
        return true;
    }

    /** Scrolls the list so the first row of the section at index is at the top. */
    public void scrollToSection(int index) {
        int position = ((SectionIndexer) recyclerView.getAdapter()).getPositionForSection(index);
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            ((LinearLayoutManager) lm).scrollToPositionWithOffset(position, 0);
        } else {
            recyclerView.scrollToPosition(position);
        }
    }
}
