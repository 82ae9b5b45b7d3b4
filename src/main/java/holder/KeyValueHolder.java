/*
 * Shows a KeyValueItem's label and value in a row, and on each bind sets the progress view from
 * the item's isNotifyView flag.
 */
package holder;

import android.view.View;
import android.widget.TextView;

import item.ItemHolder;
import item.KeyValueItem;

import org.ixrotor.dike.app.ixralor.R;

/**
 * Label and value row; a row still waiting for its value shows a progress circle.
 */
public class KeyValueHolder extends ItemHolder<KeyValueItem> {
    public TextView keyView;
    public TextView valueView;
    public View progressView;

    @Override
    public int getLayoutId() {
        return R.layout.item_key_value;
    }

    @Override
    public void onViewCreated(View itemView) {
        keyView = findViewById(R.id.id_item_key_tv);
        valueView = findViewById(R.id.id_item_value_tv);
        progressView = findViewById(R.id.id_item_progress_pb);
    }

    @Override
    public void onBind(KeyValueItem item, int position, int count) {
        keyView.setText(item.label);
        valueView.setText(item.value);
        // GONE frees the progress view's space once the value is present, and setting the
        // visibility on every bind keeps a recycled row from showing an old spinner.
        progressView.setVisibility(item.isNotifyView ? View.VISIBLE : View.GONE);
    }
}
