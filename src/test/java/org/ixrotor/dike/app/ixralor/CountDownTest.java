/*
 * Robolectric tests of the countdown module, driving its list, add and edit form, date dialog and
 * detail screen through real views and clicks. Saves and deletes answer from another thread, so
 * each step that waits on them polls with waitFor, which idles the main looper between checks.
 * Helpers chain in order: openList opens the module, add fills the form through pickDate and waits
 * for the toast and the new row, and openDetail opens the detail of a row. After each test the
 * module's open databases are closed, and one test also closes them mid-test so that items must
 * come back from storage.
 */
package org.ixrotor.dike.app.ixralor;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melsabex.view.widget.calendar.EasyDateWheelPickView;

import org.ixrotor.dike.app.ixralor.framework.base.ui.activities.MainActivity;
import org.ixrotor.dike.app.ixralor.module.countdown.ui.CountDownDatePickerDialog;
import org.ixrotor.dike.app.ixralor.module.countdown.ui.CountDownItemDetailFragment;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Callable;

import action.CountDownAction;
import app.database.DatabaseManager;
import model.CountDownItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CountDownTest {

    /**
     * Read once when the class loads; solar dates in this year are always in the future, so their
     * gaps are positive.
     */
    static final int NEXT_YEAR = Calendar.getInstance().get(Calendar.YEAR) + 1;

    /** Runs the main looper until the condition holds (bus replies come from a worker thread). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 500 rounds of idle, check and a 10 ms sleep, which is roughly 5 s of wall time
        // before the AssertionError.
        for (int i = 0; i < 500; i++) {
            UiFinder.idle();
            if (condition.call()) return;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /**
     * Searches the whole window, so it finds text in whichever fragment is currently shown.
     */
    static View text(MainActivity activity, String text) {
        return UiFinder.viewWithText(activity.getWindow().getDecorView(), text);
    }

    static void click(View view) {
        view.performClick();
        UiFinder.idle();
    }

    static MainActivity openList() throws Exception {
        final MainActivity activity = UiFinder.openModule("倒数日");
        // Ready once either the empty-list text is visible or the adapter holds at least one row.
        waitFor(() -> activity.findViewById(R.id.id_default_show_tv).getVisibility() == View.VISIBLE
                || ((RecyclerView) activity.findViewById(R.id.id_fragment_base_rv)).getAdapter().getItemCount() > 0);
        return activity;
    }

    /** In the open form: picks year/month/day rows in the date dialog, lunar or solar, and 完成. */
    static String pickDate(MainActivity activity, boolean lunar, int year, int monthRow, int dayRow) {
        click(activity.findViewById(R.id.id_countdown_add_item_target_day_layout));
        View dialog = UiFinder.latestDialogView();
        // The checkbox toggles the dialog's mode, so it is clicked only when lunar is asked for;
        // with lunar false the dialog stays in whatever mode it opens in.
        if (lunar) click(dialog.findViewById(R.id.id_dialog_datapicker_nongli_cb));
        EasyDateWheelPickView picker = dialog.findViewById(R.id.id_dialog_datepicker);
        // The year wheel counts from 1900, so 2023 is row 123; month and day rows start at 0, so
        // rows 0 and 0 mean the first month and first day.
        picker.yearWheel.setCurrentItem(year - 1900);
        picker.monthWheel.setCurrentItem(monthRow);
        picker.dayWheel.setCurrentItem(dayRow);
        click(dialog.findViewById(R.id.id_dialog_datapicker_complete_civ));
        // Returns the label the form shows after the dialog closes, for example 公历-2026-03-01 for
        // a solar year 2026 with rows 2 and 0.
        return ((TextView) activity.findViewById(R.id.id_countdown_add_item_target_day_value_tv)).getText().toString();
    }

    /** From the list: + , a title, a date, 确定; waits for the toast and the list. */
    static String add(final MainActivity activity, String name, boolean lunar, int year, int monthRow, int dayRow) throws Exception {
        click(activity.findViewById(R.id.id_base_title_right_btn));
        ((EditText) activity.findViewById(R.id.id_countdown_add_item_name_et)).setText(name);
        String label = pickDate(activity, lunar, year, monthRow, dayRow);
        // Clears earlier toasts so a previous 添加成功 cannot satisfy the wait before this save has
        // answered.
        ShadowToast.reset();
        click(activity.findViewById(R.id.id_countdown_add_sure_btn));
        waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()) && text(activity, name) != null);
        return label;
    }

    static void openDetail(MainActivity activity, String name) {
        RecyclerView list = activity.findViewById(R.id.id_fragment_base_rv);
        // Measuring and laying out at a phone-sized frame makes the RecyclerView bind its rows;
        // without it the list has no child views to search.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        View row = UiFinder.viewWithText(list, name);
        while (row.getParent() != list) row = (View) row.getParent();
        click(row);
    }

    static String textOf(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Drops the open database, as when the process ends. */
    @After
    public void closeDatabase() {
        for (DatabaseManager.DatabaseEntry entry : CountDownAction.DATABASES.databases.values()) {
            // Each entry is nulled even when its database was already null, so no entry keeps a
            // closed database.
            if (entry.database != null) entry.database.close();
            entry.database = null;
        }
    }

    @Test
    public void listShowsDefaultTextThenHeaderAndRows() throws Exception {
        MainActivity activity = openList();
        // A fresh list is empty, so only the default text shows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_default_show_tv).getVisibility());

        add(activity, "新年", false, NEXT_YEAR, 0, 0);
        // The header names the only item, and rows 0 and 0 in NEXT_YEAR give its first of January.
        assertTrue(textOf(activity, R.id.id_title_tv).equals("距离新年还有"));
        assertEquals("目标日：公历-" + NEXT_YEAR + "-01-01", textOf(activity, R.id.id_target_tv));
        assertNotNull(text(activity, "新年"));
    }

    @Test
    public void addSolarAndLunarItemsAndEmptyTitleToasts() throws Exception {
        MainActivity activity = openList();
        click(activity.findViewById(R.id.id_base_title_right_btn));
        // Saving with an empty title only toasts; back then leaves the form without adding
        // anything.
        click(activity.findViewById(R.id.id_countdown_add_sure_btn));
        assertEquals("请输入目标日标题", ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        UiFinder.idle();

        // Month row 2 and day row 0 give the first of March.
        assertEquals("公历-" + NEXT_YEAR + "-03-01", add(activity, "春天", false, NEXT_YEAR, 2, 0));
        // lunar 2023 has a leap second month: rows 正, 二, 闰二, 三; 三月初一 is 2023-04-20
        assertEquals("农历-2023(癸卯)-三月-初一", add(activity, "旧事", true, 2023, 3, 0));
        // row 1 is the common second month, not the leap one after it
        assertEquals("农历-2023(癸卯)-二月-初一", add(activity, "二月", true, 2023, 1, 0));
        // The header shows the solar item in NEXT_YEAR, not either lunar item in 2023.
        assertEquals("距离春天还有", textOf(activity, R.id.id_title_tv));
        assertNotNull(text(activity, "旧事"));
    }

    @Test
    public void detailShowsGapOfFutureAndPastDays() throws Exception {
        MainActivity activity = openList();
        add(activity, "将来", false, NEXT_YEAR, 0, 0);
        add(activity, "过去", true, 2023, 3, 0);

        openDetail(activity, "过去");
        // Whole days from local midnight of 2023-04-20 until now, rounded down; for example 10
        // days and 5 hours later the gap reads 10天.
        long days = (new Date().getTime() - new SimpleDateFormat("yyyy-MM-dd").parse("2023-04-20").getTime()) / 86400000L;
        assertEquals(days + "天", textOf(activity, R.id.id_countdown_item_gap_tv));
        // A date already past is labelled 已过, and the detail repeats the form's lunar label.
        assertEquals("已过", textOf(activity, R.id.id_countdown_item_gap_label_tv));
        assertEquals("农历-2023(癸卯)-三月-初一", textOf(activity, R.id.id_countdown_add_item_target_day_value_tv));
        activity.onBackPressed();
        UiFinder.idle();

        openDetail(activity, "将来");
        assertEquals("将来", textOf(activity, R.id.id_countdown_item_name_tv));
        // A future gap is a positive day count without a leading zero.
        assertTrue(textOf(activity, R.id.id_countdown_item_gap_tv).matches("[1-9][0-9]*天"));
    }

    @Test
    public void editChangesDetailAndList() throws Exception {
        final MainActivity activity = openList();
        add(activity, "旧名", false, NEXT_YEAR, 0, 0);
        openDetail(activity, "旧名");
        click(activity.findViewById(R.id.id_countdown_edit_btn));
        EditText name = activity.findViewById(R.id.id_countdown_add_item_name_et);
        // The edit form opens filled with the item's current name.
        assertEquals("旧名", name.getText().toString());
        name.setText("新名");
        click(activity.findViewById(R.id.id_countdown_add_sure_btn));
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("新名", textOf(activity, R.id.id_countdown_item_name_tv));

        activity.onBackPressed();
        // After going back, the list must show the new name and no longer the old one.
        waitFor(() -> text(activity, "新名") != null);
        assertNull(text(activity, "旧名"));
    }

    @Test
    public void deleteFromDetailRemovesTheItemAndARelaunchKeepsTheRest() throws Exception {
        final MainActivity activity = openList();
        add(activity, "留下", false, NEXT_YEAR, 0, 0);
        add(activity, "删掉", false, NEXT_YEAR, 1, 0);
        openDetail(activity, "删掉");
        // On the detail screen the title bar's right button asks whether to delete the item, and
        // confirming returns to the list without that row.
        click(activity.findViewById(R.id.id_base_title_right_btn));
        assertNotNull(UiFinder.viewWithText(UiFinder.latestDialogView(), "是否要删除当前倒数日？"));
        click(UiFinder.viewWithText(UiFinder.latestDialogView(), "确认"));
        waitFor(() -> text(activity, "留下") != null);
        assertNull(text(activity, "删掉"));

        // Closing the databases and opening the list again makes the remaining row come back from
        // storage rather than from what is open in memory.
        closeDatabase();
        final MainActivity again = openList();
        assertNotNull(text(again, "留下"));
        assertNull(text(again, "删掉"));
    }

    @Test
    public void saveAndDeleteFromTheFormReachTheDetailUnderIt() throws Exception {
        final MainActivity activity = openList();
        add(activity, "旧名", false, NEXT_YEAR, 0, 0);
        openDetail(activity, "旧名");
        final CountDownItemDetailFragment detail = (CountDownItemDetailFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(CountDownItemDetailFragment.class.getName());
        // Kept by reference so the wait below can tell when the detail has been handed a different
        // object.
        final CountDownItem shown = detail.countDownItem;
        click(activity.findViewById(R.id.id_countdown_edit_btn));
        ((EditText) activity.findViewById(R.id.id_countdown_add_item_name_et)).setText("新名");
        click(activity.findViewById(R.id.id_countdown_add_sure_btn));
        // the 305 reply puts the day read again from the database in place of the one the form edited
        waitFor(() -> detail.countDownItem != shown);
        assertEquals("新名", textOf(activity, R.id.id_countdown_item_name_tv));

        click(activity.findViewById(R.id.id_countdown_edit_btn));
        // Deleting from inside the edit form, once confirmed, must remove the item and bring back
        // the empty list.
        click(activity.findViewById(R.id.id_countdown_delete_btn));
        click(UiFinder.viewWithText(UiFinder.latestDialogView(), "确认"));
        // The null check comes first because the empty-list view is not found until the list is
        // back on screen.
        waitFor(() -> activity.findViewById(R.id.id_default_show_tv) != null
                && activity.findViewById(R.id.id_default_show_tv).getVisibility() == View.VISIBLE);
        assertNull(text(activity, "新名"));
    }

    @Test
    public void wheelsLabelAndSavedDayShowTheSameDate() throws Exception {
        final MainActivity activity = openList();
        click(activity.findViewById(R.id.id_base_title_right_btn));
        ((EditText) activity.findViewById(R.id.id_countdown_add_item_name_et)).setText("十月");
        // A lunar pick of 2092 with month row 10 and day row 7 gives 十月初八.
        pickDate(activity, true, 2092, 10, 7);
        // the dialog opens in lunar mode now; only the year moves, from 2092 (12 rows) to 2093 (闰六月, 13 rows)
        assertEquals("农历-2093(癸丑)-十月-初八", pickDate(activity, false, 2093, 10, 7));
        // The closed dialog still holds its wheels, so the rows left on them must read the same
        // month and day as the form's label.
        EasyDateWheelPickView picker = ((CountDownDatePickerDialog) ShadowDialog.getLatestDialog()).datePicker;
        assertEquals("十月初八", "" + picker.monthAdapter.getItemText(picker.monthWheel.getCurrentItem())
                + picker.dayAdapter.getItemText(picker.dayWheel.getCurrentItem()));
        click(activity.findViewById(R.id.id_countdown_add_sure_btn));
        // The saved item's list row must show the same lunar date as the form.
        waitFor(() -> text(activity, "目标日：农历-2093(癸丑)-十月-初八") != null);

        click(activity.findViewById(R.id.id_base_title_right_btn));
        ((EditText) activity.findViewById(R.id.id_countdown_add_item_name_et)).setText("月末");
        // Day row 30 in January is the 31st.
        pickDate(activity, false, 2091, 0, 30);
        // 01-31, then the month wheel to 02
        assertEquals("公历-2091-02-28", pickDate(activity, false, 2091, 1, 30));
        // 2091 is not divisible by 4, so February has 28 days; the wheels must show 02月28日,
        // matching the label and the saved row.
        picker = ((CountDownDatePickerDialog) ShadowDialog.getLatestDialog()).datePicker;
        assertEquals("02月28日", "" + picker.monthAdapter.getItemText(picker.monthWheel.getCurrentItem())
                + picker.dayAdapter.getItemText(picker.dayWheel.getCurrentItem()));
        click(activity.findViewById(R.id.id_countdown_add_sure_btn));
        waitFor(() -> text(activity, "目标日：公历-2091-02-28") != null);
    }
}
