/*
 * Builds a swipeable main screen in which a TabLayout and a ViewPager mirror each other.
 * onInitView fills a FragmentListPagerAdapter with the home and settings fragment classes,
 * attaches a TabPageChangeListener to the pager, and then adds one custom tab view for each entry
 * in tabNames. A tab tap goes through onTabSelected to setCurrentItem. A pager swipe goes through
 * the listener, which moves the tab indicator and selects the matching tab. Each newly selected
 * page that is a BaseFragment gets requestDataOnce.
 */
package org.ixrotor.dike.app.ixralor.framework.base.ui.fragments.homepage;

import app.pager.FragmentListPagerAdapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import base.AppContext;

import com.google.android.material.tabs.TabLayout;

import org.ixrotor.dike.app.ixralor.R;
import org.ixrotor.dike.app.ixralor.framework.base.ui.fragments.base.BaseFragment;

public class MainTabFragment_V2 extends BaseFragment implements TabLayout.OnTabSelectedListener {
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public FragmentListPagerAdapter pagerAdapter;
    public TabPageChangeListener pageListener;

    public String[] tabNames = AppContext.instance.getResources().getStringArray(R.array.arr_main_tabs);
    /**
     * Indexed by the same loop as tabNames, so it needs at least as many entries as that resource
     * array. The order of the pager tabs added above must match these indexes so that tab i shows
     * page i.
     */
    public int[] tabIcons = new int[]{R.drawable.selector_main_tab_homepage, R.drawable.selector_main_tab_settings};

    @Override
    public final void onPrepare(Bundle bundle) {
    }

    @Override
    public final void onInitView(final Bundle bundle, final View rootView, int position) {
        viewPager = rootView.findViewById(R.id.id_main_tab_vp);

        pagerAdapter = new FragmentListPagerAdapter(getContext(), getChildFragmentManager());
        FragmentListPagerAdapter.TabInfo tabHome = new FragmentListPagerAdapter.TabInfo();
        tabHome.fragmentClass = HomePageFragment.class;
        pagerAdapter.addTab(tabHome);
        FragmentListPagerAdapter.TabInfo tabSetting = new FragmentListPagerAdapter.TabInfo();
        tabSetting.fragmentClass = SettingFragment.class;
        pagerAdapter.addTab(tabSetting);
        viewPager.setAdapter(pagerAdapter);

        if (pageListener == null) {
            pageListener = new TabPageChangeListener();
        }
        viewPager.addOnPageChangeListener(pageListener);
        viewPager.setCurrentItem(0);

        tabLayout = rootView.findViewById(R.id.id_main_tab_ti);
        // A zero height hides the built-in selection indicator line.
        tabLayout.setSelectedTabIndicatorHeight(0);
        int count = tabNames.length;
        for (int i = 0; i < count; i++) {
            Drawable drawable = getResources().getDrawable(tabIcons[i]);
            TabLayout.Tab customTab = tabLayout.newTab();

            String title = tabNames[i];
            View tabIndicatorView = ((LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.tab_indicator_hompage,
                    null, false);
            TextView titleView = tabIndicatorView.findViewById(R.id.title);
            ImageView iconView = tabIndicatorView.findViewById(R.id.icon);
            titleView.setText(title);
            try (XmlResourceParser xmlParser = getResources().getXml(R.color.selector_color_lightblack_main)) {
                ColorStateList csl = ColorStateList.createFromXml(getResources(), xmlParser);
                titleView.setTextColor(csl);
            } catch (Exception e) {
                app.util.LibUtils.printStackTrace(e);
            }
            if (drawable != null) {
                iconView.setImageDrawable(drawable);
                iconView.setVisibility(View.VISIBLE);
            }

            // Tabs are added in index order, so tab position i matches pager page i.
            tabLayout.addTab(customTab.setCustomView(tabIndicatorView));
        }
        // Registered after all tabs are added. TabLayout selects the first tab on its own when
        // that tab is added, and because the listener is not yet attached, that selection does not
        // reach onTabSelected.
        tabLayout.addOnTabSelectedListener(this);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_main_tab_v2;
    }

    @Override
    public final boolean hasTitleBar() {
        return false;
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        // Tab position maps straight to the pager index. When the page changes, the pager calls
        // onPageSelected, which finds the tab already selected and skips selecting it again.
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }

    /**
     * ViewPager页面切换监听
     */
    public final class TabPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Holds the last two pager scroll states. onPageScrollStateChanged shifts scrollState into
         * previousScrollState before storing the new state.
         */
        public int previousScrollState;
        public int scrollState;

        @Override
        public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // During a settle that starts straight from idle, which is a programmatic jump,
            // neither the tab text nor the indicator follows the scroll. While dragging, or while
            // settling after a drag, both update.
            final boolean updateText = scrollState != ViewPager.SCROLL_STATE_SETTLING || previousScrollState == ViewPager.SCROLL_STATE_DRAGGING;
            final boolean updateIndicator = scrollState != ViewPager.SCROLL_STATE_SETTLING || previousScrollState != ViewPager.SCROLL_STATE_IDLE;
            tabLayout.setScrollPosition(position, positionOffset, updateText, updateIndicator);
        }

        @Override
        public final void onPageSelected(int position) {
            if (tabLayout.getSelectedTabPosition() != position && position < tabLayout.getTabCount()) {
                // The indicator is moved on selection only when idle or when settling straight
                // from idle. After a drag it is left as is, because onPageScrolled already moved
                // it. The tab-count check skips pages that have no tab.
                final boolean updateIndicator = scrollState == ViewPager.SCROLL_STATE_IDLE || (scrollState == ViewPager.SCROLL_STATE_SETTLING && previousScrollState == ViewPager.SCROLL_STATE_IDLE);
                tabLayout.selectTab(tabLayout.getTabAt(position), updateIndicator);
            }
            Fragment currentFragment = pagerAdapter.getFragment(position);
            // isInstance is false for null, so a page the adapter has not created yet is skipped.
            if (BaseFragment.class.isInstance(currentFragment)) {
                BaseFragment baseFragment = (BaseFragment) currentFragment;
                baseFragment.requestDataOnce(null);
            }
        }

        @Override
        public final void onPageScrollStateChanged(int state) {
            previousScrollState = scrollState;
            scrollState = state;
        }
    }
}
