/*
 * A horizontal tab strip. setItems builds one clickable cell per TabItem inside a weighted
 * LinearLayout; each cell has a centred label, a badge in its top-right corner, and an optional
 * divider after it. Below the cells sit an optional bottom line and a slider bar. Sizes come from
 * width, height, sliderHeight, sliderPadding and bottomLineHeight as they stand when setItems
 * runs, so the setters must be called before it. A click hides the clicked cell's badge, rebinds
 * the old and new tabs through setFocusedIndex and bindTab, and reports both indices to the
 * observer. The slider's position is never changed here; getSlideBarWidth exposes the per-tab
 * width for callers.
 */
package com.melsabex.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;

import org.ixrotor.dike.app.ixralor.R;

import app.util.DisplayInfo;

public class TextIndicator extends RelativeLayout implements View.OnClickListener
{
	
	/**
	 * May stay null; onClick checks it before calling.
	 */
	public OnTabSelectedListener observer;
	/**
	 * Set only in setItems as the inner width divided by the tab count. It is 0 if setWidth was
	 * never called.
	 */
	public int slideBarWidth;
	
	public FrameLayout slider;
	/**
	 * Entry i belongs to tabItems[i] and to the cell tagged i. setFocusedIndex reaches the cell
	 * through getParent().
	 */
	public ArrayList<TextView> tabTextViews;
	
	/**
	 * 监听器，返回状态改变的两个索引
	 */
	public static interface OnTabSelectedListener
	{
		/**
		 * lastFocusedIndex equals focusedIndex when the tab that already has focus is clicked
		 * again.
		 */
		void onTabSelected(int focusedIndex, int lastFocusedIndex);
	}

	public TabItem[] tabItems;
	
	/**
	 * setItems resets this to 0, so the first tab is always focused after a rebuild.
	 */
	public int focusedIndex = 0;
	
	/**
	 * Not measured from layout; only setWidth assigns it.
	 */
	public int width;
	public int height;
	public int sliderHeight;
	public int sliderBottomMargin;
	public int bottomLineHeight;
	public int sliderPadding;                    //滑块的padding
	
	public static final class TabItem{
		/**
		 * Read as pixels, because setItems applies it with COMPLEX_UNIT_PX.
		 */
		public float textSize = 28f;
		public String text;						//正常状态显示文本，如果为null，显示selectedText
		public String selectedText;				//选中状态显示文本，如果为null，显示text
		public String badgeText;					//徽标文本
		
		public Drawable unselectedBackground;		//未选中状态背景
		public Drawable selectedBackground;		//选中状态背景
		public int dividerColor = Color.BLACK;		//分隔线颜色
		/**
		 * A divider is added only when this is above 0 and the tab is not the last.
		 */
		public int dividerWidth = 0;				//分隔线宽度
		public int unselectedTextColor = Color.BLACK; 	//未选中状态字体颜色
		public int selectedTextColor = Color.WHITE;		//选中状态字体颜色
		public Drawable badgeBackground;			//徽标背景
	}
	// 滚动条的颜色
	public int sliderColor;
	// 滚动条底部线条颜色
	public int bottomLineColor;

	
	@SuppressLint("NewApi")
	public final void bindTab(View parent, TextView tv, TabItem tabItem, boolean focused) {
		final String text;

		if (focused) {
			tv.setTextColor(tabItem.selectedTextColor);

			if (null != tabItem.selectedBackground) {
				parent.setBackground(tabItem.selectedBackground);
			}

			tv.setBackground(null);
			tv.setCompoundDrawables(null, null, null, null);

			text = null != tabItem.selectedText ? tabItem.selectedText : tabItem.text;
		} else {
			tv.setTextColor(tabItem.unselectedTextColor);

			if (null != tabItem.unselectedBackground) {
				parent.setBackground(tabItem.unselectedBackground);
			}

			tv.setBackground(null);
			tv.setCompoundDrawables(null, null, null, null);

			text = null != tabItem.text ? tabItem.text : tabItem.selectedText;
		}

		tv.setText(null != text ? text : "");
	}

