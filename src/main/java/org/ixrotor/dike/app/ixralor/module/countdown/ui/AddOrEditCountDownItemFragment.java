/*
 * Lets the user enter a name, description and target date for a countdown item, starting either
 * from a new item dated now or from the one passed as the "CountDownItem" argument. onInitView
 * reads isNew and countDownItem, so onPrepare must run first. Tapping the date row opens
 * CountDownDatePickerDialog, whose callback writes the date and calendar type back into the item.
 * Saving submits event 257 and deleting submits event 289, each carrying the item object itself.
 * onMessageEvent then shows the result and leaves the screen when the matching reply has result 1.
 */
package org.ixrotor.dike.app.ixralor.module.countdown.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Calendar;
import java.util.Map;

import event.MessageEvent;

import app.dialog.MessageDialog;

import app.common.MessageSink;

import app.media.storage.ImageStore;

import org.ixrotor.dike.app.ixralor.R;
import org.ixrotor.dike.app.ixralor.framework.base.ui.fragments.base.BaseTitleFragment;

import request.Request;
import request.RequestManager;

import model.CountDownItem;

import lunar.LunarUtil;

import lunar.LunarTable;

/**
 * Form for adding or changing one countdown item. onPrepare decides between add and edit
 * from the "CountDownItem" argument. The form writes into that same object, and both requests send
 * it.
 */
public class AddOrEditCountDownItemFragment extends BaseTitleFragment implements View.OnClickListener{
    public TextView dateValueView;
    public EditText nameEdit;
    public EditText desEdit;
    public Button deleteButton;

    /**
     * Set in onPrepare, and false only when an item arrived in the arguments. It chooses the
     * title, whether the delete button shows, and the toast wording.
     */
    public boolean isNew = true;
    public CountDownItem countDownItem;

    @Override
    public final int getContentLayoutId() {
        return R.layout.fragment_countdown_item_add;
    }

    @Override
    public final void onInitView(@Nullable Bundle savedInstanceState, @NonNull View contentView, int position) {
        super.onInitView(savedInstanceState, contentView, position);
        setTitle(isNew ? "添加目标日" : "修改目标日");
        showLeftButton();
        setLeftIconBack();

        contentView.findViewById(R.id.id_countdown_add_item_target_day_layout).setOnClickListener(this);
        contentView.findViewById(R.id.id_countdown_add_sure_btn).setOnClickListener(this);
        deleteButton = contentView.findViewById(R.id.id_countdown_delete_btn);
        dateValueView = contentView.findViewById(R.id.id_countdown_add_item_target_day_value_tv);
        nameEdit = contentView.findViewById(R.id.id_countdown_add_item_name_et);
        desEdit = contentView.findViewById(R.id.id_countdown_add_item_des_et);

        // INVISIBLE rather than GONE keeps the button's space in the layout while adding.
        deleteButton.setVisibility(isNew ? View.INVISIBLE : View.VISIBLE);
        deleteButton.setOnClickListener(this);

        updateDateText();

        // Empty values are not written, so the fields stay as the layout defines them.
        String name = countDownItem.name;
        if (!TextUtils.isEmpty(name)) nameEdit.setText(name);
        String des = countDownItem.des;
        if (!TextUtils.isEmpty(des)) desEdit.setText(des);
    }

