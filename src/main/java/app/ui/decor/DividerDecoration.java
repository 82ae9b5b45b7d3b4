/*
 * getItemOffsets reserves a gap after each item except the adapter's last, and onDraw paints a bar
 * of the same thickness into the gaps of the attached children, skipping the last attached child.
 */
package app.ui.decor;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a bar after every visible item but the last; orientation VERTICAL puts it below using height, any
 * other value to the right using width, which the constructor leaves at 0.
 */
public final class DividerDecoration extends RecyclerView.ItemDecoration
{
  public int               height;
  public int               width;
  public int               orientation;
  public Paint             paint;

  public DividerDecoration(int height, int color)
  {
    this.orientation = RecyclerView.VERTICAL;
    this.height = height;
    this.width = 0;
    this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    this.paint.setColor(color);
    this.paint.setStyle(Paint.Style.FILL);
  }

  @Override
  public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state)
  {
    int left = 0, right = 0, top = 0, bottom = 0;
    int childCount = parent.getChildCount();
    if (this.orientation == RecyclerView.VERTICAL)
    {
      if (paint != null)
      {
        // Bars span the list's inner width between its left and right padding.
        left = parent.getPaddingLeft();
        right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < childCount - 1; i++)
        {
          View child = parent.getChildAt(i);
          RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
          // The bar starts below the bottom margin and moves with the child's translationY, so it
          // follows items while they animate; bottom 200, margin 8, translation 0 and height 2
          // give a bar from y 208 to 210.
          top = child.getBottom() + params.bottomMargin;
          top += Math.round(child.getTranslationY());
          bottom = top + this.height;
          if (paint != null)
          {
            c.drawRect(left, top, right, bottom, paint);
          }
        }
      }
    }
    else
    {
      if (paint != null)
      {
        top = parent.getPaddingTop();
        bottom = parent.getHeight() - parent.getPaddingBottom();
        for (int i = 0; i < childCount - 1; i++)
        {
          View child = parent.getChildAt(i);
          RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
          // As in the vertical case but across: the bar begins right of the child's right margin,
          // shifted by its translationX.
          left = child.getRight() + params.rightMargin;
          left += Math.round(child.getTranslationX());
          right = left + this.width;
          if (paint != null)
          {
            c.drawRect(left, top, right, bottom, paint);
          }
        }
      }
    }
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
  {
    // With 5 items, position 4 gets no offset while positions 0 to 3 get height below (or width to
    // the right), the gap onDraw fills.
    if (parent.getAdapter().getItemCount() - 1 == parent.getChildAdapterPosition(view))
    {
      outRect.set(0, 0, 0, 0);
    }
    else
    {
      if (this.orientation == RecyclerView.VERTICAL)
        outRect.set(0, 0, 0, this.height);
      else
        outRect.set(0, 0, this.width, 0);
    }
  }

  @Override
  public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state)
  {

  }
}
