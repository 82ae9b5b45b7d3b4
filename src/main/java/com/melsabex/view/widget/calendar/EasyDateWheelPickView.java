/*
 * Holds one selected date in two forms, a solar Calendar and a LunarDate, and converts between
 * them. lunarToSolar counts days from the year's table entry, and solarToLunar delegates to
 * LunarTable. The three adapters build wheel rows from startYear, endYear, lunarMode and the
 * current date. The change listeners write wheel moves back into calendar or lunarDate.
 * setLunarMode converts the active form into the other and, once initialized, repositions the
 * wheels and refreshes the adapters. The wheels and adapters are public fields that are never
 * created here.
 */
package com.melsabex.view.widget.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.Calendar;

import adapter.AbstractWheelAdapter;
import lunar.LunarTable;
import lunar.LunarUtil;
import wheel.WheelView;

public class EasyDateWheelPickView extends LinearLayout {
    public WheelView yearWheel;
    public WheelView monthWheel;
    public WheelView dayWheel;
	public int startYear;
	public int endYear;
	public int textSize = 16; // 滚轮字体大小
	public boolean lunarMode = false; // 是否使用农历
	/**
	 * setLunarMode touches the wheels and adapters only when this is true, so it must be set after
	 * they are assigned.
	 */
	public boolean initialized = false;
	/**
	 * The listeners mutate this shared instance in place.
	 */
	public Calendar calendar;
	public LunarDate lunarDate;
	public YearAdapter yearAdapter;
	public MonthAdapter monthAdapter;
	public DayAdapter dayAdapter;