    /**
     * Builds text of the form label-year-month-day. For calendarType 1 it shows a lunar label, the
     * lunar year with its GanZhi, the month name and the day name. For any other type it shows a
     * Gregorian label and the date as yyyy-MM-dd. It needs countDownItem and its targetDate to be
     * set.
     */
    public final void updateDateText(){
        String dateText;
        StringBuilder builder = new StringBuilder();
        if (1==countDownItem.calendarType){
            Calendar selectCalendar = Calendar.getInstance();
            selectCalendar.setTime(countDownItem.targetDate);
            // Calendar.MONTH is zero based, hence the +1 before the conversion. The result holds
            // the lunar year, month and day in slots 0 to 2, and slot 3 is read below as a leap
            // flag.
            int[] lunar = LunarTable.toLunar(selectCalendar.get(Calendar.YEAR),
                    selectCalendar.get(Calendar.MONTH)+1,
                    selectCalendar.get(Calendar.DATE));
            int lunarYear = lunar[0];
            int lunarMonth = lunar[1];
            int lunarDay = lunar[2];
            int leapMonth = LunarUtil.getLeapMonth(lunarYear);

            builder.append("农历");
            builder.append("-");
            builder.append(String.format("%d(%s)",lunarYear,LunarUtil.getYearGanZhi(lunarYear)));
            builder.append("-");

            String monthStr;
            if (leapMonth > 0) {
                // the leap month and every month after it are shifted by one in a year with a leap month
                boolean isRuyue = lunarMonth > leapMonth || (lunarMonth == leapMonth && 1 == lunar[3]);
                // Example with leapMonth 4: month 5 is passed as 6, and month 4 with lunar[3]
                // equal to 1 is passed as 5. A plain month 4 or month 3 passes unchanged.
                monthStr = LunarUtil.getMonthName(lunarYear, isRuyue ? lunarMonth + 1 : lunarMonth);
            } else {
                monthStr = LunarUtil.getMonthName(lunarYear, lunarMonth);
            }
            builder.append(monthStr);
            builder.append("-");
            dateText = LunarUtil.getDayName(lunarDay);
        } else {
            builder.append("公历");
            builder.append("-");
            dateText = ImageStore.formatTime(countDownItem.targetDate.getTime(), "yyyy-MM-dd");
        }
        builder.append(dateText);
        dateValueView.setText(builder.toString());
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        // Only an empty name blocks saving, and an empty description is still stored. The name and
        // description are written into countDownItem before the request is sent, so the object
        // holds the new values whatever the reply says.
        if (R.id.id_countdown_add_sure_btn == id){
            boolean legal = true;

            String name = nameEdit.getText().toString();
            if (TextUtils.isEmpty(name)){
                Toast.makeText(getContext(), "请输入目标日标题", Toast.LENGTH_SHORT).show();
                legal = false;
            } else {
                countDownItem.name = name;
                String des = desEdit.getText().toString();
                countDownItem.des = des;
            }

            if (legal) {
                // The request is sync, uses the key "db_operate_action" and has the item as its
                // only parameter. The reply comes back to onMessageEvent under the same key.
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.key = "db_operate_action";
                requestBuilder.event = 257;
                requestBuilder.sync = true;
                requestBuilder.params = new Object[]{countDownItem};
                RequestManager.getInstance().submit(requestBuilder);
            }
        } else if (R.id.id_countdown_add_item_target_day_layout == id){
            // The dialog opens on the item's current millis and calendar type. The callback
            // changes targetDate in place through setTime instead of replacing the Date, then
            // redraws the text.
            CountDownDatePickerDialog dialog = new CountDownDatePickerDialog(getBaseActivity(), countDownItem.targetDate.getTime(),countDownItem.calendarType,new CountDownDatePickerDialog.DateSelectListener() {
                @Override
                public void onDateSelected(CountDownDatePickerDialog dialog, long date, int calendarType) {
                    countDownItem.calendarType = calendarType;
                    countDownItem.targetDate.setTime(date);
                    updateDateText();
                }
            });
            dialog.show();
        } else if (R.id.id_countdown_delete_btn == id){
            showDialog(getResources().getString(R.string.warning_title),"是否要删除当前倒数日？",new String[]{"取消","确认"},"delete_item");
        }
    }

    @Override
    public final void onButtonClick(MessageDialog dialog, Object tag, Map<String, Object> data, int btnActionType) {
        // The tag "delete_item" matches the dialog shown on delete, and only btnActionType 1 sends
        // event 289.
        if ("delete_item".equals(tag)){
            if (1 == btnActionType){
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
    public final void onPrepare(@Nullable Bundle savedInstanceState) {
        super.onPrepare(savedInstanceState);
        // With no arguments, or no parcelable under "CountDownItem", a new item dated now is
        // created and the screen is in add mode.
        Bundle args = getArguments();
        if (null!=args){
            countDownItem = args.getParcelable("CountDownItem");
        }
        if (null == countDownItem) {
            isNew = true;
            countDownItem = new CountDownItem();
            countDownItem.targetDate = Calendar.getInstance().getTime();
        } else {
            isNew = false;
        }
    }

    @Override
    public final boolean onMessageEvent(MessageEvent event) {
        // Returns false on every path. A failed save shows the failure toast and stays on the
        // screen. A successful 257 or 289 falls through to handleBackPressed, and other events
        // with this key are ignored.
        if ("db_operate_action".equals(event.key)){
            if (257==event.what){
                if (1==event.result){
                    new MessageSink(getContext(),isNew?"添加成功":"修改成功",Toast.LENGTH_LONG).show();
                }else {
                    new MessageSink(getContext(),isNew?"添加失败":"修改失败",Toast.LENGTH_LONG).show();
                    return false;
                }
            } else if (289==event.what){
                if(1!=event.result){
                    return false;
                }
            } else {
                return false;
            }
            handleBackPressed();
        }
        return false;
    }
}
