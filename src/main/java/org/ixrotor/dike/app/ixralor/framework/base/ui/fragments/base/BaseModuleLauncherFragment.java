/*
 * A title-bar fragment that reads its title from the "key_params_title" argument during prepare.
 * It shows that title with a visible back-arrow left button, and on back pops the parent back
 * stack to the MainTabFragment_V2 entry.
 */
package org.ixrotor.dike.app.ixralor.framework.base.ui.fragments.base;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import org.ixrotor.dike.app.ixralor.framework.base.ui.fragments.homepage.MainTabFragment_V2;

public abstract class BaseModuleLauncherFragment extends BaseTitleFragment {

    public String title;

    @Override
    public void onPrepare(final Bundle savedInstanceState) {
        // The super call creates titleBar, which onInitView needs before it sets the title.
        super.onPrepare(savedInstanceState);

        Bundle args = getArguments();
        if (null != args) {
            title = args.getString("key_params_title");
        }
    }

    @Override
    public void onInitView(Bundle savedInstanceState, View root, int position) {
        super.onInitView(savedInstanceState, root, position);

        setTitle(title);
        showLeftButton();
        setLeftIconBack();
    }

    @Override
    public boolean handleBackPressed() {
        FragmentManager fragmentManager = getParentFragmentManager();
        // Flag 0 pops everything above the named entry but keeps the entry itself. It returns
        // false, leaving back unhandled, when nothing was popped.
        return fragmentManager.popBackStackImmediate(MainTabFragment_V2.class.getName(), 0);
    }
}