	/**
	 * A color of 0 counts as unset, so a fully transparent color from XML is replaced by the
	 * fallback color.
	 */
	public TextIndicator(Context context, AttributeSet attr) {
		// Without attributes the two colours stay 0 and take the fallback below. sliderPadding and
		// sliderHeight always take their dp defaults, whatever the XML says.
		super(context, attr);

		if (attr != null) {
			TypedArray a = context.obtainStyledAttributes(attr, R.styleable.TextIndicator);
			sliderColor = a.getColor(R.styleable.TextIndicator_ti_sliderColor, getResources().getColor(R.color.color_accent));
			bottomLineColor = a.getColor(R.styleable.TextIndicator_ti_bottomLineColor,
					getResources().getColor(R.color.color_accent));
			bottomLineHeight = a.getDimensionPixelSize(R.styleable.TextIndicator_ti_bottomLineHeight, 0);
			sliderBottomMargin = a.getDimensionPixelSize(R.styleable.TextIndicator_ti_sliderMarginBottom, 0);
			a.recycle();
		}

		// 默认padding = 5dp
		sliderPadding = DisplayInfo.dpToPx(getContext(), 5f);
		// 默认滑块高度 = 3dp
		sliderHeight = DisplayInfo.dpToPx(getContext(), 3f);
		sliderColor = sliderColor == 0 ? getResources().getColor(R.color.color_accent) : sliderColor;
		bottomLineColor = bottomLineColor == 0 ? getResources().getColor(R.color.color_accent) : bottomLineColor;
		// With no layout params attached yet, height falls back to 92 px; setHeight can replace it
		// before setItems.
		if (getLayoutParams() == null)
		{
			height = 92;
		} else
		{
			height = getLayoutParams().height;
		}
	}
	
