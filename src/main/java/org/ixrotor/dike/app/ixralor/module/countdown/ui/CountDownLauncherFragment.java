/*
 * Lists countdown items through an EventSink adapter and shows one chosen item in a header above
 * the list. onPrepare creates and starts the adapter, and its onRefresh callback submits event
 * 273. onMessageEvent takes that reply, hands the list to the adapter and fills the header, or
 * shows defaultShowView when the list is empty. Clicking an item opens CountDownItemDetailFragment
 * with that item. The right title button opens AddOrEditCountDownItemFragment without arguments,
 * and successful 289 or 257 replies ask the adapter's controller to update.
 */
package org.ixrotor.dike.app.ixralor.module.countdown.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import item.ItemHolder;

import java.util.List;
import java.util.Objects;

import event.MessageEvent;

import app.common.MessageSink;

import app.util.DisplayInfo;

import org.ixrotor.dike.app.ixralor.R;
import org.ixrotor.dike.app.ixralor.framework.base.ui.fragments.base.BaseModuleLauncherFragment;

import permission.PermissionHelper;

import request.Request;
import request.RequestManager;

import model.CountDownItem;

import holder.CountDownHeaderHolder;
import holder.CountDownItemHolder;

import adapter.EventSink;

/**
 * Home list of countdown items plus a header for one chosen item. The adapter is built in
 * onPrepare, so it exists before onInitView attaches it.
 */
public class CountDownLauncherFragment extends BaseModuleLauncherFragment {
    public TextView titleView;
    public TextView subtitleView;
    public TextView daysView;
    public TextView targetView;
    public TextView defaultShowView;

    /**
     * Created in onPrepare and shared by the callback and onMessageEvent. Its spacing is 10 dp in
     * pixels and its color is content_background_color.
     */
    public EventSink<CountDownItem> itemAdapter;

    @Override
    public final int getContentLayoutId() {
        return R.layout.fragment_countdown_home;
    }

    @Override
    public final void onInitView(@Nullable Bundle savedInstanceState, @NonNull View contentView, int position) {
        super.onInitView(savedInstanceState, contentView, position);
        setTitle("目标日");
        showLeftButton();
        setLeftIconBack();
        setRightVisibility(View.VISIBLE);
        setRightIcon(R.drawable.ic_add);


        // The adapter is attached to the view only when position is 0.
        if (position == 0) itemAdapter.attach(contentView);

        // onMessageEvent writes into these header views, so a 273 reply with items needs
        // onInitView to have run first.
        titleView = contentView.findViewById(R.id.id_title_tv);
        subtitleView = contentView.findViewById(R.id.id_subtitle_tv);
        daysView = contentView.findViewById(R.id.id_days_tv);
        targetView = contentView.findViewById(R.id.id_target_tv);
        defaultShowView = contentView.findViewById(R.id.id_default_show_tv);
    }

    @Override
    public final void onPrepare(@Nullable Bundle savedInstanceState) {
        super.onPrepare(savedInstanceState);
        itemAdapter = new EventSink<>();
        itemAdapter.spacing = DisplayInfo.dpToPx(getContext(),10);
        itemAdapter.color = getContext().getResources().getColor(R.color.content_background_color);
        // Supplies the adapter with a context, the click handler, the holder class for each view
        // type, the tag and the refresh action.
        itemAdapter.callback = new EventSink.Callback<CountDownItem>() {
                                   @Override
                                   public Context getContext() {
                                   return CountDownLauncherFragment.this.getContext();
                               }

                               @Override
                               public void onItemClick(View v, Object data) {
                                   CountDownItem item = (CountDownItem) data;
                                   Bundle bundle = new Bundle();
                                   bundle.putParcelable("CountDownItem",item);
                                   PermissionHelper.startFragment(CountDownItemDetailFragment.class,bundle);
                               }

                               @Override
                               public SparseArray<Class<? extends ItemHolder>> getViewTypes() {
                                   SparseArray<Class<? extends ItemHolder>> viewTypes = new SparseArray<>();
                                   // Keys 0 and 1 map to the header holder and the item holder
                                   // classes.
                                   viewTypes.put(0, CountDownHeaderHolder.class);
                                   viewTypes.put(1, CountDownItemHolder.class);
                                   return viewTypes;
                               }

                               @Override
                               public String getTag() {
                                   // Returns the outer fragment's tag value.
                                   return tag;
                               }

                               @Override
                               public void onRefresh(EventSink.Config config) {
                                   // Sends no parameters and ignores config. The whole list comes
                                   // back to onMessageEvent as event 273.
                                   Request.Builder requestBuilder = new Request.Builder();
                                   requestBuilder.key = "db_operate_action";
                                   requestBuilder.event = 273;
                                   requestBuilder.sync = true;
                                   RequestManager.getInstance().submit(requestBuilder);
                               }
                           };

        // start is called only after the spacing, color and callback are assigned.
        itemAdapter.start();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Throws NullPointerException if itemAdapter was never created.
        Objects.requireNonNull(itemAdapter);
    }

