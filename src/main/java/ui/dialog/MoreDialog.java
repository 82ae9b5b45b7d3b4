/*
 * A dialog offering four tappable entries. Each tap closes the dialog and passes the tapped view
 * on to clickListener, which the caller sets.
 */
package ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import org.ixrotor.dike.app.ixralor.R;

import base.BaseDialog;

public final class MoreDialog extends BaseDialog implements View.OnClickListener {

    @Override
    public final int getLayoutId() {
        return R.layout.dialog_more;
    }

    @Override
    public final void setupViews(Bundle savedInstanceState) {
        findViewById(R.id.id_dialog_more_cache).setOnClickListener(this);
        findViewById(R.id.id_dialog_more_settings).setOnClickListener(this);
        findViewById(R.id.id_dialog_more_refresh).setOnClickListener(this);
        findViewById(R.id.id_dialog_more_share).setOnClickListener(this);

    }

    @Override
    public final void onClick(View view) {
        // The dialog is dismissed first; with no listener, a tap only closes it. The listener
        // tells the entries apart by the view it receives.
        MoreDialog.this.dismiss();
        if (null != clickListener) {
            clickListener.onClick(view);

        }
    }

    public MoreDialog(Context context) {
        super(context);
    }

    public View.OnClickListener clickListener;
}
