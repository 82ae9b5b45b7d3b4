/*
 * Shows a three-wheel date picker with a lunar checkbox and hands the chosen date to a
 * DateSelectListener. setupViews builds year, month and day wheels on the EasyDateWheelPickView
 * and sets their starting rows from the picker's date. It then adds change listeners to the wheels
 * and lays them out in a row. The checkbox switches the picker's lunar mode. The complete button
 * reports the picker's calendar millis, with mode 1 for lunar or 0 otherwise, and then dismisses
 * the dialog.
 */
package org.ixrotor.dike.app.ixralor.module.countdown.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import app.util.LibUtils;
import androidx.annotation.NonNull;

import com.melsabex.view.widget.calendar.DayChangeListener;
import com.melsabex.view.widget.calendar.EasyDateWheelPickView;
import com.melsabex.view.widget.calendar.MonthChangeListener;
import com.melsabex.view.widget.calendar.YearChangeListener;

import java.util.Calendar;

import org.ixrotor.dike.app.ixralor.R;

import app.media.storage.ImageStore;
import app.util.DisplayInfo;

import wheel.WheelView;

import base.BaseDialog;

/**
 * Wheel date picker with a lunar toggle. The constructor only stores its arguments; setupViews
 * reads them when the dialog is built.
 */
public final class CountDownDatePickerDialog extends BaseDialog implements View.OnClickListener {

    public EasyDateWheelPickView datePicker;

    /**
     * A value of 1 starts both the picker and the checkbox in lunar mode; any other value starts
     * in Gregorian mode.
     */
    public int calendarType;

    /**
     * Written into the picker's select calendar in setupViews, before the wheels are built.
     */
    public long initialMillis;

    public CheckBox nongliCheckBox;

    public DateSelectListener listener;

    @Override
    public final int getLayoutId() {
        return R.layout.dialog_datepicker;
    }

