/*
 * An AppCompatEditText that shows a right-hand clear icon while focused and non-empty, clears the
 * text on a tap over that icon, and can cap the length. It is its own focus and text listener, and
 * edits past the cap are cut back to cap length. A ClearInterceptor can veto clearing, and a
 * TextChangeListener hears about accepted changes.
 */
package org.dorlerio.android.dialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import org.ixrotor.dike.app.ixralor.R;

import app.util.LibUtils;

public class ExpandEditText extends AppCompatEditText implements View.OnFocusChangeListener, TextWatcher {

	public boolean clearable;

	/**
	 * A value of 0 or below, including the -1 attribute default, turns the cap off.
	 */
	public int maxCharCount;
	public String lastText;
	public TextChangeListener textChangeCallback;

	public interface TextChangeListener {
		/**
		 * 设置了最大字数且输入内容未超出限制时，在输入框内容改变后调用
		 */
		public void onChanged();
	}

	public interface ClearInterceptor {
		/**
		 * 当点击输入框右侧的清空图标时调用。 <br/>
		 * 为true时，系统默认处理，即清空输入框里的内容 <br/>
		 * 为false时，不需要系统再进行清空操作，需要用户手动进行清空。
		 * 
		 * @return 是否需要系统自动清空输入框
		 */
		public boolean shouldClear();
	}


	/** 清除按钮图标 */
	public Drawable clearIcon;
	public boolean hasFocus;
	public ClearInterceptor clearCallback;

	public ExpandEditText(Context context, AttributeSet attrs) {
		// The three-argument constructor sets the attributes up once.
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ExpandEditText(Context context, AttributeSet attrs, int defStyle) {
		// The platform editTextStyle is passed as the default style, whatever defStyle holds.
		super(context, attrs, android.R.attr.editTextStyle);
		initAttributes(context, attrs);
	}

	private void setClearIconVisible(boolean visible) {
		Drawable right = (visible && clearable) ? clearIcon : null;
		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1], right, getCompoundDrawables()[3]);

	}

	public final void initAttributes(Context context, AttributeSet attrs) {
		// A right drawable from the layout is reused as the icon; the bundled selector loads only
		// if none is set.
		clearIcon = getCompoundDrawables()[2];

		TypedArray ta = context.obtainStyledAttributes(attrs, LibUtils.inputAttrs);
		clearable = ta.getBoolean(0, true);
		ta.getBoolean(1,true);
		maxCharCount=ta.getInt(2, -1);
		ta.recycle();

		if (clearIcon == null) {
			clearIcon = getResources().getDrawable(
					R.drawable.ed_delete_selector);
		}
		// setCompoundDrawables draws with the bounds already on the drawable, so the icon gets its
		// intrinsic size here.
		clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(),
				clearIcon.getIntrinsicHeight());

		setClearIconVisible(false);
		// A caller's later setOnFocusChangeListener replaces this one, and the icon then stops
		// following focus.
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		this.hasFocus = hasFocus;
		setClearIconVisible(hasFocus && getText().length() > 0);

	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		if (hasFocus) {
			setClearIconVisible(s.length() > 0);
		}
		// Example with cap 5: "abcdefg" overflows, and since lastText is not 5 long it becomes
		// "abcde"; setText then re-enters this method with 5 characters and takes the else branch.
		// With no cap, nothing is tracked and the listener never fires.
		if(maxCharCount>0){
			if(maxCharCount-s.length()<0){
				if(lastText==null||lastText.length()!=maxCharCount){
					lastText=s.subSequence(0, maxCharCount).toString();
				}
				setText(lastText);
				setSelection(maxCharCount);
			}else {
				lastText=s.toString();
				if(textChangeCallback!=null){
					textChangeCallback.onChanged();
				}
			}
		}
	}

	
	@Override
	public final void afterTextChanged(Editable s) {

	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (getCompoundDrawables()[2] != null) {

				// The hit area lies over the drawable: with width 400, total right padding 60 and
				// plain padding 10, it accepts x above 340 and below 390.
				boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
						&& (event.getX() < ((getWidth() - getPaddingRight())));

				if (touchable) {
					if (clearCallback == null
							|| clearCallback.shouldClear()) {
						this.setText("");
					}
				}
			}
		}

		return super.onTouchEvent(event);
	}

	public void setClearCallBack(ClearInterceptor callback) {
		this.clearCallback = callback;
	}

	public void setClearableEnable(boolean enable) {
		this.clearable = enable;
	}

	public void setMaxCharCount(int maxCount) {
		this.maxCharCount = maxCount;
	}

	public void setTextChangeCallBack(TextChangeListener textChangeCallback){
		this.textChangeCallback=textChangeCallback;
	}


	/**
	 * 设置输入框内容，同时将光标定位至最后的位置（设置了最大字数时不超过该字数）。
	 */
	public void setTextString(String text) {
		// Example with cap 5: "abcdefg" is cut to "abcde" by onTextChanged and the cursor ends at
		// 5; null text changes nothing.
		int selectLength=0;
		if (text != null) {
			selectLength = text.length();
			if (maxCharCount > 0) {
				selectLength = Math.min(maxCharCount, Math.max(0, selectLength));
			}
			
			setText(text);
			setSelection(selectLength);
		}
	}

}
