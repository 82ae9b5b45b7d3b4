/*
 * Minimal fragment that inflates the fragment_test layout and does nothing in its prepare and view
 * setup steps.
 */
package org.ixrotor.dike.app.ixralor.module.talneno.ui.fragments;

import android.os.Bundle;
import android.view.View;

import org.ixrotor.dike.app.ixralor.R;
import org.ixrotor.dike.app.ixralor.framework.base.ui.fragments.base.BaseFragment;

public class TestFragment extends BaseFragment {

    @Override
    public final void onPrepare(Bundle savedInstanceState) {

    }

    @Override
    public final int getLayoutId() {
        // The base fragment inflates this layout; neither onPrepare nor onInitView adds anything
        // to it.
        return R.layout.fragment_test;
    }

    @Override
    public final void onInitView(Bundle savedInstanceState, View contentView, int position) {

    }
}
