/*
 * Provides the about page: it supplies the about layout and, after the base launcher fragment sets
 * up the view, shows a left-aligned title bar with a back icon and the about title string.
 */
package org.ixrotor.dike.app.ixralor.framework.base.ui.fragments.homepage;

import android.os.Bundle;
import android.view.View;

import org.ixrotor.dike.app.ixralor.R;
import org.ixrotor.dike.app.ixralor.framework.base.ui.fragments.base.BaseModuleLauncherFragment;

public class AboutFragment extends BaseModuleLauncherFragment {
    @Override
    public final int getContentLayoutId() {
        return R.layout.fragment_about;
    }

    @Override
    public final void onInitView(final Bundle bundle, final View rootView, int position) {
        // The base setup runs first so the title bar exists before the title calls below change
        // it.
        super.onInitView(bundle, rootView, position);
        setTitleLeftAligned();
        setLeftIconBack();
        setTitle(getContext().getResources().getString(R.string.str_about_title));
    }
}
