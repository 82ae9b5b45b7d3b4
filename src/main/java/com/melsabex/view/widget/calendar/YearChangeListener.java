/*
 * Updates the picker's date when the year wheel moves, then re-derives the month and day so they
 * fit the new year.
 */
package com.melsabex.view.widget.calendar;

import java.util.Calendar;

import lunar.LunarUtil;
import wheel.OnWheelChangedListener;

/**
 * 年份滚轮变化时的响应
 */
public final class YearChangeListener implements OnWheelChangedListener{
	public final EasyDateWheelPickView picker;
	
	public YearChangeListener(EasyDateWheelPickView picker){
		this.picker = picker;
	}

	@Override
	public final void onChanged(int oldValue, int newValue) {
		if(oldValue == newValue){
			return;
		}

		if(picker.lunarMode){
			//更新月日滚轮
			picker.lunarDate.year = picker.startYear + newValue;
			// A new year can gain or lose a leap month, which changes the month row count and the
			// row-to-month mapping.
			picker.lunarDate.leapMonth = LunarUtil.getLeapMonth(picker.lunarDate.year);
			// leapMonth makes the month wheel show 13 entries; the month row now names a month of the
			// new year, mapped as MonthChangeListener maps rows to months.
			picker.monthAdapter.notifyDataChanged();
			int monthRow = picker.monthWheel.getCurrentItem();
			int leapMonth = picker.lunarDate.leapMonth;
			picker.lunarDate.month = (leapMonth<=0 || monthRow<leapMonth) ? monthRow+1 : monthRow;
			picker.lunarDate.isLeapMonth = leapMonth>0 && monthRow==leapMonth;
			picker.dayAdapter.notifyDataChanged();
			
			// 如果当前天数比调整后的月日大，设置为月日天数
			int dayRow = picker.dayWheel.getCurrentItem();
			int max = picker.dayAdapter.getItemsCount();
			// Clamps the day to the month's length in the new year.
			if(dayRow < max){
				return;
			}
			picker.dayWheel.setCurrentItem(max-1);
		}
		else{
			// 2月29日切换年份时先退到28日
			boolean adjust = false;
			if(picker.calendar.get(Calendar.MONTH)==Calendar.FEBRUARY && picker.calendar.get(Calendar.DAY_OF_MONTH)==29){
				picker.calendar.set(Calendar.DAY_OF_MONTH, 28);
				adjust = true;
			}
			//更新日源
			picker.calendar.set(Calendar.YEAR, picker.startYear+newValue);
			// Re-attaching the adapter rebuilds the day rows from the new year's month length.
			picker.dayWheel.setViewAdapter(picker.dayAdapter);
			
			if(!adjust){
				return;
			}
			else{
				// Row 27 is day 28, matching the adjusted calendar.
				picker.dayWheel.setCurrentItem(27);
			}
		}
		
	}
		
}
