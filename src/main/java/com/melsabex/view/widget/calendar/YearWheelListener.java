/*
 * Applies the year wheel's row to as year startYear+to. Lunar mode refreshes the leap month,
 * re-maps the month row and clamps the day row; otherwise the Calendar year is set and the day
 * wheel rebuilt.
 */
package com.melsabex.view.widget.calendar;

import java.util.Calendar;

import wheel.OnWheelChangedListener;
import lunar.LunarUtil;

public final class YearWheelListener implements OnWheelChangedListener {
    public final EasyDateWheelPickView view;

    public YearWheelListener(EasyDateWheelPickView view) {
        this.view = view;
    }

    @Override
    public final void onChanged(int from, int to) {
        if (from == to) {
            return;
        }
        boolean needChangeDate = false;
        final EasyDateWheelPickView v = view;
        if (v.lunarMode) {
            EasyDateWheelPickView.LunarDate lc=v.lunarDate;
            lc.year=v.startYear+to;
            lc.leapMonth= LunarUtil.getLeapMonth(lc.year);
            // leapMonth makes the month wheel show 13 entries; the month row now names a month of
            // the new year, mapped as MonthWheelListener maps rows to months.
            v.monthAdapter.notifyDataChanged();
            int row=v.monthWheel.getCurrentItem();
            // Example: with leapMonth 4, row 3 is month 4, row 4 is leap month 4 and row 5 is
            // month 5.
            lc.month= lc.leapMonth<=0 || row<lc.leapMonth ? row+1:row;
            lc.isLeapMonth= lc.leapMonth>0 && row==lc.leapMonth;
            v.dayAdapter.notifyDataChanged();
            int d=v.dayWheel.getCurrentItem();
            int maxIndex;
            maxIndex=v.dayAdapter.getItemsCount();
            // A day row past the new month's length is moved to the last day.
            if (d < maxIndex) {
                return;
            }
            v.dayWheel.setCurrentItem(maxIndex-1);
        } else {
            // 29 Feb may not exist in the newly selected year
            if(view.calendar.get(Calendar.MONTH)==Calendar.FEBRUARY
                    && view.calendar.get(Calendar.DAY_OF_MONTH)==29){
                // This is set before the year so that a non-leap year does not roll the date into
                // March.
                view.calendar.set(Calendar.DATE,28);
                needChangeDate=true;
            }
            view.calendar.set(Calendar.YEAR,view.startYear+to);
            v.dayWheel.setViewAdapter(v.dayAdapter);
            if (!needChangeDate) {
                return;
            }
            // Row 27 is day 28, matching the clamped Calendar.
            v.dayWheel.setCurrentItem(27);
        }
    }
}
