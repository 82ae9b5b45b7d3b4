// Stand-in for the android-wheel widget (kankan.wheel.widget.WheelView), which no registry serves:
// a vertical text wheel that shows visibleItems rows around the current one and moves one row per
// row-height dragged.
package wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import adapter.AbstractWheelAdapter;

public class WheelView extends View {
    private AbstractWheelAdapter adapter;
    private int currentItem;
    private int visibleItems = 5;
    private boolean cyclic;
    private float lastY;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Runnable dataObserver = new Runnable() {
        @Override
        public void run() {
            clampCurrent();
            invalidate();
        }
    };

    public WheelView(Context context) {
        super(context);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setViewAdapter(AbstractWheelAdapter adapter) {
        if (this.adapter != null) this.adapter.unregisterObserver(dataObserver);
        this.adapter = adapter;
        if (adapter != null) adapter.registerObserver(dataObserver);
        dataObserver.run();
        requestLayout();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) return;
        if (index < 0 || index >= count) {
            if (!cyclic) return;
            index = ((index % count) + count) % count;
        }
        if (index == currentItem) return;
        int old = currentItem;
        currentItem = index;
        invalidate();
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(old, index);
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private void clampCurrent() {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count > 0 && currentItem >= count) setCurrentItem(count - 1);
    }

    private int rowHeight() {
        int size = adapter == null ? 16 : adapter.textSize;
        return Math.max(size, 1) * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(rowHeight() * visibleItems, heightMeasureSpec));
    }

    /**
     * Only the adapter's item text is drawn here, in plain black and gray, unlike the library,
     * which lays out the adapter's item views and draws shadows and a center bar over them.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null) return;
        int count = adapter.getItemsCount();
        int row = rowHeight();
        paint.setTextSize(adapter.textSize);
        int half = visibleItems / 2;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic && count > 0) index = ((index % count) + count) % count;
            if (index < 0 || index >= count) continue;
            paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            float y = getHeight() / 2f + i * row + adapter.textSize / 2f;
            canvas.drawText(adapter.getItemText(index).toString(), getWidth() / 2f, y, paint);
        }
    }

    /**
     * Dragging here moves the wheel a whole row at a time, with no fling and no snap on release,
     * unlike the android-wheel library, whose scroller keeps scrolling after a fling and then
     * settles on the nearest item.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                int steps = (int) ((lastY - event.getY()) / rowHeight());
                if (steps != 0) {
                    lastY -= steps * rowHeight();
                    setCurrentItem(currentItem + steps);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
