/*
 * Writes the day wheel's row into the picker's date, with row n meaning day n+1, in lunarDate when
 * lunar mode is on and in calendar otherwise.
 */
package com.melsabex.view.widget.calendar;

import java.util.Calendar;

import wheel.OnWheelChangedListener;

public final class DayChangeListener implements OnWheelChangedListener{
	public final EasyDateWheelPickView picker;
	
	public DayChangeListener(EasyDateWheelPickView picker){
		this.picker = picker;
	}
	
	@Override
	public final void onChanged(int oldValue, int newValue) {
		if(oldValue == newValue){
			return;
		}
		
		if(picker.lunarMode){
			picker.lunarDate.day = newValue + 1;
		}
		else{
			picker.calendar.set(Calendar.DAY_OF_MONTH, newValue + 1);
		}
	}
		
}
