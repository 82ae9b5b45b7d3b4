/*
 * Builds the main tab screen on a FragmentTabHost whose pages are child fragments. The parallel
 * arrays tabNames, tabTags, tabClasses and tabIcons are read at the same index i, so they must
 * stay in step. onInitView builds one custom indicator per tab, registers that tab's fragment
 * class, and then selects either the tag saved under the key "tab" or the first tab.
 * onSaveInstanceState writes the current tag under that key, and onViewStateRestored reads it back
 * into currentTabTag and selects it again.
 */
package org.ixrotor.dike.app.ixralor.framework.base.ui.fragments.homepage;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;

import base.AppContext;

import org.ixrotor.dike.app.ixralor.R;
import org.ixrotor.dike.app.ixralor.framework.base.ui.fragments.TestFragment;
import org.ixrotor.dike.app.ixralor.framework.base.ui.fragments.base.BaseFragment;

public class MainTabFragment extends BaseFragment {
    public FragmentTabHost tabHost;
    /**
     * Read from application resources when the fragment is constructed. Its length sets how many
     * tabs onInitView builds, so the other three arrays need at least that many entries or the
     * loop indexes past their end.
     */
    public String[] tabNames = AppContext.instance.getResources().getStringArray(R.array.arr_main_tabs);
    public String[] tabTags = {"HomePageFragment", "SettingFragment", "TestFragment"};
    public Class[] tabClasses = {HomePageFragment.class, SettingFragment.class, TestFragment.class};
    public int[] tabIcons = new int[]{R.drawable.selector_main_tab_homepage, R.drawable.selector_main_tab_settings, R.drawable.selector_main_tab_find};
    public String currentTabTag;

    @Override
    public final void onPrepare(Bundle bundle) {
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        app.util.LibUtils.logErrorWithTag("test_0912", "onCreateView invoked");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public final void onInitView(final Bundle bundle, final View rootView, int position) {
        rootView.findViewById(R.id.id_activity_main_root_rl);
        ViewGroup bannerContainer = rootView.findViewById(R.id.id_ads_bannerContainer);

        tabHost = rootView.findViewById(android.R.id.tabhost);
        // setup has to run before any addTab call. It binds the host to this fragment's child
        // fragment manager, so the tab pages live inside this fragment.
        tabHost.setup(getContext(), getChildFragmentManager());

        tabHost.getTabWidget().setDividerDrawable(null);

        int count = tabNames.length;
        for (int i = 0; i < count; i++) {
            Drawable drawable = getResources().getDrawable(tabIcons[i]);
            TabHost.TabSpec tabSpec = tabHost.newTabSpec(tabTags[i]);

            String title = tabNames[i];
            // Inflated against the tab widget with attachToRoot false, so layout params come from
            // the widget while addTab does the attaching.
            View tabIndicatorView = ((LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.tab_indicator_hompage,
                    tabHost.getTabWidget(), false);
            TextView titleView = tabIndicatorView.findViewById(R.id.title);
            ImageView iconView = tabIndicatorView.findViewById(R.id.icon);
            titleView.setText(title);
            // The title color is a state list parsed from a color selector resource, so the text
            // color follows the view's state. A parse failure is only logged and leaves the
            // default color.
            try (XmlResourceParser xmlParser = getResources().getXml(R.color.selector_color_lightblack_main)) {
                titleView.setTextColor(ColorStateList.createFromXml(getResources(), xmlParser));
            } catch (Exception e) {
                app.util.LibUtils.printStackTrace(e);
            }
            if (drawable != null) {
                iconView.setImageDrawable(drawable);
                iconView.setVisibility(View.VISIBLE);
            }
            tabSpec = tabSpec.setIndicator(tabIndicatorView);

            Class clazz = tabClasses[i];
            Bundle args = new Bundle();
            // The tab's own content view is a placeholder. The page shown is the fragment
            // described by clazz and args.
            tabHost.addTab(tabSpec, clazz, args);
        }

        if (bundle != null) {
            app.util.LibUtils.logInfoFormat("test_0912", "onInitView_setCurrentTabByTag=%s", bundle.getString("tab"));
            tabHost.setCurrentTabByTag(bundle.getString("tab"));
        } else {
            app.util.LibUtils.logInfoFormat("test_0912", "onInitView_setCurrentTabByTag_default=%s", tabTags[1]);
            // With no saved bundle, the first entry of tabTags, the home page, is selected.
            tabHost.setCurrentTabByTag(tabTags[0]); // 第一次进入时，设置先展示的Fragment，默认展示首页
        }

        app.util.LibUtils.logInfoFormat("test_0912", "fragment_size=%d", getParentFragmentManager().getFragments().size());
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_main_tab;
    }

    @Override
    public final boolean hasTitleBar() {
        return false;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // tabHost is null if the view was never built; in that case the last restored tag is saved
        // instead.
        outState.putString("tab", tabHost != null ? tabHost.getCurrentTabTag() : currentTabTag);
        app.util.LibUtils.logInfoFormat("test_0912", "onSaveInstanceState_=%s", tabHost != null ? tabHost.getCurrentTabTag() : currentTabTag);
    }

    @Override
    public final void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Reselects the saved tag. tabHost is used here without a null check, so onInitView must
        // already have set it.
        if (savedInstanceState != null) {
            currentTabTag = savedInstanceState.getString("tab");
            app.util.LibUtils.logInfoFormat("test_0912", "onSaveInstanceState_=%s", currentTabTag);
            tabHost.setCurrentTabByTag(currentTabTag);
        }
    }
}
