/*
 * A Dialog whose content comes from a DialogController. Builder collects params, and build()
 * copies them onto a new dialog's controller before any views exist. onCreate inflates the chosen
 * layout and sizes and places the window. It then fills or hides the header, adds one text field
 * per edit item, caps the message panel height, swaps in any custom view, and lays out the
 * buttons. Clicks travel as Messages to the controller's handler, which calls ClickCallback with
 * the dialog, its data, the results map and the button index.
 */
package ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;

import org.ixrotor.dike.app.ixralor.R;

import java.lang.reflect.Field;
import java.util.Map;

import org.dorlerio.android.dialog.ExpandEditText;

import app.util.LibUtils;

public final class EasyDialog extends Dialog {
	public static final int DEFAULT_THEME = 0;
	public DialogController controller;
	/**
	 * A kind marker set by the caller, e.g. to recognise a dialog it can reuse.
	 */
	public int type;


	public EasyDialog(Context context, int theme) {
		super(context, theme);
		// Dialog's constructor has already created the window, so the controller can keep it from
		// here on.
		controller = new DialogController(context, this, getWindow());
	}

    /**
     * The object is stored on the handler, so the same value reaches every ClickCallback call.
     */
    public void setData(Object data) {
        controller.handler.data = data;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestFeature must come before setContentView, otherwise the window throws.
		controller.window.requestFeature(Window.FEATURE_NO_TITLE);
		controller.window.setContentView(controller.layoutRes);
		// WRAP_CONTENT in both directions unless setWidth ran before the dialog was created.
		controller.window.setLayout(controller.width, controller.height);
		final WindowManager.LayoutParams params = controller.window.getAttributes();
		params.gravity = controller.gravity;
		controller.window.setAttributes(params);

		boolean hasHead = false;
		// A layout without alertTitle leaves hasHead false, so topPanel is hidden below.
		controller.titleView = controller.window.findViewById(R.id.alertTitle);
		if (controller.titleView != null) {
			hasHead = true;
			controller.iconView = controller.window.findViewById(R.id.icon_header);
			boolean hasTitle = false;
			if (controller.title != null) {
				hasTitle = true;
				controller.titleView.setText(controller.title);
			} else {
				if (controller.titleView != null) {
					controller.titleView.setVisibility(View.GONE);
				}
			}

			boolean hasIcon = false;
			// Both 0 from build() and -1 from the constructor fall to the hiding branch.
			if (controller.iconRes > 0) {
				hasIcon = true;
				controller.iconView.setImageResource(controller.iconRes);
			} else {
				if (controller.iconView != null) {
					controller.iconView.setVisibility(View.GONE);
				}
			}

			// The header stays only if a title or icon shows; for example, a null title with
			// iconRes 0 hides topPanel.
			hasHead = hasTitle || hasIcon;
		}

		if (!hasHead) {
			View titleTemplateView = controller.window.findViewById(R.id.topPanel);
			if (titleTemplateView != null) {
				titleTemplateView.setVisibility(View.GONE);
			}
		}

		// build() sets editItems to null, so this runs only if a list is assigned afterwards and
		// before the dialog is created.
		if (controller.editItems != null && controller.editItems.size() > 0) {

			LinearLayout contentPanel = controller.window.findViewById(R.id.contentPanel);

			if (contentPanel != null) {
				if (controller.editItems.size() > 0) {
					int itemCount = controller.editItems.size();
					// Replaces whatever the layout put in the content panel with the text fields.
					contentPanel.removeAllViews();
					for (int i = 0; i < itemCount; i++) {
						EditItem item = controller.editItems.get(i);

						LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT);
						editParams.gravity = Gravity.CENTER_HORIZONTAL;

						editParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
						// Each field is full width and 40dp high, with 5dp side margins.
						editParams.height = LibUtils.dpToPx(controller.context, 40.0F);
						editParams.leftMargin = LibUtils.dpToPx(controller.context, 5.0F);
						editParams.rightMargin = LibUtils.dpToPx(controller.context, 5.0F);
						ExpandEditText editText = new ExpandEditText(controller.context, null);
						editText.setBackgroundResource(org.ixrotor.dike.app.ixralor.R.drawable.ed_dialog_edittext_bg);

						editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.context.getResources().getDimension(org.ixrotor.dike.app.ixralor.R.dimen.ed_widget_text_height));
						editText.setHintTextColor(0xFFA0A0A0);
						editText.setGravity(Gravity.TOP | Gravity.LEFT);
						editText.setTextColor(0xFF646464);
						editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
						editText.setPadding(LibUtils.dpToPx(controller.context, 5.0F), LibUtils.dpToPx(controller.context, 10.0F), LibUtils.dpToPx(controller.context, 5.0F), LibUtils.dpToPx(controller.context, 10.0F));

						editText.setInputType(InputType.TYPE_CLASS_TEXT);

						if (!TextUtils.isEmpty(null)) {
							editText.setHint(null);
						}
						editText.setLines(1);
						editText.setSingleLine(true);
						editText.setLayoutParams(editParams);
						// Stored on the item so DialogHandler can read its text when a button is
						// clicked.
						item.editText = editText;
						contentPanel.addView(editText);
					}
					contentPanel.setVisibility(View.VISIBLE);
				} else {
					contentPanel.setVisibility(View.GONE);
				}
			}
		}

		if (controller.message != null) {
			controller.messageView = controller.window.findViewById(R.id.message);
			controller.messageView.setVisibility(View.VISIBLE);
			controller.messageView.setGravity(Gravity.CENTER);
			controller.messageView.setText(controller.message);
			LinearLayout contentPanel = controller.window.findViewById(R.id.contentPanel);
			// Passing 0 for both specs means UNSPECIFIED, giving the panel's natural height.
			contentPanel.measure(0, 0);
			int measuredHeight = contentPanel.getMeasuredHeight();
			Context screenContext = controller.context;
			int[] screenSize = new int[2];
			new DisplayMetrics();
			DisplayMetrics localDisplayMetrics = screenContext.getApplicationContext().getResources().getDisplayMetrics();
			screenSize[0] = localDisplayMetrics.widthPixels;
			screenSize[1] = localDisplayMetrics.heightPixels;
			int screenHeight = screenSize[1];
			Context resourceContext = controller.context;
			int statusBarHeight = 0;
			// status bar height from the internal dimen resource
			try {
				Class c = Class.forName("com.android.internal.R$dimen");
				Object obj = c.newInstance();
				Field field = c.getField("status_bar_height");
				int dimenId = Integer.parseInt(field.get(obj).toString());
				statusBarHeight = resourceContext.getResources().getDimensionPixelSize(dimenId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The cap is screen height minus status bar minus 108.67dp; for example, a 1920px
			// screen with a 72px bar and about 326px of margin at 3x density gives about 1522px.
			int maxHeight = screenHeight - statusBarHeight - LibUtils.dpToPx(controller.context, 108.67f);
			if (measuredHeight > maxHeight) {
				ViewGroup.LayoutParams contentParams = contentPanel.getLayoutParams();
				// The params object is edited in place before the window's first layout.
				contentParams.height = maxHeight;
			}
		}

		if (controller.customView != null) {
			// A view can have only one parent, so it is detached first; this matters when the same
			// view is shown again.
			if (controller.customView.getParent() != null)
				((ViewGroup) controller.customView.getParent()).removeView(controller.customView);
			LinearLayout contentPanel = controller.window.findViewById(R.id.contentPanel);
			// Clears any message or fields set above, so the custom view takes the whole panel.
			contentPanel.removeAllViews();
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

			contentPanel.addView(controller.customView, params1);
		}

		// Runs last, so the buttons are built against the inflated layout.
		controller.setupButtons();
	}

	/**
	 * Stores the title for onCreate and, once the view exists, updates it at once.
	 */
	@Override
	public void setTitle(CharSequence title) {
		controller.title = title;
		if (controller.titleView != null) {
			controller.titleView.setText(title);
		}
	}

	/**
	 * Takes effect in onCreate, so it must be called before the dialog is first created; it also
	 * resets height to WRAP_CONTENT.
	 */
	public void setWidth(int width) {
		controller.width = width;
		controller.height = ViewGroup.LayoutParams.WRAP_CONTENT;

	}

	/**
	 * Puts one button per label at keys 0 to n-1, overwriting those keys but keeping any higher
	 * ones, then rebuilds the row. Each Message carries the current callback; with no callback, a
	 * click sends nothing except the optional dismiss.
	 */
	public void setButtons(String[] items) {
		for (int i = 0; i < items.length; i++) {
			Message msg = null;
			if (controller.callback != null) {
				msg = controller.handler.obtainMessage(i, controller.callback);
			}
			controller.buttons.put(i, new Object[]{items[i], msg});
		}
		controller.setupButtons();
	}

	/**
	 * Collects params; styleRes starts at easy_dialog_style1 and becomes the dialog's theme.
	 */
	public static final class Builder {
		public int styleRes;
		public final DialogController.DialogParams params;

		public Builder(Context context) {
			params = new DialogController.DialogParams(context);
			styleRes = org.ixrotor.dike.app.ixralor.R.style.easy_dialog_style1;
		}

		public EasyDialog build() {
			EasyDialog dialog = new EasyDialog(params.context, styleRes);
			DialogController controller = dialog.controller;
			if (controller != null) {
				int iconRes = params.iconRes;
				// A negative id is ignored, which leaves the constructor's -1.
				if (iconRes >= 0) {
					System.out.println("ICON_ID=" + iconRes);
					controller.iconRes = iconRes;
					// A new dialog has no iconView until onCreate runs, so the stored values are
					// applied there.
					if (controller.iconView != null) {
						if (iconRes > 0) {
							controller.iconView.setImageResource(iconRes);
						} else if (iconRes == 0) {
							controller.iconView.setVisibility(View.GONE);
						}
					}
				}
				if (params.title != null) {
					controller.title = params.title;
					if (controller.titleView != null) {
						controller.titleView.setText(params.title);
					}
				}
				if (params.message != null) {
					controller.message = params.message;
					if (controller.messageView != null) {
						controller.messageView.setVisibility(View.VISIBLE);
						controller.messageView.setText(params.message);
					}
				}
				// 0 keeps the constructor's ed_alert_dialog.
				if (params.layoutRes > 0) {
					controller.layoutRes = params.layoutRes;
				}
				if (params.customView != null) {
					controller.customView = params.customView;
				}
				controller.dismissOnButton = false;
				controller.editItems = null;

				String[] items = params.items;
				ClickCallback callback = params.callback;
				controller.callback = callback;
				// Each label becomes a button at its index with a Message for that index; for
				// example, items {"No","Yes"} give which 0 and 1 in the callback.
				if (items != null) {
					for (int i = 0; i < items.length; i++) {
						Message msg = callback != null ? controller.handler.obtainMessage(i,
								callback) : null;
						controller.buttons.put(i, new Object[]{items[i], msg});
					}
				}
				controller.callback = params.callback;
			}
			return dialog;
		}

	}

	/**
	 * One text input; onCreate fills editText and DialogHandler reads it.
	 */
	public static final class EditItem {
		public ExpandEditText editText;
	}

	/**
	 * Called on the handler's thread, with which set to the index of the clicked button.
	 */
	public static interface ClickCallback {
		void onButtonClick(EasyDialog dialog, Object data,
				Map<String, Object> results, int which);
	}

}