	/**
	 * An empty array leaves the view unchanged; a null array throws NullPointerException on
	 * tabs.length.
	 */
	public final void setItems(TabItem[] tabs) {
		if (tabs.length <= 0) {
			return;
		}

		int tab_size  = tabs.length;
		this.tabItems = tabs;
		this.focusedIndex = 0;

		tabTextViews = new ArrayList<>(tab_size);
		LinearLayout linearLayout = new LinearLayout(getContext());
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.setId(R.id.ti_content_id);
		
		// All cells share this one params object. Width 0 with equal weights splits the space left
		// after dividers evenly among the cells.
		final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
		lp.weight = 1.0f / tab_size;
		// Example: width 720, no padding, 3 tabs gives 240 px per tab.
		this.slideBarWidth = (this.width - this.getPaddingLeft() - this.getPaddingRight()) / tab_size;
		for (int i = 0; i < tab_size; i++) {
			final RelativeLayout newLayout = new RelativeLayout(getContext());
			final RelativeLayout.LayoutParams tvLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tvLp.addRule(CENTER_IN_PARENT, TRUE);
			
			final AppCompatTextView tv = new AppCompatTextView(this.getContext());
			tv.setGravity(Gravity.CENTER);
			tv.setCompoundDrawablePadding(0);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.tabItems[i].textSize);			
			if (this.focusedIndex == i) {
				this.bindTab(newLayout,tv, this.tabItems[i],true);
			} else {
				this.bindTab(newLayout,tv, this.tabItems[i],false);
			}
			tabTextViews.add(tv);
			newLayout.addView(tv, tvLp);
			
			// 徽标tv
			final AppCompatTextView flagView = new AppCompatTextView(this.getContext());
			flagView.setGravity(Gravity.CENTER);
			// Every badge has the same id. onClick looks it up inside the clicked cell only, so
			// the repeated id still finds the right badge.
			flagView.setId(R.id.ti_flag_id);
			flagView.setTextColor(Color.WHITE);
			flagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f);
			final RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(DisplayInfo.dpToPx(this.getContext(),
					20),DisplayInfo.dpToPx(this.getContext(), 20f));
			rp.addRule(RelativeLayout.ALIGN_PARENT_TOP,TRUE);
			rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,TRUE);
			newLayout.addView(flagView, rp);

			if (!TextUtils.isEmpty(this.tabItems[i].badgeText)){
				flagView.setVisibility(VISIBLE);
				if(this.tabItems[i].badgeBackground!=null){
					flagView.setBackgroundDrawable(this.tabItems[i].badgeBackground);
				}
				flagView.setText(this.tabItems[i].badgeText);
			}else{
				// INVISIBLE rather than GONE, so the badge keeps its 20dp slot and the label stays
				// centred the same way.
				flagView.setVisibility(INVISIBLE);
			}
			
			
			newLayout.setOnClickListener(this);
			// The boxed Integer is read back by the int cast in onClick.
			newLayout.setTag(i);
			
			linearLayout.addView(newLayout, lp);
			if (i < tab_size - 1) {
				if (this.tabItems[i].dividerWidth > 0) {
					View line = new View(getContext());
					line.setBackgroundColor(this.tabItems[i].dividerColor);
					RelativeLayout.LayoutParams linelp = new RelativeLayout.LayoutParams(
							tabItems[i].dividerWidth, LayoutParams.MATCH_PARENT);
					linearLayout.addView(line, linelp);
				}
			}
		}
		// The cells get what is left of height after the slider and the bottom line. Example: 92 -
		// 6 - 2 = 84 px.
		this.addView(linearLayout, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				this.height - this.sliderHeight - this.bottomLineHeight)); // 添加内容主体

		// 底部的线
		if (this.bottomLineHeight > 0) {
			final View bottomLine = new View(getContext());
			bottomLine.setId(R.id.ti_bottom_line_id);
			bottomLine.setBackgroundColor(this.bottomLineColor);
			final RelativeLayout.LayoutParams blp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, this.bottomLineHeight);
			blp.addRule(ALIGN_PARENT_BOTTOM, TRUE);
			this.addView(bottomLine, blp);
		}
		this.slider = new FrameLayout(getContext());
		this.slider.setId(R.id.ti_slider_id);
		// The bar is inset by sliderPadding on each side of the first tab. Example: 240 - 2*10 =
		// 220 px wide with a 10 px left margin.
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(this.slideBarWidth - this.sliderPadding * 2, this.sliderHeight);
		flp.leftMargin = this.sliderPadding;
		flp.gravity = Gravity.LEFT;
		View child = new View(getContext());
		child.setBackgroundColor(this.sliderColor);
		this.slider.addView(child, flp);

		RelativeLayout.LayoutParams tLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		//slider在bottom line之上
		if (this.bottomLineHeight > 0) {
			// The id assigned to the bottom line earlier lets the slider sit directly above it.
			tLp.addRule(ABOVE, R.id.ti_bottom_line_id);
		}
		else {
			tLp.addRule(ALIGN_PARENT_BOTTOM, TRUE);
		}
		tLp.bottomMargin = this.sliderBottomMargin;//距离bottom height ， 相对于父布局
		this.addView(this.slider, tLp);
	}

	public int getFocusedIndex() {
		return this.focusedIndex;
	}

	public int getSlideBarWidth() {
		return this.slideBarWidth;
	}
	
	@Override
	public final void onClick(View view) {
		int tag = (int) view.getTag();
		// The badge is hidden on every click, including a click on the tab that already has focus.
		view.findViewById(R.id.ti_flag_id).setVisibility(View.INVISIBLE);
		int lastFocusedIndex = this.focusedIndex;
		if (tag != lastFocusedIndex) {
			this.setFocusedIndex(tag);
		}

		if (this.observer != null) {
			// Called even when the tab did not change, with both indices equal.
			this.observer.onTabSelected(tag, lastFocusedIndex);
		}
	}

	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@SuppressLint("NewApi")
	public void setFocusedIndex(int i)
	{
		// Needs setItems to have run first. An index outside the tab range throws from the list,
		// and the observer is not notified.
		if (i != focusedIndex)
		{
			// The old tab is unbound before the new one is bound; focusedIndex still points at the
			// old tab at this point.
			bindTab((View) tabTextViews.get(focusedIndex).getParent(), tabTextViews.get(focusedIndex), this.tabItems[focusedIndex], false);
			bindTab((View) tabTextViews.get(i).getParent(), tabTextViews.get(i), this.tabItems[i], true);
			focusedIndex = i;
		}
	}

	/**
	 * Takes effect at the next setItems, like the other size setters.
	 */
	public void setHeight(int height) {
		this.height = height;
	}

	public void setObserver(OnTabSelectedListener observer) {
		this.observer = observer;
	}

	public void setSlideBarHeight(int height) {
		this.sliderHeight = height;
	}

	public void setSlideBarPadding(int padding) {
		this.sliderPadding = padding;
	}

	public void setWidth(int width) {
		this.width = width;
	}

}
