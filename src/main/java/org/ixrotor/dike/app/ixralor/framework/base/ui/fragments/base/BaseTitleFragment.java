/*
 * Base for fragments whose layout carries a title bar. onPrepare creates a TitleBar that reports
 * clicks to this fragment, and onInitView binds it to the view_base_title root. The setters then
 * find title bar views by id to change text, alignment, icons and visibility. Left-button clicks
 * go to onBackClicked and right-button clicks to onRightClicked. onDestroyView clears the bar's
 * views, and onDestroy drops the listener and the bar.
 */
package org.ixrotor.dike.app.ixralor.framework.base.ui.fragments.base;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatImageView;

import com.melsabex.view.widget.ClickImageView;

import app.util.DisplayInfo;

import org.ixrotor.dike.app.ixralor.R;

import title.TitleBar;

public abstract class BaseTitleFragment extends BaseFragment implements TitleBar.TitleBarListener {
    public TitleBar titleBar;

    /**
     * titleBar must have been created by onPrepare, since it is dereferenced without a check.
     */
    @Override
    public void onDestroy() {
        titleBar.listener = null;
        titleBar = null;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The TitleBar object outlives the view, so only its view references are dropped here, and
        // onInitView rebinds them.
        titleBar.views.clear();
        super.onDestroyView();
    }

    /**
     * Final, so subclasses, list ones included, all use the title layout.
     */
    @Override
    public final int getLayoutId() {
        return R.layout.view_base_title;
    }

    @Override
    public void onPrepare(final Bundle savedInstanceState) {
        titleBar = new TitleBar();
        titleBar.listener = this;
    }

    @Override
    public void onTitleBarViewClicked(View view) {
        // Any id other than the two standard buttons is ignored here.
        int id = view.getId();
        if (R.id.id_base_title_left_btn == id) {
            onBackClicked();
        } else if (R.id.id_base_title_right_btn == id) {
            onRightClicked();
        }
    }

    @Override
    public void onInitView(Bundle savedInstanceState, View root, int position) {
        titleBar.bindView(root);
    }

    public final void setTitle(String title) {
        titleBar.setTitle(title);
    }

    public final void setTitleLeftAligned() {
        // Left-aligns the label while keeping it vertically centred.
        titleBar.findView(R.id.id_base_title_label_tv, TextView.class).setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
    }

    public final void setLeftIconBack() {
        titleBar.findView(R.id.id_base_title_left_btn, ClickImageView.class).setImageResource(R.drawable.ic_back);
    }

    public final void setRightIcon(int iconRes) {
        titleBar.findView(R.id.id_base_title_right_btn, ClickImageView.class).setImageResource(iconRes);
    }

    public void onBackClicked() {
        // Goes through getBaseActivity, so it works even when detached, using the activity stack's
        // current activity.
        getBaseActivity().onBackPressed();
    }

    public void onRightClicked() {

    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE.
     */
    public final void setRightVisibility(int visible) {
        ClickImageView clickImageView = titleBar.findView(R.id.id_base_title_right_btn, ClickImageView.class);
        clickImageView.setVisibility(visible);
    }

    public final void showLeftButton() {
        titleBar.findView(R.id.id_base_title_left_btn, ClickImageView.class).setVisibility(View.VISIBLE);
    }

    /**
     * 添加导航右Icon
     */
    public final void addTitleIcon(int position,
                                   int id,
                                   @DrawableRes int iconRes) {
        // If the bar already has a view with this id, only its image changes and position is not
        // used.
        AppCompatImageView view = titleBar.findView(id, ClickImageView.class);
        if (view != null) {
            view.setImageResource(iconRes);
        } else {
            // create a 50dp square icon button and insert it into the title bar
            Context context = titleBar.getRootView().getContext();
            ClickImageView iconView = new ClickImageView(context);
            // Width and height are 50 dp converted to pixels for this context.
            int size = DisplayInfo.dpToPx(context, 50.0F);
            iconView.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            iconView.setClickedColor(context.getResources().getColor(R.color.gc_white_clicked));
            iconView.setNormalColor(context.getResources().getColor(R.color.gc_white));
            iconView.setDisabledColor(context.getResources().getColor(R.color.gc_white_clicked));
            iconView.setTextColor(context.getResources().getColorStateList(R.color.selector_color_white_grey));
            iconView.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.main_text_size_middle));
            iconView.setBackground(null);
            iconView.setImageResource(iconRes);
            iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // The new icon's clicks go to the title bar's click handling.
            iconView.setOnClickListener(titleBar);
            iconView.setId(id);
            // position is the child index in the bar layout; -1 appends, and an index past the
            // child count makes addView throw.
            titleBar.findView(R.id.id_base_title_bar_layout, LinearLayout.class).addView(iconView, position);
        }
    }
}
