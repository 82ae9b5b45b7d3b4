/*
 * A FrameLayout whose measured height is capped at maxHeight. The cap comes from a pixel attribute
 * or, when that is absent or not positive, from a ratio of the default display height.
 */
package org.dorlerio.android.dialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.FrameLayout;

import app.util.LibUtils;

public class LimitFrameLayout extends FrameLayout {

	public LimitFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,LibUtils.limitedFrameAttrs);
		int n = a.getIndexCount();
		// getIndex gives the position in LibUtils.limitedFrameAttrs, where 0 is the pixel height
		// and 1 the ratio; only attributes present are visited.
		for (int i = 0; i < n; i++) {
			int attr = a.getIndex(i);
			if (attr == 1) {
				heightRatio = a.getFloat(attr, 0.0f);
			} else if (attr == 0) {
				maxHeight = a.getDimensionPixelSize(attr, 0);
			}
		}
		a.recycle();
		// Example on a 1920-pixel display: a ratio of 0.5 gives 960, and an explicit 2000 is cut
		// to 1920. With neither set, maxHeight stays 0 and no cap applies.
		if(maxHeight<=0){
			maxHeight = (int) (heightRatio * ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight());
		}else {
			maxHeight=Math.min(maxHeight, ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight());
		}
		
	}

	/**
	 * Field initializers run right after super() and before the constructor body, so they do not
	 * reset the values read there.
	 */
	public float heightRatio = 0f;
	public int maxHeight = 0;

	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// The size is lowered to maxHeight and the mode kept, except that an unspecified height,
		// which ignores its size, becomes at most maxHeight.
		if (maxHeight > 0) {
			final int heightSpecMode = MeasureSpec
					.getMode(heightMeasureSpec);
			int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

			if (heightSpecMode == MeasureSpec.EXACTLY) {

				if (heightSpecSize > maxHeight) {
					heightSpecSize = maxHeight;
				}
			}
			if (heightSpecMode == MeasureSpec.UNSPECIFIED) {
				heightSpecSize = maxHeight;
			}
			if (heightSpecMode == MeasureSpec.AT_MOST) {
				if (heightSpecSize > maxHeight) {
					heightSpecSize = maxHeight;
				}
			}
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSpecSize,
					heightSpecMode == MeasureSpec.UNSPECIFIED ? MeasureSpec.AT_MOST : heightSpecMode);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
