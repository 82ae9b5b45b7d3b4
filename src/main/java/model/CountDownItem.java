package model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;
import java.util.Date;

import java.text.SimpleDateFormat;

import item.ListItem;

import lunar.LunarTable;
import lunar.LunarUtil;

/**
 * One target day of the countdown module, a row of the countdown_items table (entity
 * org.ixrotor.dike.app.ixralor.module.countdown.entities.CountDownItem) and a list row of view
 * type 1. calendarType 1 means the day was picked in the lunar calendar, 0 in the solar one.
 */
public class CountDownItem extends ListItem implements Parcelable {
    public long id;
    public String name;
    public String des;
    public Date targetDate;
    public int calendarType;

    public CountDownItem() {
        viewType = 1;
    }

    /** Whole days from today to the target day: negative once it has passed, 0 on the day. */
    public int getDaysLeft() {
        Calendar today = Calendar.getInstance();
        Calendar target = Calendar.getInstance();
        target.setTime(targetDate);
        long todayStart = Date.UTC(today.get(Calendar.YEAR) - 1900, today.get(Calendar.MONTH), today.get(Calendar.DATE), 0, 0, 0);
        long targetStart = Date.UTC(target.get(Calendar.YEAR) - 1900, target.get(Calendar.MONTH), target.get(Calendar.DATE), 0, 0, 0);
        return (int) ((targetStart - todayStart) / 86400000L);
    }

    /** Positive for a day still to come, which the list header prefers. */
    public int getSortRank() {
        return getDaysLeft();
    }

    /** 公历-yyyy-MM-dd, or 农历-<year>(<干支>)-<month>-<day> for a lunar pick. */
    public String getTargetDayText() {
        if (1 != calendarType) {
            return "公历-" + new SimpleDateFormat("yyyy-MM-dd").format(targetDate);
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(targetDate);
        int[] lunar = LunarTable.toLunar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE));
        int leapMonth = LunarUtil.getLeapMonth(lunar[0]);
        boolean afterLeap = leapMonth > 0 && (lunar[1] > leapMonth || (lunar[1] == leapMonth && 1 == lunar[3]));
        return String.format("农历-%d(%s)-%s-%s", lunar[0], LunarUtil.getYearGanZhi(lunar[0]),
                LunarUtil.getMonthName(lunar[0], afterLeap ? lunar[1] + 1 : lunar[1]), LunarUtil.getDayName(lunar[2]));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(des);
        dest.writeLong(targetDate == null ? Long.MIN_VALUE : targetDate.getTime());
        dest.writeInt(calendarType);
    }

    public static final Creator<CountDownItem> CREATOR = new Creator<CountDownItem>() {
        @Override
        public CountDownItem createFromParcel(Parcel in) {
            CountDownItem item = new CountDownItem();
            item.id = in.readLong();
            item.name = in.readString();
            item.des = in.readString();
            long time = in.readLong();
            item.targetDate = time == Long.MIN_VALUE ? null : new Date(time);
            item.calendarType = in.readInt();
            return item;
        }

        @Override
        public CountDownItem[] newArray(int size) {
            return new CountDownItem[size];
        }
    };
}