    @Override
    public final void setupViews(Bundle savedInstanceState) {
        datePicker = findViewById(R.id.id_dialog_datepicker);
        datePicker.setTextSize(DisplayInfo.dpToPx(getContext(),6));
        // The start millis and the lunar mode are applied before the wheels exist and before the
        // row calculation below.
        Calendar calendar = datePicker.getSelectCalendar();
        calendar.setTimeInMillis(initialMillis);
        datePicker.setLunarMode(1==calendarType);

        // build the year, month and day wheels of the picker
        EasyDateWheelPickView picker = datePicker;
        // Each wheel shows five rows and does not wrap around. Its adapter is an inner class of
        // the picker and copies the picker's textSize. initialized is set only after all three
        // adapters are in place.
        picker.yearWheel = new WheelView(picker.getContext());
        picker.yearWheel.setTag("year");
        picker.yearWheel.setVisibleItems(5);
        picker.yearWheel.setCyclic(false);
        EasyDateWheelPickView.YearAdapter yearAdapter = picker.new YearAdapter(picker.getContext());
        picker.yearAdapter = yearAdapter;
        yearAdapter.textSize = picker.textSize;
        picker.yearWheel.setViewAdapter(yearAdapter);

        picker.monthWheel = new WheelView(picker.getContext());
        picker.monthWheel.setTag("month");
        picker.monthWheel.setVisibleItems(5);
        picker.monthWheel.setCyclic(false);
        EasyDateWheelPickView.MonthAdapter monthAdapter = picker.new MonthAdapter(picker.getContext());
        picker.monthAdapter = monthAdapter;
        monthAdapter.textSize = picker.textSize;
        picker.monthWheel.setViewAdapter(monthAdapter);

        picker.dayWheel = new WheelView(picker.getContext());
        picker.dayWheel.setTag("day");
        picker.dayWheel.setVisibleItems(5);
        picker.dayWheel.setCyclic(false);
        EasyDateWheelPickView.DayAdapter dayAdapter = picker.new DayAdapter(picker.getContext());
        picker.dayAdapter = dayAdapter;
        dayAdapter.textSize = picker.textSize;
        picker.dayWheel.setViewAdapter(dayAdapter);
        picker.initialized = true;

        // Rows are zero based. yearIndex counts years from picker.startYear, and dayIndex is the
        // day minus 1. In Gregorian mode Calendar.MONTH is already zero based, so it is used
        // directly as the month row.
        int yearIndex;
        int monthIndex;
        int day;
        if (picker.lunarMode) {
            EasyDateWheelPickView.LunarDate lunarDate = picker.lunarDate;
            yearIndex = lunarDate.year - picker.startYear;
            int leapMonth = lunarDate.leapMonth;
            if (leapMonth != 0) {
                // in a year with a leap month, months before it and the regular one of the same number sit one row earlier
                monthIndex = lunarDate.month;
                // Example with leapMonth 4: month 3 goes to row 2, regular month 4 to row 3, leap
                // month 4 to row 4, and month 5 to row 5. In a year with no leap month, month 1
                // goes to row 0.
                if (monthIndex < leapMonth || monthIndex == leapMonth && !lunarDate.isLeapMonth) {
                    monthIndex--;
                }
            } else {
                monthIndex = lunarDate.month - 1;
            }
            day = lunarDate.day;
        } else {
            yearIndex = picker.calendar.get(Calendar.YEAR) - picker.startYear;
            monthIndex = picker.calendar.get(Calendar.MONTH);
            day = picker.calendar.get(Calendar.DATE);
        }
        int dayIndex = day - 1;
        picker.yearWheel.setCurrentItem(yearIndex);
        picker.monthWheel.setCurrentItem(monthIndex);
        picker.dayWheel.setCurrentItem(dayIndex);
        picker.yearWheel.addChangingListener(new YearChangeListener(picker));
        picker.monthWheel.addChangingListener(new MonthChangeListener(picker));
        picker.dayWheel.addChangingListener(new DayChangeListener(picker));
        // A horizontal layout with weight 1 on each wheel gives year, month and day an equal share
        // of the width.
        picker.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams yearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        yearParams.weight = 1.0F;
        LinearLayout.LayoutParams monthParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        monthParams.weight = 1.0F;
        LinearLayout.LayoutParams dayParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dayParams.weight = 1.0F;
        picker.addView(picker.yearWheel, yearParams);
        picker.addView(picker.monthWheel, monthParams);
        picker.addView(picker.dayWheel, dayParams);

        nongliCheckBox = findViewById(R.id.id_dialog_datapicker_nongli_cb);
        // Toggling the box only changes the picker's lunar mode, and onClick reads that mode when
        // reporting.
        nongliCheckBox.setChecked(1==calendarType);
        nongliCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                datePicker.setLunarMode(isChecked);
            }
        });

        findViewById(R.id.id_dialog_datapicker_complete_civ).setOnClickListener(this);
    }

    public CountDownDatePickerDialog(@NonNull Context context, long initialMillis, int calendarType, DateSelectListener listener) {
        super(context);
        this.initialMillis = initialMillis;
        this.listener = listener;
        this.calendarType = calendarType;
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        // The dialog closes even when there is no listener. The selection is logged after dismiss
        // as yyyy-MM-dd through LibUtils.logErrorWithTag.
        if (R.id.id_dialog_datapicker_complete_civ == id){
            if (null!=listener) {
                long time = datePicker.getSelectCalendar().getTimeInMillis();
                int calendarMode = datePicker.lunarMode ? 1 : 0;
                listener.onDateSelected(this,time,calendarMode);
            }
            dismiss();
            LibUtils.logErrorWithTag("==selected==", ImageStore.formatTime(
                    datePicker.getSelectCalendar().getTimeInMillis(),"yyyy-MM-dd"));
        }
    }

    /**
     * Receives the picker's calendar millis and 1 for lunar mode or 0 for Gregorian.
     */
    public interface DateSelectListener{
        void onDateSelected(CountDownDatePickerDialog dialog, long millis, int calendarType);
    }
}
