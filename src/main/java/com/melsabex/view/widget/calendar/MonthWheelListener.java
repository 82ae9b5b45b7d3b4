package com.melsabex.view.widget.calendar;

import java.util.Calendar;

import wheel.OnWheelChangedListener;

public final class MonthWheelListener implements OnWheelChangedListener {
    public final EasyDateWheelPickView view;

    public MonthWheelListener(EasyDateWheelPickView view) {
        this.view = view;
    }

    @Override
    public final void onChanged(int from, int to) {
        if (from == to) {
            return;
        }
        final EasyDateWheelPickView v = view;
        if (v.lunarMode) {
            EasyDateWheelPickView.LunarDate lc=v.lunarDate;
            // items after the leap month are shifted by one
            lc.month= lc.leapMonth<=0 || to<lc.leapMonth ? to+1:to;
            lc.isLeapMonth= lc.leapMonth>0 && to==lc.leapMonth;
            v.dayAdapter.notifyDataChanged();
            int d=v.dayWheel.getCurrentItem();
            int maxIndex=v.dayAdapter.getItemsCount();
            // Keeps the day when still in range, otherwise clamps to the last valid index.
            if (d < maxIndex) {
                return;
            }
            v.dayWheel.setCurrentItem(maxIndex-1);
        } else {
            // Wheel index and Calendar.MONTH are both zero-based. The day is kept within the new
            // month, so a lenient Calendar does not roll 31 January over into March.
            int day=v.calendar.get(Calendar.DAY_OF_MONTH);
            v.calendar.set(Calendar.DAY_OF_MONTH, 1);
            v.calendar.set(Calendar.MONTH, to);
            v.calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, v.calendar.getActualMaximum(Calendar.DATE)));
            v.dayAdapter.notifyDataChanged();
        }
    }
}
