package dao;

import java.util.List;

import model.CountDownItem;

/** Access to the countdown_items table of db_countdown. */
public interface CountDownDao {
    /** Every item, the earliest target day first. */
    List<CountDownItem> getAll();

    /** Inserts the item, or replaces the row with its id; returns the row id. */
    long insert(CountDownItem item);

    /** Returns the number of rows deleted. */
    int delete(CountDownItem item);

    /** The item with this id, or null. */
    CountDownItem getById(long id);
}
