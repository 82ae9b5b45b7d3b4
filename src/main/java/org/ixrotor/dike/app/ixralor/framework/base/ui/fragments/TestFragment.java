/*
 * A fragment that only supplies the fragment_test layout to its base class and leaves preparation,
 * view setup and data loading empty; every override is final, so subclasses cannot add to them.
 */
package org.ixrotor.dike.app.ixralor.framework.base.ui.fragments;

import android.os.Bundle;
import android.view.View;

import org.ixrotor.dike.app.ixralor.R;
import org.ixrotor.dike.app.ixralor.framework.base.ui.fragments.base.BaseFragment;

public class TestFragment extends BaseFragment {

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_test;
    }

    @Override
    public final void onPrepare(Bundle savedInstanceState) {
    }

    @Override
    public final void onInitView(Bundle savedInstanceState, View root, int position) {

    }

    @Override
    public final void onInitData() {

    }
}
