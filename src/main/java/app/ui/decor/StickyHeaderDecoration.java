/*
 * Draws section headers over a RecyclerView whose adapter is a SectionIndexAdapter, a section
 * being a run of items with equal ListItem keys. getItemOffsets leaves room above each section's
 * first item, and onDrawOver draws each header there, pinning the first attached child's header to
 * the list top and pushing it up as the next section arrives. Header views come from
 * StickyHeaderCallback.obtainHeader, which caches HeaderHolders in headerCache and reuses stale or
 * off-screen ones. StickyDataObserver marks holders stale on adapter changes, and
 * StickyTouchListener forwards touches inside a drawn header to its view. headerCallback must be
 * set, with its decoration pointing back here, before headers appear.
 */
package app.ui.decor;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import item.ListItem;
import recycler.KeyedValue;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;

import app.util.LibUtils;

import org.ixrotor.dike.app.ixralor.R;

/**
 * title: 实现列表中的置顶条目
 */
public final class StickyHeaderDecoration extends RecyclerView.ItemDecoration
{

  /**
   * Holders keyed by the adapter position they were bound for; a newly created pinned header goes
   * in under -1, while a reused one keeps its old key and only its position field changes.
   */
  public HashMap<Integer, HeaderHolder> headerCache   = new HashMap<>();
  public StickyTouchListener            touchListener = new StickyTouchListener();
  public StickyDataObserver             dataObserver  = new StickyDataObserver();
  public StickyHeaderCallback           headerCallback;
  public RecyclerView                   recyclerView;
  public RecyclerView.Adapter           cachedAdapter;

  @Override
  public
  void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
  {
    super.getItemOffsets(outRect, view, parent, state);
    // Registers the touch listener the first time a given RecyclerView is seen, so taps on drawn
    // headers reach their views.
    if (this.recyclerView == null || this.recyclerView != parent)
    {
      this.recyclerView = parent;
      if (this.recyclerView != null)
        this.recyclerView.addOnItemTouchListener(this.touchListener);
    }
    // Moves the data observer to a newly set adapter, so only the current adapter's changes mark
    // cached headers stale.
    if ((parent != null) && (parent.getAdapter() != null) && (this.cachedAdapter != parent.getAdapter()))
    {
      if (this.cachedAdapter != null)
        this.cachedAdapter.unregisterAdapterDataObserver(this.dataObserver);
      this.cachedAdapter = parent.getAdapter();
      this.cachedAdapter.registerAdapterDataObserver(this.dataObserver);
    }
    int childAdapterPosition = parent.getChildAdapterPosition(view);
    RecyclerView.Adapter adapter = parent.getAdapter();
    if (adapter instanceof SectionIndexAdapter)
    {
      SectionIndexAdapter indexAdapter = (SectionIndexAdapter) adapter;
      ListItem childItem = indexAdapter.getItem(childAdapterPosition);
      if (null == childItem)
      {
        outRect.top = (view.getTop());
      }
      else
      {
        ListItem previousItem  = indexAdapter.getItem(childAdapterPosition - 1);
        KeyedValue previousKey = previousItem == null ? null : previousItem.key;
        KeyedValue childKey    = childItem.key;
        // Only a section's first item, whose key differs from the one before it, gets a top gap as
        // tall as its header; obtainHeader makes sure that header is bound and measured first.
        if (childKey != null && this.headerCallback != null && !childKey.equals(previousKey))
        {
          HeaderHolder headerHolder = this.headerCallback.obtainHeader(parent, childKey, childAdapterPosition);
          outRect.top = (headerHolder.view.getMeasuredHeight());
        }
      }
    }
  }

