/*
 * Header row of the countdown list: its one TextView is found once, and each bind writes the
 * item's string form into it.
 */
package holder;

import android.view.View;
import android.widget.TextView;

import item.ItemHolder;
import item.ListItem;

import org.ixrotor.dike.app.ixralor.R;

/** Countdown list row of view type 0: a section title (the row's toString). */
public class CountDownHeaderHolder extends ItemHolder<ListItem> {
    public TextView titleView;

    @Override
    public int getLayoutId() {
        return R.layout.item_countdown_header;
    }

    @Override
    public void onViewCreated(View itemView) {
        titleView = findViewById(R.id.id_countdown_header_tv);
    }

    @Override
    public void onBind(ListItem item, int position, int count) {
        // String.valueOf turns a null item into "null" instead of throwing.
        titleView.setText(String.valueOf(item));
    }
}