    @Override
    public final void onRightClicked() {
        // A null bundle leaves the edit screen with no "CountDownItem" argument, so it creates a
        // new item.
        PermissionHelper.startFragment(AddOrEditCountDownItemFragment.class,null);
    }

    @Override
    public final boolean onMessageEvent(MessageEvent event) {
        if ("db_operate_action".equals(event.key)){
            if (273==event.what){
                if (1==event.result){
                    // The list goes to the adapter even when it is null or empty. Position -1 is
                    // set on the config, as in the update branch below.
                    List<CountDownItem> countDownItems = event.getArg(List.class, -1);
                    EventSink.Config.Builder configBuilder = new EventSink.Config.Builder();
                    configBuilder.position = -1;
                    itemAdapter.submit(countDownItems, configBuilder.build());
                    if (null!=countDownItems && 0!=countDownItems.size()){
                        defaultShowView.setVisibility(View.INVISIBLE);

                        // the first item whose rank is positive is shown in the header
                        CountDownItem item = null;
                        // If no item has a positive getSortRank, the loop ends on the last item,
                        // and that item is shown. Example: ranks 0, 2, 1 select the second item,
                        // and ranks 0, 0 also select the second item.
                        for (int i=0,len=countDownItems.size();i<len;i++){
                            item = countDownItems.get(i);
                            if (item.getSortRank() > 0) break;
                        }
                        CharSequence charSequence;
                        // For 0 or more days the title reads "距离", the name in the fixed blue,
                        // then "还有". For negative days it reads the name in the fixed red, then
                        // "已过". daysView shows the absolute value, so -5 appears as "5" after
                        // "已过".
                        int days = item.getDaysLeft();
                        // Zero days (due today) takes the "还有" branch and shows 0.
                        if (days >= 0){

                            SpannableString spannableString = new SpannableString("距离");
                            spannableString.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen.main_text_size_middle),false),0,spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                            SpannableString spannableString2 = new SpannableString(item.name);
                            spannableString2.setSpan(new  ForegroundColorSpan(0xff_41_69_e1),0,spannableString2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                            SpannableString spannableString3 = new SpannableString("还有");
                            spannableString3.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen.main_text_size_middle),false),0,spannableString3.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                            SpannableStringBuilder builder = new SpannableStringBuilder();
                            builder.append(spannableString).append(spannableString2).append(spannableString3);
                            charSequence = builder;
                        } else {
                            SpannableString spannableString2 = new SpannableString(item.name);
                            spannableString2.setSpan(new  ForegroundColorSpan(0xff_d4_00_00),0,spannableString2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                            SpannableString spannableString3 = new SpannableString("已过");
                            spannableString3.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen.main_text_size_middle),false),0,spannableString3.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                            SpannableStringBuilder builder = new SpannableStringBuilder();
                            builder.append(spannableString2).append(spannableString3);
                            charSequence = builder;
                        }
                        titleView.setText(charSequence);
                        subtitleView.setText(item.des);
                        targetView.setText(String.format("目标日：%s", item.getTargetDayText()));
                        daysView.setText(String.valueOf(Math.abs(days)));
                    } else {
                        defaultShowView.setVisibility(View.VISIBLE);
                    }

                } else {
                    // On failure only the toast appears, and the list and header stay as they
                    // were.
                    new MessageSink(getContext(),"获取失败",Toast.LENGTH_LONG).show();
                }
                // Only the 273 reply is reported as handled; every other event returns false.
                return true;
            } else if (289==event.what || 257==event.what){
                if (1==event.result){
                    // A successful delete or save reply asks the controller to update with
                    // position -1, and a failed one changes nothing here.
                    EventSink.Controller controller = itemAdapter.getController();
                    EventSink.Config.Builder configBuilder = new EventSink.Config.Builder();
                    configBuilder.position = -1;
                    controller.update(configBuilder.build());
                }
            }
        }
        return false;
    }
}
