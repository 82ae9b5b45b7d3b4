/*
 * Room-style implementation of CountDownDao. Two prepared adapters do the writes, each inside its
 * own transaction. Both reads go through one helper that maps the cursor to items. Dates are
 * stored as epoch milliseconds and read back into Date, and nullable text columns map to NULL and
 * back to null.
 */
package dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import model.CountDownItem;

/** CountDownDao over the countdown_items table; target_date holds epoch millis. */
public final class CountDownDao_Impl implements CountDownDao {
    public final RoomDatabase database;
    public final EntityInsertionAdapter<CountDownItem> insertionAdapter;
    public final EntityDeletionOrUpdateAdapter<CountDownItem> deletionAdapter;

    public CountDownDao_Impl(RoomDatabase database) {
        this.database = database;
        insertionAdapter = new EntityInsertionAdapter<CountDownItem>(database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) stores an item whose id is 0 with a NULL id instead of 0, while a
                // non-zero id replaces the row that has it.
                return "INSERT OR REPLACE INTO `countdown_items` (`id`,`title`,`target_date`,`description`,`target_date_type`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CountDownItem item) {
                // Bind indexes follow the column order in createQuery; the id is bound as it is,
                // and the 0 check is done by nullif in SQL.
                stmt.bindLong(1, item.id);
                if (item.name == null) stmt.bindNull(2); else stmt.bindString(2, item.name);
                // A null targetDate is stored as NULL, any other as epoch millis, e.g. 86400000
                // for one day after the epoch.
                if (item.targetDate == null) stmt.bindNull(3); else stmt.bindLong(3, item.targetDate.getTime());
                if (item.des == null) stmt.bindNull(4); else stmt.bindString(4, item.des);
                stmt.bindLong(5, item.calendarType);
            }
        };
        // Deletion matches on id only, so the item's other fields do not affect which row is
        // removed.
        deletionAdapter = new EntityDeletionOrUpdateAdapter<CountDownItem>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `countdown_items` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CountDownItem item) {
                stmt.bindLong(1, item.id);
            }
        };
    }

    @Override
    public List<CountDownItem> getAll() {
        // Ordering by the millis column sorts by date; SQLite puts NULL dates first in ascending
        // order.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM countdown_items ORDER BY target_date", 0);
        return read(query);
    }

    @Override
    public CountDownItem getById(long id) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM countdown_items WHERE id = ?", 1);
        query.bindLong(1, id);
        List<CountDownItem> items = read(query);
        // Only the first row is used, and no matching row gives null.
        return items.isEmpty() ? null : items.get(0);
    }

    @Override
    public long insert(CountDownItem item) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            long rowId = insertionAdapter.insertAndReturnId(item);
            // Without setTransactionSuccessful, endTransaction in the finally block rolls the
            // write back, so an exception from the adapter leaves the table unchanged.
            database.setTransactionSuccessful();
            return rowId;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public int delete(CountDownItem item) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // handle returns how many rows were deleted, 0 when no row has that id.
            int count = deletionAdapter.handle(item);
            database.setTransactionSuccessful();
            return count;
        } finally {
            database.endTransaction();
        }
    }

    private List<CountDownItem> read(RoomSQLiteQuery query) {
        database.assertNotSuspendingTransaction();
        Cursor cursor = database.query(query);
        try {
            // Column indexes are looked up once before the loop; a missing column throws instead
            // of reading from the wrong one.
            int id = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int title = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            int targetDate = CursorUtil.getColumnIndexOrThrow(cursor, "target_date");
            int description = CursorUtil.getColumnIndexOrThrow(cursor, "description");
            int type = CursorUtil.getColumnIndexOrThrow(cursor, "target_date_type");
            List<CountDownItem> items = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                CountDownItem item = new CountDownItem();
                item.id = cursor.getLong(id);
                item.name = cursor.isNull(title) ? null : cursor.getString(title);
                item.targetDate = cursor.isNull(targetDate) ? null : new Date(cursor.getLong(targetDate));
                item.des = cursor.isNull(description) ? null : cursor.getString(description);
                item.calendarType = cursor.getInt(type);
                items.add(item);
            }
            return items;
        } finally {
            // The finally block closes the cursor and releases the pooled query even when mapping
            // throws; the query must not be used after release.
            cursor.close();
            query.release();
        }
    }
}
