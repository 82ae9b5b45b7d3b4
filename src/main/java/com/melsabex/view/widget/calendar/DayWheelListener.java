/*
 * Copies the day wheel's selection into the picker's date, storing row to as day to+1 in the lunar
 * date in lunar mode, else in the Calendar.
 */
package com.melsabex.view.widget.calendar;

import java.util.Calendar;

import wheel.OnWheelChangedListener;

public final class DayWheelListener implements OnWheelChangedListener {
    public final EasyDateWheelPickView view;

    public DayWheelListener(EasyDateWheelPickView view) {
        this.view = view;
    }

    @Override
    public final void onChanged(int from, int to) {
        // Unchanged rows leave the date untouched.
        if(from==to){
            return;
        }
        final EasyDateWheelPickView v=view;
        if(v.lunarMode){
            EasyDateWheelPickView.LunarDate lc=v.lunarDate;
            lc.day=to+1;
        }else{
            v.calendar.set(Calendar.DAY_OF_MONTH, to + 1);
        }
    }
}
