/*
 * Shows one countdown item passed as the "CountDownItem" argument: its name as title and text, its
 * target day text, its description and the days left or passed. The edit button opens
 * AddOrEditCountDownItemFragment with the same item, and the right title button asks before
 * deleting. Replies keyed "db_operate_action" drive the rest of the screen. A successful 289
 * closes it, and a successful 257 queries the item again by id with event 305. A successful 305
 * replaces countDownItem and redraws the views through refreshViews.
 */
package org.ixrotor.dike.app.ixralor.module.countdown.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

import event.MessageEvent;

import app.dialog.MessageDialog;

import org.ixrotor.dike.app.ixralor.R;
import org.ixrotor.dike.app.ixralor.framework.base.ui.fragments.base.BaseTitleFragment;

import permission.PermissionHelper;

import request.Request;
import request.RequestManager;

import model.CountDownItem;

public class CountDownItemDetailFragment extends BaseTitleFragment implements View.OnClickListener {
    /**
     * Set in onPrepare from the arguments and replaced after a 305 reply. onInitView reads its
     * name right away, so this screen expects the argument to be present.
     */
    public CountDownItem countDownItem;
    public TextView nameView;
    public TextView targetDayView;
    public TextView desView;
    public TextView gapLabelView;
    public TextView gapView;

    @Override
    public final void onInitView(@Nullable Bundle savedInstanceState, @NonNull View contentView, int position) {
        super.onInitView(savedInstanceState, contentView, position);
        setTitle(countDownItem.name);
        showLeftButton();
        setLeftIconBack();
        setRightVisibility(View.VISIBLE);
        // The right icon leads to onRightClicked, which opens the delete dialog.
        setRightIcon(R.drawable.ic_dot_horizontal);

        contentView.findViewById(R.id.id_countdown_edit_btn).setOnClickListener(this);

        nameView = contentView.findViewById(R.id.id_countdown_item_name_tv);
        targetDayView = contentView.findViewById(R.id.id_countdown_add_item_target_day_value_tv);
        desView = contentView.findViewById(R.id.id_countdown_item_des_tv);
        gapLabelView = contentView.findViewById(R.id.id_countdown_item_gap_label_tv);
        gapView = contentView.findViewById(R.id.id_countdown_item_gap_tv);

        // The views are looked up first because refreshViews writes into all five of them.
        refreshViews();
    }

    @Override
    public final void onRightClicked() {
        // The tag "delete_item" is what onButtonClick matches, and only btnActionType 1 sends the
        // delete.
        showDialog(getResources().getString(R.string.warning_title),"是否要删除当前倒数日？",new String[]{"取消","确认"},"delete_item");
    }

    @Override
    public final int getContentLayoutId() {
        return R.layout.fragment_countdown_detail;
    }

    @Override
    public final void onPrepare(@Nullable Bundle savedInstanceState) {
        super.onPrepare(savedInstanceState);
        Bundle args = getArguments();
        if (null!=args){
            countDownItem = args.getParcelable("CountDownItem");
        }
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (R.id.id_countdown_edit_btn == id){
            Bundle bundle = new Bundle();
            // The same item goes into the new bundle. This screen does not reload here; it updates
            // when the 257 reply arrives in onMessageEvent.
            bundle.putParcelable("CountDownItem",countDownItem);
            PermissionHelper.startFragment(AddOrEditCountDownItemFragment.class,bundle);
        }
    }

    @Override
    public final void onButtonClick(MessageDialog dialog, Object tag, Map<String, Object> data, int btnActionType) {
        if ("delete_item".equals(tag)){
            if (1 == btnActionType){
                // Sync event 289 carries the item itself, and the reply closes this screen when
                // its result is 1.
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.key = "db_operate_action";
                requestBuilder.event = 289;
                requestBuilder.sync = true;
                requestBuilder.params = new Object[]{countDownItem};
                RequestManager.getInstance().submit(requestBuilder);
            }
        }
    }

    @Override
    public final boolean onMessageEvent(MessageEvent event) {
        if ("db_operate_action".equals(event.key)){
            if (289==event.what){
                // Every path returns false, so none of these events is reported as handled.
                if(1==event.result) handleBackPressed();
            } else if (257==event.what){
                if (1==event.result){
                    // the item was edited, query it again by id
                    Request.Builder requestBuilder = new Request.Builder();
                    requestBuilder.key = "db_operate_action";
                    requestBuilder.event = 305;
                    requestBuilder.sync = true;
                    // Event 305 sends only the id, and its reply is handled in the branch below.
                    requestBuilder.params = new Object[]{countDownItem.id};
                    RequestManager.getInstance().submit(requestBuilder);
                }
            } else if (305==event.what){
                if (1==event.result){
                    // The item is replaced by the reply's argument rather than updated in place,
                    // so the views are refreshed right after.
                    countDownItem = event.getArg(CountDownItem.class, -1);
                    refreshViews();
                }
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Three cases by getDaysLeft: a positive count in blue with the label "还有"; zero as "今天" with
     * the label hidden; a negative count as its absolute value in red with the label "已过". Example:
     * -3 shows "3天".
     */
    public final void refreshViews(){
        nameView.setText(countDownItem.name);
        targetDayView.setText(countDownItem.getTargetDayText());
        desView.setText(countDownItem.des);

        // Positive and negative counts share one layout: a bold number at 120 with dip true, then
        // "天" at the main_text_size_middle dimension in pixels, with dip false.
        int days = countDownItem.getDaysLeft();
        if (days > 0){
            SpannableString spannableString = new SpannableString(String.valueOf(days));
            spannableString.setSpan(new AbsoluteSizeSpan(120,true),0,spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD),0,spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(0xff_41_69_e1),0,spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            SpannableString spannableString2 = new SpannableString("天");
            spannableString2.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen.main_text_size_middle),false),0,spannableString2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(spannableString).append(spannableString2);
            gapView.setText(builder);
            gapLabelView.setVisibility(View.VISIBLE);
            gapLabelView.setText("还有");
        } else if(days == 0){
            // INVISIBLE keeps the label's space in the layout. "今天" is drawn at 100 dip, smaller
            // than the 120 dip numbers.
            gapLabelView.setVisibility(View.INVISIBLE);
            SpannableString spannableString = new SpannableString("今天");
            spannableString.setSpan(new AbsoluteSizeSpan(100,true),0,spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD),0,spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(0xff_41_69_e1),0,spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            gapView.setText(spannableString);
        } else {
            SpannableString spannableString = new SpannableString(String.valueOf(Math.abs(days)));
            spannableString.setSpan(new AbsoluteSizeSpan(120,true),0,spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD),0,spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // This red comes from the main_color_red resource, while the other branches use a
            // fixed color value.
            spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.main_color_red)),0,spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            SpannableString spannableString2 = new SpannableString("天");
            spannableString2.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen.main_text_size_middle),false),0,spannableString2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(spannableString).append(spannableString2);
            gapView.setText(builder);
            // The label is made VISIBLE here and in the positive branch because the zero branch
            // may have hidden it during an earlier refresh.
            gapLabelView.setVisibility(View.VISIBLE);
            gapLabelView.setText("已过");
        }
    }
}
