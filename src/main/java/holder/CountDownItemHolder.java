/*
 * Fills a countdown row from a CountDownItem, turning the signed day count into either a days-left
 * label or a days-passed label.
 */
package holder;

import android.view.View;
import android.widget.TextView;

import item.ItemHolder;

import model.CountDownItem;

import org.ixrotor.dike.app.ixralor.R;

/** Countdown list row: the name, the target-day text and the days left (or 已过 N天). */
public class CountDownItemHolder extends ItemHolder<CountDownItem> {
    public TextView nameView;
    public TextView targetView;
    public TextView daysView;

    @Override
    public int getLayoutId() {
        return R.layout.item_countdown;
    }

    @Override
    public void onViewCreated(View itemView) {
        nameView = findViewById(R.id.id_countdown_item_name_tv);
        targetView = findViewById(R.id.id_countdown_item_target_tv);
        daysView = findViewById(R.id.id_countdown_item_days_tv);
    }

    @Override
    public void onBind(CountDownItem item, int position, int count) {
        nameView.setText(item.name);
        targetView.setText(item.getTargetDayText());
        int days = item.getDaysLeft();
        // A count of zero or more is shown as it is, so 5 gives "5天". A negative count is negated,
        // so -3 gives "已过3天". Zero counts as days left.
        daysView.setText(days >= 0 ? days + "天" : "已过" + (-days) + "天");
    }
}
