/*
 * Maps the month wheel's row onto the picker's date and keeps the day valid for the new month. In
 * lunar mode, with leap month 4, row 3 is month 4, row 4 is leap month 4 and row 5 is month 5.
 */
package com.melsabex.view.widget.calendar;

import java.util.Calendar;

import wheel.OnWheelChangedListener;

/**
 * 月滚轮变化时的响应
 */
public final class MonthChangeListener implements OnWheelChangedListener{
	public final EasyDateWheelPickView picker;
	
	public MonthChangeListener(EasyDateWheelPickView picker){
		this.picker = picker;
	}
	
	@Override
	public final void onChanged(int oldValue, int newValue) {
		if(oldValue == newValue){
			return;
		}
		
		if(picker.lunarMode){
			// 农历上闰月
			int leapMonth = picker.lunarDate.leapMonth;
			picker.lunarDate.month = (leapMonth<=0 || newValue<leapMonth) ? newValue+1 : newValue;
			picker.lunarDate.isLeapMonth = leapMonth>0 && newValue==leapMonth;
			// The day count is refreshed first, so max below reflects the new month.
			picker.dayAdapter.notifyDataChanged();
			// 如果当前天数比调整后的月日大，设置为月日天数
			int dayRow = picker.dayWheel.getCurrentItem();
			int max = picker.dayAdapter.getItemsCount();
			// Clamps the day row to the new month's last day, e.g. row 29 in a 29-day month moves
			// to row 28.
			if(dayRow < max){
				return;
			}
			picker.dayWheel.setCurrentItem(max-1);
		}
		else{
			// 更新日源; the day is kept within the new month, so a lenient Calendar does not roll
			// 31 January over into March
			int day = picker.calendar.get(Calendar.DAY_OF_MONTH);
			picker.calendar.set(Calendar.DAY_OF_MONTH, 1);
			picker.calendar.set(Calendar.MONTH, newValue);
			picker.calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, picker.calendar.getActualMaximum(Calendar.DATE)));
			picker.dayAdapter.notifyDataChanged();
		}
	}
			
}