  @Override
  public
  void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state)
  {
    super.onDrawOver(canvas, parent, state);
    RecyclerView.Adapter adapter = parent.getAdapter();
    if (adapter instanceof SectionIndexAdapter)
    {
      SectionIndexAdapter indexAdapter = (SectionIndexAdapter) adapter;
      indexAdapter.getItemCount();

      int            childCount              = parent.getChildCount();
      HeaderHolder   headerHolder            = null;
      HashSet<KeyedValue> keys                = new HashSet<>();
      for (int i = 0; i < childCount; i++)
      {
        View child                  = parent.getChildAt(i);
        int  adapterPosition = parent.getChildAdapterPosition(child);
        ListItem childItem               = indexAdapter.getItem(adapterPosition);
        if (childItem != null)
        {
          ListItem previousItem    = indexAdapter.getItem(adapterPosition - 1);
          ListItem nextItem        = indexAdapter.getItem(adapterPosition + 1);
          KeyedValue childKey            = childItem.key;
          KeyedValue previousKey         = previousItem == null ? null : previousItem.key;
          KeyedValue nextKey             = nextItem == null ? null : nextItem.key;
          int           offsetY              = 0;
          boolean       isNeedShowItemHeader = false;
          View nextChild;
          if (childKey != null && this.headerCallback != null)
          {
            // The first attached child always gets the pinned header at the top padding, fetched
            // under -1 so it stays apart from the header drawn inline above a section start.
            if (i == 0)
            {
              // 默认第一个条目需要悬浮显示
              nextChild = null;
              headerHolder = this.headerCallback.obtainHeader(parent, childKey, -1);
              offsetY = parent.getPaddingTop();
              isNeedShowItemHeader = true;

              // Only translate Header if this is the last of the current section
              if (!childKey.equals(nextKey))
              {
                // The first child ends its section, so the next section pushes the pinned header
                // up. With header height 40 and top padding 0, a next child top of 70 gives 70 -
                // 40 - 40 = -10 and 10 pixels slide off; a top of 100 gives 20, clamped back to 0.
                // With no next key, the first child's bottom minus 40 is used.
                int measuredHeight = headerHolder.view.getMeasuredHeight();
                if (childCount > 1 && nextKey != null)
                  nextChild = parent.getChildAt(i + 1);
                if (nextChild != null)
                  // 下一个条目上方还有它自己的Header，需要再减去一个Header高度
                  offsetY = nextChild.getTop() - measuredHeight - measuredHeight;
                else
                  offsetY = child.getBottom() - measuredHeight;
                if (offsetY >= parent.getPaddingTop()) offsetY = parent.getPaddingTop();
              }
            }
            else if (!childKey.equals(previousKey))
            {
              // Any other section start gets its header just above the item, inside the gap
              // getItemOffsets left.
              headerHolder = this.headerCallback.obtainHeader(parent, childKey, adapterPosition);
              offsetY = child.getTop() - headerHolder.view.getMeasuredHeight();
              isNeedShowItemHeader = true;
            }
            if (isNeedShowItemHeader)
            {
              if (!keys.contains(childKey))
              {
                // 如果不包含当前Key的Header，说明是本次绘制中的第一个，那么赋值Y坐标全局值
                childKey.headerOffsetY = offsetY;
                keys.add(childKey);
              }
              else if (offsetY != childKey.headerOffsetY)
                // KeyValue具有唯一性，如果后续计算出来的Y坐标与第一个的不一致，则停止绘制
                return;
              // offsetY and bounds record where the header was drawn in list coordinates; the
              // touch listener hit-tests bounds and shifts events by offsetY.
              headerHolder.offsetY = offsetY;
              float top    = offsetY;
              float width  = headerHolder.view.getMeasuredWidth();
              float height = headerHolder.view.getMeasuredHeight();
              headerHolder.bounds.set(0f, top, width, top + height);
              // The header view was laid out at the origin, so the canvas is moved to its place
              // and clipped to its size before drawing.
              canvas.save();
              canvas.translate(0, top);
              canvas.clipRect(0, 0, headerHolder.view.getMeasuredWidth(), (int) height);
              headerHolder.view.draw(canvas);
              canvas.restore();

              canvas.save();
              // With no translation, scroll bars drawn in list coordinates are clipped to the
              // header's band, putting them back on top of the header.
              canvas.clipRect(0, offsetY, headerHolder.view.getMeasuredWidth(), (int) (top + height));
              // 通过反射调用列表的 onDrawScrollBars，在悬浮Header区域内重绘滚动条
              drawScrollBars(parent, canvas);
              canvas.restore();
            }
          }
        }
      }
    }
  }

  /**
   * Calls View's non-public onDrawScrollBars by reflection; any reflective or runtime failure is
   * only logged, and the header then stays drawn over the scroll bars.
   */
  public static void drawScrollBars(View view, Canvas canvas)
  {
    try
    {
      Method method = View.class.getDeclaredMethod("onDrawScrollBars", Canvas.class);
      method.setAccessible(true);
      method.invoke(view, canvas);
    }
    catch (ReflectiveOperationException | RuntimeException e)
    {
      LibUtils.printStackTrace(e);
    }
  }

  public final class StickyTouchListener implements View.OnTouchListener, RecyclerView.OnItemTouchListener
  {

    public boolean disallowIntercept;

    public
    StickyTouchListener()
    {
      this.disallowIntercept = false;
    }

    /**
     * Sends a copy of the event, shifted by -offsetY into the header's own coordinates, to every
     * holder whose bounds contain the point. The result is that of the last matching holder, and a
     * hit on the pinned header (position -1) counts as handled even when its view ignores it.
     */
    public final
    boolean dispatchToHeaders(MotionEvent event)
    {
      boolean handled = false;
      if (headerCache != null && headerCache.size() > 0)
      {
        for (HeaderHolder viewHolder : headerCache.values())
        {
          if (viewHolder.bounds.contains(event.getX(), event.getY()))
          {
            MotionEvent headerEvent = MotionEvent.obtain(event);
            headerEvent.offsetLocation(0, 0 - viewHolder.offsetY);
            handled = viewHolder.view.dispatchTouchEvent(headerEvent) || -1 == viewHolder.position;
          }
        }
      }

      return handled;
    }

    @Override
    public
    boolean onTouch(View v, MotionEvent event)
    {
      // Unlike dispatchToHeaders, stops at the first header whose view consumes the event.
      if (headerCache != null && headerCache.size() > 0)
        for (HeaderHolder viewHolder : headerCache.values())
          if (viewHolder.bounds.contains(event.getX(), event.getY()))
          {
            MotionEvent headerEvent = MotionEvent.obtain(event);
            headerEvent.offsetLocation(0, 0 - viewHolder.offsetY);
            if (viewHolder.view.dispatchTouchEvent(headerEvent)) return true;
          }
      return false;
    }

    @Override
    public
    void onTouchEvent(RecyclerView rv, MotionEvent e)
    {
      this.dispatchToHeaders(e);
    }

    @Override
    public
    boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e)
    {
      // Returning true makes RecyclerView send the rest of the gesture to onTouchEvent instead of
      // scrolling or passing it on; while a child has asked not to be intercepted, headers are
      // skipped here.
      return this.disallowIntercept ? false : this.dispatchToHeaders(e);
    }

    @Override
    public
    void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept)
    {
      this.disallowIntercept = disallowIntercept;
    }
  }

  /**
   * Marks cached holders stale by setting invalidatedAt to Integer.MAX_VALUE; obtainHeader then
   * rebinds such a holder and may hand it to another position.
   */
  public final class StickyDataObserver extends RecyclerView.AdapterDataObserver
  {

    @Override
    public
    void onChanged()
    {
      if (StickyHeaderDecoration.this.headerCache.size() > 0)
        for (HeaderHolder headerHolder : StickyHeaderDecoration.this.headerCache.values())
          headerHolder.invalidatedAt = Integer.MAX_VALUE;
    }

    @Override
    public
    void onItemRangeChanged(int changedPosition, int itemCount, Object payload)
    {
      onItemRangeChanged(changedPosition, itemCount);
    }

    @Override
    public
    void onItemRangeChanged(int changedPosition, int itemCount)
    {
      if (StickyHeaderDecoration.this.headerCache.size() > 0)
        for (HeaderHolder headerHolder : StickyHeaderDecoration.this.headerCache.values())
        {
          int headerHolderPosition = headerHolder.position;
          // A change of 2 items at 3 marks holders at positions 3 and 4.
          if (headerHolderPosition >= changedPosition && headerHolderPosition < changedPosition + itemCount)
            headerHolder.invalidatedAt = Integer.MAX_VALUE;
        }
    }

    @Override
    public
    void onItemRangeInserted(int insertedPosition, int itemCount)
    {
      if (StickyHeaderDecoration.this.headerCache.size() > 0)
        for (HeaderHolder headerHolder : StickyHeaderDecoration.this.headerCache.values())
        {
          int headerHolderPosition = headerHolder.position;
          // Inserting shifts every later position, so holders at or after the insert point are
          // stale; removal below is handled the same way.
          if (headerHolderPosition >= insertedPosition) headerHolder.invalidatedAt = Integer.MAX_VALUE;
        }
    }

    @Override
    public
    void onItemRangeMoved(int movedPosition, int toBePosition, int itemCount)
    {
      if (StickyHeaderDecoration.this.headerCache.size() > 0)
        for (HeaderHolder headerHolder : StickyHeaderDecoration.this.headerCache.values())
        {
          int headerHolderPosition = headerHolder.position;
          // Everything between the two positions shifts, whichever way the item moved.
          if (headerHolderPosition >= Math.min(movedPosition, toBePosition) && headerHolderPosition <= Math.max(movedPosition, toBePosition))
            headerHolder.invalidatedAt = Integer.MAX_VALUE;
        }
    }

    @Override
    public
    void onItemRangeRemoved(int removedPosition, int itemCount)
    {
      if (StickyHeaderDecoration.this.headerCache.size() > 0)
        for (HeaderHolder headerHolder : StickyHeaderDecoration.this.headerCache.values())
        {
          int headerHolderPosition = headerHolder.position;
          if (headerHolderPosition >= removedPosition)
          {
            headerHolder.invalidatedAt = Integer.MAX_VALUE;
          }
        }
    }

  }


  public
  static abstract class StickyHeaderCallback<T extends KeyedValue>
  {
    public        StickyHeaderDecoration decoration;
    public        SparseArray<View>      viewCache = new SparseArray<>();

    public
    StickyHeaderCallback()
    {
      new HashMap<>();
    }

    /**
     * Fills holderView with the section's data; called whenever a holder is bound or rebound.
     */
    public abstract
    void bindHeader(T headerData, View holderView);

    /**
     * Returns a measured, laid-out header for a key and position. It tries the holder cached under
     * itemPosition, then any unused holder that is stale or whose position matches no attached
     * child, and only then inflates a new one. A holder already bound to this position and not
     * stale is returned as is, without rebinding or measuring again.
     */
    public final
    HeaderHolder obtainHeader(RecyclerView parent, KeyedValue headerData, int itemPosition)
    {
      LibUtils.logInfo(">>>>getView position=" + itemPosition);
      HeaderHolder header      = this.decoration.headerCache.get(itemPosition);
      boolean      isBind      = true;
      if (header == null)
      {
        // Find other header holder
        for (HeaderHolder viewHolder : this.decoration.headerCache.values())
        {
          Objects.requireNonNull(headerData);
          if (viewHolder.inUse != 0) continue;

          boolean isCanReuse = false;

          // No view in this holder
          if (viewHolder.view == null) isCanReuse = false;
            // If this header has been invalidated, just reuse it
          else if (Integer.MAX_VALUE == viewHolder.invalidatedAt) isCanReuse = true;
            // Otherwise, reuse it only if its position is not visible
          else
          {
            int visibleCount  = parent.getChildCount();
            int childPosition;
            View child;
            isCanReuse = true;
            // A holder whose position matches any attached child is still on screen and is kept.
            for (int i = 0; (i < visibleCount) && isCanReuse; i++)
            {
              child = parent.getChildAt(i);
              childPosition = parent.getChildAdapterPosition(child);
              LibUtils.logInfo(">>>>itemPosition=" + childPosition + "viewHolder.itemPosition=" + viewHolder.position);
              isCanReuse = viewHolder.position != childPosition;
            }
            LibUtils.logInfo(">>>>isCanReuse=" + isCanReuse);
          }

          // Holders with a negative position, such as the pinned one, are never taken for another
          // key.
          if (isCanReuse && viewHolder.position >= 0)
          {
            header = viewHolder;
            break;
          }
        }
      }
      if (header != null)
      {
        int currentPosition = header.position;
        // A negative itemPosition always rebinds, so the pinned header is rebound and remeasured
        // on every request.
        if (currentPosition != itemPosition || itemPosition < 0)
          isBind = true;
        else if (currentPosition == itemPosition && header.invalidatedAt == Integer.MAX_VALUE)
          isBind = true;
        else
        {
          LibUtils.logInfo(">>>>>>>>>>>>>>>>>>>>>>canReuse is equal position.position=" + itemPosition);
          isBind = false;
        }
        if (isBind)
        {
          // Moves the holder to its new key; for a negative position the old key is left in place.
          if (itemPosition >= 0)
          {
            this.decoration.headerCache.remove(currentPosition);
            this.decoration.headerCache.put(itemPosition, header);
          }
          header.position = itemPosition;
          // Bound afresh, so no longer stale.
          header.invalidatedAt = 0;
          T t = (T) headerData;
          this.bindHeader(t, header.view);
          LibUtils.logInfo(">>>>>>>>>>>>>>>>>>>>>>canReuse is true and cache size=" + this.decoration.headerCache.size() + " position=" + itemPosition);
        }
      }

      if (header == null)
      {
        LibUtils.logInfo(">>>>>>>>>>>>>>>>>>>>>>create a view position=" + itemPosition);
        // Inflated with no parent, so the view has no LayoutParams yet; the null check below
        // supplies MATCH_PARENT by WRAP_CONTENT.
        View reusableView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_sticky_header, null);
        Objects.requireNonNull(headerData);
        header = new HeaderHolder(reusableView, itemPosition);
        T t = (T) headerData;
        this.bindHeader(t, header.view);
        this.decoration.headerCache.put(itemPosition, header);
      }

      if (!isBind)
        return header;


      ViewGroup.LayoutParams layoutParams = header.view.getLayoutParams();
      if (null == layoutParams)
      {
        layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        header.view.setLayoutParams(layoutParams);
      }

      int   height;
      int   heightMode;
      int   widthMode  = View.MeasureSpec.EXACTLY;
      int   widthSize  = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
      // MATCH_PARENT and WRAP_CONTENT are no sizes: the header fills, or wraps within, the list's
      // inner height.
      int   mode       = ViewGroup.LayoutParams.WRAP_CONTENT == layoutParams.height ? View.MeasureSpec.AT_MOST : 0;
      int   targetSize = layoutParams.height < 0 ? Integer.MAX_VALUE : layoutParams.height;
      // Any other height becomes EXACTLY: 48 gives an exact 48, or 30 if the list's inner height
      // is only 30.
      if (mode == 0)
      {
        heightMode = View.MeasureSpec.EXACTLY;
      }
      else
      {
        heightMode = mode;
      }
      // 高度不超过列表的可用高度
      int availableSize = parent.getHeight() - parent.getPaddingTop() - parent.getPaddingBottom();
      height     = targetSize > availableSize ? availableSize : targetSize;

      int widthSpec  = View.MeasureSpec.makeMeasureSpec(widthSize, widthMode);
      int heightSpec = View.MeasureSpec.makeMeasureSpec(height, heightMode);
      header.view.measure(widthSpec, heightSpec);
      // Laid out at the origin because onDrawOver translates the canvas to the header's place.
      header.view.layout(0, 0, header.view.getMeasuredWidth(), header.view.getMeasuredHeight());
      return header;
    }
  }

  public
  static final class HeaderHolder
  {
    public View  view;
    /**
     * Integer.MAX_VALUE marks the holder stale; binding resets it to 0, its starting value.
     */
    public int   invalidatedAt;
    /**
     * Empty until the header is first drawn, so no touch hits it before then.
     */
    public RectF bounds;
    public int   inUse;
    public int   offsetY;
    /**
     * Adapter position the view was last bound for, or -1 for the pinned header.
     */
    public int   position;

    public
    HeaderHolder(View view, int position)
    {
      this.bounds = new RectF();
      this.view   = view;
      this.inUse  = 0;
      this.position = position;
    }


  }


}