	//农历类
	public final class LunarDate{
		public int year;//四位数字
		public int month;//1-12
		public int day;//1-30
		public int leapMonth;//闰月 0表示该年无闰月别的表示闰几月，如0表示该年无闰月，2表示该年有闰二月
		public boolean isLeapMonth;//是否是闰月
	}
	/**
	 * 将农历转化为公历
	 */
	public final void lunarToSolar() {
		// Throws IllegalArgumentException outside years 1900–2100, months 1–12 or days 1–30. It
		// then builds a day-of-year count in the same solar year, rolls it into the next year if
		// needed, and finds the month by scanning the cumulative table.
		int year = lunarDate.year, month = lunarDate.month, day = lunarDate.day;
		boolean isLeapMonth = lunarDate.isLeapMonth;
		if(year<1900 || year>2100 || month<1 || month>12 || day<1 || day>30){
			throw new IllegalArgumentException("Illegal lunar date, must be like that:\n\tyear : 1900~2100\n\tmonth : 1~12\n\tday : 1~30");
		}
		
		// 计算到初一总天数
		int dayOfYear = (LunarTable.lunarYearInfo[year-1900] & 0x1f) - 1;    //春节之前的公历天数
		// 春节在二月时加上一月的31天
		if((LunarTable.lunarYearInfo[year-1900] & 0x60) >> 5 == 2){
            dayOfYear += 31;
        }
		
		// 累加之前各农历月的天数（大月30天，小月29天）
		for(int i=1; i<month; i++){
			// Each earlier month adds 29 or 30 days, depending on its flag bit in the year's table
			// entry.
			if((524288>>(i-1) & LunarTable.lunarYearInfo[year-1900]) == 0){
				dayOfYear += 29;
			}
			else{
				dayOfYear += 30;
			}
		}
		
		dayOfYear += day;
		int leapMonth = (LunarTable.lunarYearInfo[year-1900] & 0xf00000)>>20;
		// The leap month's length is added when the target month comes after it, or is the leap
		// month itself. Example: leap month 4 and month 6 adds one extra month.
		if(leapMonth!=0 && (month>leapMonth || (month==leapMonth&&isLeapMonth))){
            //闰月
			if((LunarTable.lunarYearInfo[year-1900] & 524288>>(month-1)) == 0){
				dayOfYear += 29;
			}
			else{
				dayOfYear += 30;
			}
		}
		
		// 超出本年天数时进入下一公历年
		if(dayOfYear>366 || (!isLeapYear(year) && dayOfYear>365)){
			year++;
			if(isLeapYear(year-1)){
				dayOfYear -= 366;
			}
			else{
				dayOfYear -= 365;
			}
		}
		
		// 设置公历日期
		int solarMonth = 0, solarDay = 0;
		// Takes the first month whose cumulative total is not below dayOfYear, adding 1 after
		// February in a leap year. The day is dayOfYear minus the previous total.
		for(int i=1; i<13; i++){
			int curD = LunarTable.accumulatedSolarDays[i];
			if(isLeapYear(year)&&i>2){
				curD++;
			}
			// In a leap year, a day one past February's table total is placed in February, with
			// the day computed as dayOfYear minus January's 31 days.
			if(isLeapYear(year)&&i==2&&curD+1==dayOfYear){
				solarMonth = i;
				dayOfYear -= 31;
				solarDay = dayOfYear;
				break;
			}
			else if(curD<dayOfYear){
				continue;
			}
			else{
				solarMonth = i;
				int lastD = LunarTable.accumulatedSolarDays[i-1];
				if(isLeapYear(year)&&i>2)
					lastD++;
				if(dayOfYear>lastD)
				 solarDay = dayOfYear - lastD;
				else if(dayOfYear == lastD){
                if(isLeapYear(year)&&i==2)
					solarDay = LunarTable.accumulatedSolarDays[i] - LunarTable.accumulatedSolarDays[i-1]+1;
					else
                        solarDay = LunarTable.accumulatedSolarDays[i] - LunarTable.accumulatedSolarDays[i-1];

                }
                else{
					solarDay = dayOfYear;
				}
					
				break;
			}
		}
		
		// The fields are set one by one on the lenient Calendar, so the time of day is kept.
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, solarMonth-1);
		calendar.set(Calendar.DAY_OF_MONTH, solarDay);
	}

	/**
	 * Gregorian rule: 1900 is not a leap year, 2000 is.
	 */
	private static boolean isLeapYear(int year) {
		return year%4==0 && (year%100!=0 || year%400==0);
	}

	/**
	 * The result array is read as year, month, day, and a leap flag where 1 means leap month.
	 * Every field of lunarDate is overwritten.
	 */
	public final void solarToLunar() {
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DATE);
		int[] lunarDay = LunarTable.solarToLunar(year, month, day);
		lunarDate.year = lunarDay[0];
		lunarDate.month = lunarDay[1];
		lunarDate.day = lunarDay[2];
		lunarDate.leapMonth = LunarUtil.getLeapMonth(lunarDay[0]);
		lunarDate.isLeapMonth = 1 == lunarDay[3] ? true : false;
	}
	
	/**
	 * Returns the shared instance itself, so a caller's changes alter the picker's date.
	 */
	public Calendar getSelectCalendar(){
		// 如果是农历模式，强制同步农历日期
		if(lunarMode)
			lunarToSolar();
		return calendar;
	}

	/**
	 * The default date is 1 January 1990 at the current time of day. The 1900–2100 range matches
	 * the range that lunarToSolar accepts.
	 */
	public EasyDateWheelPickView(Context context, AttributeSet attributeSet) {
		super(context,attributeSet);
		calendar = Calendar.getInstance();
		calendar.set(1990, 0, 1);
		lunarDate = new LunarDate();
		solarToLunar();
		startYear = 1900;
		endYear = 2100;
	}
	private void setEndYear(int endYear){
		this.endYear = endYear;
	}
	private void setStartYear(int startYear){
		this.startYear = startYear;
	}

	/**
	 * 滚轮日期组件配置
	 */
	public final class YearAdapter extends AbstractWheelAdapter{
		@Override
		public final int getItemsCount() {
			// Row i shows year startYear + i; the default range gives 201 rows.
			return endYear - startYear + 1;
		}

		@Override
		public final CharSequence getItemText(int index) {
			int year = startYear+index;
			String ret = null;
			if(lunarMode)
				ret = String.format("%s(%d)", LunarUtil.getYearName(year), year);
			else
				ret = "" + year + "年";
			return ret;
		}
		
		public YearAdapter(Context context){
			super(context);
		}
	}
	public final class MonthAdapter extends AbstractWheelAdapter{
		@Override
		public final int getItemsCount() {
			// The 13th entry appears only in lunar mode in a year with a leap month.
			return (!lunarMode || lunarDate.leapMonth==0) ? 12 : 13;
		}

		@Override
		public final CharSequence getItemText(int index) {
			String ret = null;
			if(lunarMode)
				ret = LunarUtil.getMonthName(lunarDate.year, index+1);
			else{
				ret = (index+1)+"";
				// Zero-padded, e.g. index 2 gives "03月".
				ret = index+1<10 ? "0"+ret : ret;
				ret += "月";
			}
			return ret;
		}
		
		public MonthAdapter(Context context){
			super(context);
		}
	}
	public final class DayAdapter extends AbstractWheelAdapter{
		@Override
		public final int getItemsCount() {
			// A lunar leap month takes its length from the year's leap flag bit, or 0 if the year
			// has none; any other lunar month uses its own bit for 29 or 30 days. Solar mode uses
			// the length of calendar's current month, so calendar must hold the new month before a
			// refresh.
			int ret = 0;
			if(lunarMode){
				if(lunarDate.isLeapMonth){
					ret = LunarUtil.getLeapMonth(lunarDate.year)==0 ? 0 : (((LunarUtil.lunarMonthInfo[lunarDate.year-1900]&0x10000)==0) ? 29 : 30);
				}
				else{
					ret = (LunarUtil.lunarMonthInfo[lunarDate.year-1900]&(0x10000>>lunarDate.month)) == 0 ? 29 : 30;
				}
			}
			else{
				ret = calendar.getActualMaximum(Calendar.DATE);
			}
			return ret;
		}

		@Override
		public final CharSequence getItemText(int index) {
			String ret = null;
			if(lunarMode){
				ret = LunarUtil.getDayName(index+1);
			}
			else{
				ret = (index+1)+"";
				ret = index+1<10 ? "0"+ret : ret;
				ret += "日";
			}
			return ret;
		}
		
		public DayAdapter(Context context){
			super(context);
		}
	}

	public interface OnValueSetListener{
    }
	
	public void setLunarMode(boolean lunarMode) {
		if (lunarMode == this.lunarMode) {
			return;
		}
		// Lunar month rows place the leap month right after its normal month. Example: leap month
		// 4 gives month 4 row 3, leap month 4 row 4, and month 5 row 5.
		int yearIndex=0, monthIndex=0, dayIndex=0;
		
		if(lunarMode){
			solarToLunar();
			yearIndex = lunarDate.year-startYear;
			monthIndex = lunarDate.leapMonth==0 ? (lunarDate.month-1) : 
				((lunarDate.month<lunarDate.leapMonth || (lunarDate.month==lunarDate.leapMonth&&!lunarDate.isLeapMonth)) ? lunarDate.month-1 : lunarDate.month);
			dayIndex = lunarDate.day-1;
		}
		else{
			lunarToSolar();
			yearIndex = calendar.get(Calendar.YEAR)-startYear;
			monthIndex = calendar.get(Calendar.MONTH);
			dayIndex = calendar.get(Calendar.DAY_OF_MONTH)-1;
		}
		// Assigned before the adapter refresh, so the rows are built in the new mode.
		this.lunarMode = lunarMode;
		
		if(initialized){
			// 年
			yearWheel.setCurrentItem(yearIndex);
			
			// 重设月日
			monthWheel.setCurrentItem(monthIndex);
			dayWheel.setCurrentItem(dayIndex);
			
			yearAdapter.notifyDataChanged();
			monthAdapter.notifyDataChanged();
			dayAdapter.notifyDataChanged();
		}
			

	}
	
	public void setOnValueSetListener(OnValueSetListener onValueSetListener) {
	}

	/**
	 * Stores the caller's reference. lunarDate is not resynced, so in lunar mode getSelectCalendar
	 * overwrites this calendar from the old lunarDate.
	 */
	public void setSelectCalendar(Calendar calendar){
		this.calendar = calendar;
	}

	public void setTextSize(int textSize){
		this.textSize = textSize;
	}
}
