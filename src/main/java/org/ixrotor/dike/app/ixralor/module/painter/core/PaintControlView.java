/*
 * Builds a vertical tool bar of drawing controls and passes the choices to an attached PaintView.
 * Radio buttons for pen, move, marker and shape, and check boxes for color and width, all report
 * to onCheckedChanged. That method keeps one checked button per group id and maps each button to a
 * touch model and a brush type. Until setPaintView supplies a view, those values wait in fields
 * and are applied when it does. Width, color and pen style popups are built on first use, cached
 * by button id and shown beside the bar. The shape picker is a bar added lazily under the drawing
 * view's parent.
 */
package org.ixrotor.dike.app.ixralor.module.painter.core;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import java.util.HashMap;

import org.ixrotor.dike.app.ixralor.R;

import app.util.DisplayInfo;
import app.painter.BrushWidthListener;
import app.painter.PaintHost;
import app.painter.PaintView;
import painting.CheckBoxHitAreaListener;

/**
 * One instance is the listener for every button it builds, so all dispatch keys on the view id.
 */
public class PaintControlView extends LinearLayout implements    CompoundButton.OnCheckedChangeListener,
                                                                PaintHost,
                                                                View.OnClickListener,
                                                                View.OnTouchListener {

    /**
     * Ids are generated once when the class loads, so every instance shares them.
     * onCheckedChanged, onTouch, togglePopup and findViewById tell the buttons apart only by these
     * values.
     */
    public static final int penButtonId = View.generateViewId();
    public static final int moveButtonId = View.generateViewId();
    public static final int shapeButtonId = View.generateViewId();
    public static final int colorButtonId = View.generateViewId();
    public static final int widthButtonId = View.generateViewId();
    public static final int markerButtonId = View.generateViewId();

    /**
     * Line and dash sit in the pen popup as group 4. Rect, circle, arrow and triangle sit in the
     * shape bar as group 2.
     */
    public static final int lineButtonId = View.generateViewId();
    public static final int dashButtonId = View.generateViewId();
    public static final int rectButtonId = View.generateViewId();
    public static final int arrowButtonId = View.generateViewId();
    public static final int circleButtonId = View.generateViewId();
    public static final int triangleButtonId = View.generateViewId();

    static {
        View.generateViewId();
    }

    public LinearLayout shapeLayout;
    public ClickScaleTouchListener clickScaleListener;
    /**
     * Touch model waiting for a PaintView; -1 means nothing is pending. setTouchModel writes here
     * only while paintView is null, and setPaintView applies the value and clears it.
     */
    public int touchModel = -1;
    /**
     * Brush type written only while no view is attached. setPaintView pushes it each time it gets
     * a non-null view, so it holds the last type chosen before an attach, not any chosen later.
     */
    public int paintBrushType = 1;
    /**
     * Shape type restored when the shape bar is shown again, and stored each time the bar hides.
     * It starts at 4, the type the rect button sets, and rect is the button checked when the bar
     * is built.
     */
    public int savedBrushType = 4;
    /**
     * Pen stroke type: 1 after the line button, 7 after dash. The pen button and a hiding shape
     * bar both switch to it.
     */
    public int defaultBrushType = 1;
    public PaintView paintView;

    /**
     * Swatch colors in popup order. The last entry is the swatch marked selected when the color
     * popup is first built, and each swatch's tag holds its index here for ColorSwatchListener.
     */
    public final int[] colors = { -1697461, -12798901, -7911, -12360744, -687567, -7266636, -12397324, -1035546,
            -4198587, -344364, -12150384, -2310401, -6659292, -1336, -8388608, -5570621, -8355840, -10063, -16777099,
            -5658199, Color.WHITE, Color.BLACK };

    /**
     * Maps a group id to the button now checked in it; onCheckedChanged unchecks the stored button
     * before storing the new one.
     */
    public HashMap<Integer, CompoundButton> checkedButtons = new HashMap<>();
    /**
     * Maps a button id to its cached popup; an entry is made on the first togglePopup for that id
     * and reused afterwards, offsets included.
     */
    public HashMap<Integer, PopupHolder> popups = new HashMap<>();

    public PaintControlView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        // 笔，移动，记号笔，形状
        addRadioButton(this, 1, penButtonId, getResources().getDrawable(R.drawable.selector_paint_pen), LinearLayout.VERTICAL, true);
        // The pen button above is added checked, which fires onCheckedChanged at once; with no
        // view yet, touch model 2 and default brush type 1 are stored in fields for setPaintView.
        addRadioButton(this, 1, moveButtonId, getResources().getDrawable(R.drawable.selector_paint_move), LinearLayout.VERTICAL, false);
        addRadioButton(this, 1, markerButtonId, getResources().getDrawable(R.drawable.selector_paint_marker), LinearLayout.VERTICAL, false);

        // All four share group 1, so checking one unchecks the others through checkedButtons.
        addRadioButton(this, 1, shapeButtonId, getResources().getDrawable(R.drawable.selector_paint_shape), LinearLayout.VERTICAL, false);

        // 粗细，颜色
        addCheckBox(this, colorButtonId, getResources().getDrawable(R.drawable.selector_paint_color));
        // Check boxes get no group tag, so color and width toggle on their own: checked opens the
        // matching popup and unchecked closes it.
        addCheckBox(this, widthButtonId, getResources().getDrawable(R.drawable.selector_line_width));
    }

    @Override
    public void setPaintView(PaintView paintView) {
        this.paintView = paintView;
        if (paintView != null) {
            // A pending touch model is applied once and then cleared, while the stored brush type
            // is pushed on every attach.
            if (-1 != touchModel) {
                paintView.setTouchModel(touchModel);
                touchModel = -1;
            }
            this.paintView.setPaintBrushType(paintBrushType);
        }
    }

    /**
     * Needs paintView set: building the bar reads the target view's parent and width, and hiding
     * it reads the current brush type.
     */
    private void setShapeSelectViewVisible(final int visibility) {

        if (shapeLayout == null) {
            final LinearLayout shapeSelectView = new LinearLayout(getContext());
            shapeSelectView.setBackgroundColor(getResources().getColor(R.color.gc_black_alpha_88));
            shapeSelectView.setOrientation(LinearLayout.HORIZONTAL);
            shapeSelectView.setVisibility(View.VISIBLE);

            // Adding rect as checked fires onCheckedChanged, setting brush type 4 before the
            // stored type is applied below.
            addRadioButton(shapeSelectView, 2, rectButtonId, getResources().getDrawable(R.drawable.selector_paint_rect), LinearLayout.HORIZONTAL, true);
            addRadioButton(shapeSelectView, 2, circleButtonId, getResources().getDrawable(R.drawable.selector_paint_circle), LinearLayout.HORIZONTAL, false);
            addRadioButton(shapeSelectView, 2, arrowButtonId, getResources().getDrawable(R.drawable.selector_paint_arrow), LinearLayout.HORIZONTAL, false);
            addRadioButton(shapeSelectView, 2, triangleButtonId, getResources().getDrawable(R.drawable.selector_paint_triangle), LinearLayout.HORIZONTAL, false);

            // The bar becomes a sibling of the drawing view, and the RelativeLayout params assume
            // that parent applies RelativeLayout rules. It is 50 dp tall, pinned to the bottom,
            // with its width taken from the target view at this moment and not updated later.
            ViewGroup painterParentView = (ViewGroup) paintView.getTargetView().getParent();

            int focusHeight = 50;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(paintView.getTargetView().getWidth(), DisplayInfo.dpToPx(getContext(), focusHeight));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

            painterParentView.addView(shapeSelectView, layoutParams);
            shapeLayout = shapeSelectView;
        }

        shapeLayout.setVisibility(visibility);

        // 隐藏时记住当前形状，并恢复笔的类型；否则恢复之前的形状
        int brushType;
        // Example: with circle (3) chosen, tapping pen unchecks shape first, so this branch stores
        // 3 and sets the default type. Showing the bar later restores 3, and the circle button is
        // still checked in group 2.
        if (View.GONE == visibility) {
            this.savedBrushType = paintView.getPaintBrushType();
            brushType = this.defaultBrushType;
        } else {
            brushType = this.savedBrushType;
        }

        setPaintBrushType(brushType);
    }

    /**
     * @param groupId  相同的 groupId 将进行互斥（即，仅能1个被选中）
     * @param orientation VERTICAL ，表身体，则无fixed限制；HORIZONTAL：嵌套进【矩形，圆形】选中区域，weight == 1
     */
    public final void addRadioButton(final ViewGroup container,
                                final int groupId,
                                final int btnId,
                                final Drawable drawable,
                                final int orientation,
                                final boolean checked) {

        // Each button sits centered, 30 dp square, in its own FrameLayout. The container lays out
        // that frame, and the frame carries the enlarged touch area.
        ViewGroup parent = new FrameLayout(getContext());
        RadioButton btn = new RadioButton(getContext());
        btn.setButtonDrawable(null);
        btn.setBackground(drawable);
        // The listener is set before setChecked, so a button added checked runs onCheckedChanged
        // right away and its tool takes effect during this call.
        btn.setOnCheckedChangeListener(this);
        btn.setOnClickListener(this);
        btn.setOnTouchListener(this);
        btn.setId(btnId);
        // onCheckedChanged reads this tag for mutual exclusion; buttons without it are not
        // grouped.
        btn.setTag(R.id.tag_radio_group_id, groupId);
        btn.setChecked(checked);
        if (checked) {
            checkedButtons.put(groupId, btn);
        }

        // Every layout change of the button recomputes the touch delegate, so the hit area follows
        // the frame's current size.
        btn.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                expandHitArea(PaintControlView.this, v);
            }
        });

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DisplayInfo.dpToPx(getContext(), 30), DisplayInfo.dpToPx(getContext(), 30));
        layoutParams.gravity = Gravity.CENTER;
        parent.addView(btn, layoutParams);
        LayoutParams layoutParams2;
        // In a horizontal bar each frame gets an equal share of the width; otherwise
        // createItemLayoutParams supplies vertical spacing.
        if (orientation == LinearLayout.HORIZONTAL) {
            layoutParams2 = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            layoutParams2.weight = 1;
        } else {
            layoutParams2 = createItemLayoutParams(container);
        }
        container.addView(parent, layoutParams2);
    }

    public final void addCheckBox(final ViewGroup container, final int chkId, final Drawable drawable) {
        ViewGroup parent = new FrameLayout(getContext());
        CheckBox chk = new CheckBox(getContext());
        chk.setButtonDrawable(null);
        chk.setBackground(drawable);
        chk.setOnCheckedChangeListener(this);
        chk.setId(chkId);
        chk.setChecked(false);
        if (colorButtonId == chkId) {
            // The color box reuses one scale animation listener, created on first use.
            chk.setOnTouchListener(getClickedScaleTouchListener());
        } else if (widthButtonId == chkId) {
            chk.setText("10");
            int textColor = getResources().getColor(R.color.gc_white);
            chk.setTextColor(textColor);
            chk.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        }

        FrameLayout.LayoutParams chkLayoutParams = new FrameLayout.LayoutParams(DisplayInfo.dpToPx(getContext(), 30), DisplayInfo.dpToPx(getContext(), 30));
        chkLayoutParams.gravity = Gravity.CENTER;
        parent.addView(chk, chkLayoutParams);

        chk.addOnLayoutChangeListener(new CheckBoxHitAreaListener(this));
        container.addView(parent, createItemLayoutParams(container));
    }

    /**
     * Closes the first showing popup it meets and unchecks its anchor if that is a check box, then
     * returns true; false means none was open. HashMap order is unspecified, but togglePopup
     * closes any open popup before showing another.
     */
    public final boolean dismissPopups() {
        for (PopupHolder holder : popups.values()) {
            boolean dismiss = holder.window.isShowing();
            if (dismiss) {
                holder.window.dismiss();
            }

            if (dismiss) {
                View v = findViewById(holder.anchorId);
                // Unchecking a color or width box fires onCheckedChanged, which calls togglePopup
                // with GONE for a window already closed. The pen popup's anchor is a radio button,
                // so it stays checked.
                if (v instanceof CheckBox) {
                    ((CheckBox) v).setChecked(false);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * VISIBLE opens, GONE closes and a negative value toggles; other values do nothing. anchor is
     * the button's frame, so its top is relative to this bar. The width popup needs paintView set.
     */
    public final void togglePopup(int id, View anchor, int visibility) {
        PopupHolder holder = popups.get(id);
        if (null == holder) {

            PopupWindow popupWindow = null;
            if (widthButtonId == id) {

                // The arrow is centered on the anchor's middle, and the popup is placed at this
                // bar's screen top, so both use the same coordinates. Example: anchor top 120 and
                // height 60 give 150; an arrow 20 tall then gets a top margin of 140.
                int top = anchor.getTop();
                int arrowTopMargin = top + anchor.getHeight() / 2;

                popupWindow = new PopupWindow();
                SeekBar seekBar = new SeekBar(getContext());
                // Rotated -90 so it runs vertically. It is laid out as wide as this bar is tall,
                // so after rotation it spans the popup's height.
                seekBar.setRotation(-90);
                seekBar.setMax(100);
                // Progress is width minus 1, so a width of 10 starts at 9; the cast drops any
                // fraction.
                int curBrushWidth = (int) (paintView.getPaintBrushWidth() - 1.0f);
                seekBar.setProgress(curBrushWidth);
                seekBar.setOnSeekBarChangeListener(new BrushWidthListener(this));

                ViewGroup viewGroup = new RelativeLayout(getContext());
                ImageView imageView = new ImageView(getContext());
                imageView.setImageResource(R.drawable.ic_popup_arrow);
                imageView.setId(View.generateViewId());

                RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                layoutParams3.topMargin = arrowTopMargin -  imageView.getDrawable().getIntrinsicHeight() / 2;
                viewGroup.addView(imageView, layoutParams3);

                FrameLayout frameLayout = new FrameLayout(getContext());
                frameLayout.setBackgroundColor(getResources().getColor(R.color.gc_black_alpha_88));
                RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // The panel fills the space left of the arrow, so the arrow sits on the popup's
                // right edge.
                layoutParams2.addRule(RelativeLayout.LEFT_OF, imageView.getId());
                viewGroup.addView(frameLayout, layoutParams2);

                FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(getHeight(), ViewGroup.LayoutParams.MATCH_PARENT);
                frameLayoutParams.gravity = Gravity.CENTER;
                frameLayout.addView(seekBar, frameLayoutParams);

                popupWindow.setHeight(getHeight());
                popupWindow.setWidth(DisplayInfo.dpToPx(getContext(), 60));
                popupWindow.setContentView(viewGroup);

            } else if (colorButtonId == id) {

                int top = anchor.getTop();
                int arrowTopMargin = top + anchor.getHeight() / 2;

                popupWindow = new PopupWindow();
                ViewGroup viewGroup = new RelativeLayout(getContext());
                ImageView imageView = new ImageView(getContext());
                imageView.setImageResource(R.drawable.ic_popup_arrow);
                imageView.setId(View.generateViewId());

                RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                layoutParams3.topMargin = arrowTopMargin -  imageView.getDrawable().getIntrinsicHeight() / 2;
                viewGroup.addView(imageView, layoutParams3);

                LinearLayout linearLayout = new LinearLayout(getContext());
                linearLayout.setBackgroundColor(getResources().getColor(R.color.gc_black_alpha_88));
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams2.addRule(RelativeLayout.LEFT_OF, imageView.getId());
                viewGroup.addView(linearLayout, layoutParams2);

                ColorSwatchListener colorClickListener = new ColorSwatchListener();
                linearLayout.setPadding(2, 2, 2, 2);
                LinearLayout.LayoutParams childLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayInfo.dpToPx(getContext(), 30));
                int childPadding = DisplayInfo.dpToPx(getContext(), 2);

                final int lastColorIndex = colors.length-1;
                for (int i=0; i<colors.length; i++) {
                    ImageView childView = new ImageView(getContext());
                    ColorDrawable colorDrawable = new ColorDrawable(colors[i]);
                    childView.setImageDrawable(colorDrawable);
                    childView.setPadding(childPadding, childPadding, childPadding, childPadding);
                    childView.setBackgroundResource(R.drawable.selector_color_swatch);

                    // The last swatch starts highlighted, but that only marks it; the brush color
                    // is set only when a swatch is clicked.
                    if (i == lastColorIndex) {
                        childView.setSelected(false);
                        colorClickListener.selectedView = childView;
                        childView.setSelected(true);
                    }
                    childView.setTag(R.id.tag_selected_color_index, i);
                    childView.setOnClickListener(colorClickListener);

                    linearLayout.addView(childView, childLayoutParams);
                }

                popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setWidth(DisplayInfo.dpToPx(getContext(), 60));
                popupWindow.setContentView(viewGroup);


            } else if (penButtonId == id) {

                int top = anchor.getTop();
                int arrowTopMargin = top + anchor.getHeight() / 2;

                popupWindow = new PopupWindow();
                ViewGroup viewGroup = new RelativeLayout(getContext());
                ImageView imageView = new ImageView(getContext());
                imageView.setImageResource(R.drawable.ic_popup_arrow);
                imageView.setId(View.generateViewId());

                RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                layoutParams3.topMargin = arrowTopMargin -  imageView.getDrawable().getIntrinsicHeight() / 2;
                viewGroup.addView(imageView, layoutParams3);

                ViewGroup linearLayout = new LinearLayout(getContext());
                linearLayout.setBackgroundColor(getResources().getColor(R.color.gc_black_alpha_88));
                ((LinearLayout) linearLayout).setOrientation(LinearLayout.VERTICAL);

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.LEFT_OF, imageView.getId());

                viewGroup.addView(linearLayout, layoutParams);
                // Adding line as checked fires onCheckedChanged, so building this popup sets brush
                // type 1 and makes 1 the default.
                addRadioButton(linearLayout, 4, lineButtonId, getResources().getDrawable(R.drawable.selector_paint_line), LinearLayout.VERTICAL, true);
                addRadioButton(linearLayout, 4, dashButtonId, getResources().getDrawable(R.drawable.selector_paint_dash), LinearLayout.VERTICAL, false);

                popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setWidth(DisplayInfo.dpToPx(getContext(), 60));
                popupWindow.setContentView(viewGroup);
            }

            int[] location = new int[2];
            getLocationOnScreen(location);

            // With TOP|RIGHT gravity the x offset counts from the window's right edge, so the
            // popup's right edge sits this bar's width minus 8 dp in from it. y is this bar's
            // screen top, and both are fixed when the holder is made.
            final int xOffset = getWidth() - DisplayInfo.dpToPx(getContext(), 8);
            holder = new PopupHolder(popupWindow, id, xOffset, location[1]);
            popups.put(id, holder);
        }

        boolean hide = (View.GONE == visibility); // 0: show, 8: hide, else : toggle

        // Shows only a closed window, for VISIBLE or a negative value. Opening first closes
        // whatever popup was open and unchecks its check box.
        if (
                (View.VISIBLE == visibility && !holder.window.isShowing())
                || (visibility < 0 && !holder.window.isShowing())
                ) {

            dismissPopups();

            holder.window.showAtLocation(anchor, holder.gravity, holder.xOffset, holder.yOffset);
        } else if (hide || (visibility < 0 && holder.window.isShowing())) {
            holder.window.dismiss();
        }
    }

    /**
     * The first item in a container gets a 15 dp top margin, and every item gets a 15 dp bottom
     * margin. Example: three items give 15 dp above the first and 15 dp below each.
     */
    public final LayoutParams createItemLayoutParams(ViewGroup container) {
        LayoutParams layoutParams2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams2.topMargin = container.getChildCount() == 0 ? DisplayInfo.dpToPx(getContext(), 15) : 0;
        layoutParams2.bottomMargin = DisplayInfo.dpToPx(getContext(), 15);
        return layoutParams2;
    }

    /**
     * Grows the view's hit rectangle by half the gap between it and its frame, and routes touches
     * in that area to the view through the frame's TouchDelegate. Both gaps are measured against
     * the frame's width. Example: a frame 90 px wide and a 30 px button add 30 px on every side.
     */
    public static void expandHitArea(PaintControlView controlView, final View view) {
        Rect bounds = new Rect();
        view.getHitRect(bounds);
        ViewGroup parentView = (ViewGroup) view.getParent();
        int horizontal = (parentView.getWidth() - view.getWidth()) / 2;
        int vertical = (parentView.getWidth() - view.getHeight()) / 2;
        bounds.left -= horizontal;
        bounds.right += horizontal;
        bounds.top -= vertical;
        bounds.bottom += vertical;
        parentView.setTouchDelegate(new TouchDelegate(bounds, view));
    }

    private ClickScaleTouchListener getClickedScaleTouchListener() {
        if (clickScaleListener == null) {
            clickScaleListener = new ClickScaleTouchListener();
        }

        return clickScaleListener;
    }

    /**
     * Runs for every check change, including unchecks made from inside this method. When a grouped
     * button is checked, the earlier one is unchecked first, which re-enters this method with
     * false before the new button's branch runs.
     */
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // 当按钮同组时，依据其组id，将之前的选中状态清除
        if (isChecked) {
            Object groupId = buttonView.getTag(R.id.tag_radio_group_id);
            if (groupId != null) {
                CompoundButton lastChecked = checkedButtons.get(groupId);
                if (lastChecked != null) {
                    lastChecked.setChecked(false);
                }

                // The tag holds an Integer, so parsing its string yields the same key used in the
                // lookup above.
                checkedButtons.put(Integer.parseInt(groupId.toString()), buttonView);
            }
        }

        int id = buttonView.getId();

        if ((penButtonId == id)  && isChecked) {

            setTouchModel(2);
            setPaintBrushType(this.defaultBrushType);
        } else if ((moveButtonId == id) && isChecked) {

            setTouchModel(1);
            // do nothing!
        } else if ((markerButtonId == id) && isChecked) {

            setTouchModel(2);
            setPaintBrushType(6);
        } else if (shapeButtonId == id) {

            // Shape also reacts to unchecking: hiding the bar stores the chosen shape and switches
            // back to the pen type.
            if (isChecked) {
                setTouchModel(2);
            }
            setShapeSelectViewVisible(isChecked ? View.VISIBLE : View.GONE);
        } else if ((lineButtonId == id) && isChecked) {

            // Line and dash also replace the default, which pen and a hiding shape bar return to.
            setPaintBrushType(1);
            this.defaultBrushType = 1;
        } else if ((dashButtonId == id) && isChecked) {
            setPaintBrushType(7);
            this.defaultBrushType = 7;
        } else if ((colorButtonId == id) || (widthButtonId == id)) {

            int visibility = isChecked ? VISIBLE : GONE;
            // The popup is anchored to the check box's frame, not the box itself.
            togglePopup(id, (View) buttonView.getParent(), visibility);
        } else if ((rectButtonId == id) && isChecked) {

            setPaintBrushType(4);
        } else if ((arrowButtonId == id) && isChecked) {

            setPaintBrushType(2);
        } else if ((circleButtonId == id) && isChecked) {

            setPaintBrushType(3);
        } else if ((triangleButtonId == id) && isChecked) {

            setPaintBrushType(5);
        }

    }

    private int getPaintBrushType() {
        return paintView == null ? -1 : paintView.getPaintBrushType();
    }

    /**
     * Writes straight through when a view is attached; otherwise it stores the value for
     * setPaintView.
     */
    private void setPaintBrushType(int paintBrushType) {
        if (paintView != null) {
            paintView.setPaintBrushType(paintBrushType);
        } else {
            this.paintBrushType = paintBrushType;
        }
    }

    private void setTouchModel(int touchModel) {
        if (paintView != null) {
            paintView.setTouchModel(touchModel);
        } else {
            this.touchModel = touchModel;
        }
    }

    public void setContentView(View view) {

    }

    public void setContentView(int layoutResID) {

    }

    @Override
    public final boolean onBackPressed() {
        // True means a popup was closed, so the caller can treat the back press as handled.
        return dismissPopups();
    }

    @Override
    public final void onClick(View v) {

    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {

        int id = v.getId();
        // Every radio button gets this listener, but only pen acts. On release, the checked state
        // read is from before the click toggles it. The first tap only checks pen; a tap on an
        // already checked pen opens or closes the style popup.
        if (penButtonId == id) {

            int action = event.getAction();
            if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && ((CompoundButton) v).isChecked()) {

                int visibility = -1; // 依据显示情况，进行 自适应开关
                togglePopup(id, (View) v.getParent(), visibility);

                // true: 消费掉点击事件，点击效果不明显；
                // false := 点击按钮后，pop出选项本省~
                return false;
            }
        }

        return false;
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // An open width, color or pen style popup is closed with its host.
        dismissPopups();
        // Hiding a showing shape bar also stores the current shape type and switches to the
        // default brush. A bar never built or already hidden is left alone.
        if (shapeLayout != null && View.VISIBLE == shapeLayout.getVisibility()) {
            setShapeSelectViewVisible(View.GONE);
        }
    }

    /**
     * Holds a popup and where to show it: gravity fixed at TOP|RIGHT, offsets fixed when built.
     * anchorId lets dismissPopups find the button to uncheck.
     */
    public static final class PopupHolder {
        public final PopupWindow window;
        public final int anchorId;
        public final int gravity;
        public final int xOffset;
        public final int yOffset;

        public PopupHolder(PopupWindow window, final int anchorId, final int xOffset, final int yOffset) {
            this.window = window;
            this.anchorId = anchorId;
            this.gravity = Gravity.TOP | Gravity.RIGHT;
            this.xOffset = xOffset;
            this.yOffset = yOffset;
        }
    }

    /**
     * 颜色选择器点击监听
     */
    public final class ColorSwatchListener implements View.OnClickListener {
        /**
         * Swatch now highlighted; togglePopup sets it to the last swatch.
         */
        public View selectedView = null;

        @Override
        public final void onClick(View view) {
            // Moves the highlight, then tints the color box's background with the chosen color
            // using SRC_ATOP, so only its drawn pixels change. Finally it sets the brush color,
            // which needs paintView set.
            if (selectedView != null) {
                selectedView.setSelected(false);
            }
            view.setSelected(true);
            selectedView = view;

            int index = (int) view.getTag(R.id.tag_selected_color_index);
            PaintControlView.this.findViewById(colorButtonId).getBackground().setColorFilter(colors[index], PorterDuff.Mode.SRC_ATOP);
            paintView.setPaintBrushColor(colors[index]);
        }
    }

    /**
     * 点击时的缩放动画
     */
    public static final class ClickScaleTouchListener implements OnTouchListener {

        @Override
        public final boolean onTouch(View v, MotionEvent event) {
            // Scales the view to 110% over 50 ms on press and back on release or cancel. Returning
            // false lets the check box still toggle.
            ViewPropertyAnimator animator;
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    animator = v.animate().scaleX(1.1f).scaleY(1.1f).setDuration(50);
                    animator.start();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    animator = v.animate().scaleX(1f).scaleY(1f).setDuration(50);
                    animator.start();
                    break;
            }

            return false;
        }

    }

}
