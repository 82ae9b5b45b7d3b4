/*
 * Hosts the app manager's three list pages (last used, running and installed) in a ViewPager kept
 * in step with a TextIndicator. Pager scrolling slides the indicator bar. A selected page gets
 * focus on the indicator and, if it is a BaseFragment, a requestDataOnce call. Indicator taps move
 * the pager through onTabSelected. initPager runs from onInitView and sets the fields that the
 * listener and the tab handler use. The title bar's right icon opens app search.
 */
package org.ixrotor.dike.app.ixralor.module.appmanager.ui.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import permission.PermissionHelper;

import com.melsabex.view.widget.TextIndicator;

import org.ixrotor.dike.app.ixralor.R;
import org.ixrotor.dike.app.ixralor.framework.base.ui.fragments.base.BaseFragment;
import org.ixrotor.dike.app.ixralor.framework.base.ui.fragments.base.BaseModuleLauncherFragment;

import base.AppContext;

import app.util.DisplayInfo;

import app.pager.FragmentListPagerAdapter;

public class AppManagerLauncherFragment extends BaseModuleLauncherFragment implements TextIndicator.OnTabSelectedListener  {

    /**
     * Reads the outer indicator and pagerAdapter fields, so both must be set before the pager
     * reports events.
     */
    public final class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The offset is negated for scrollTo. Example: position 1, offset 0.5
            // and slide bar width 360 give scrollTo(-(360 + 180)) = scrollTo(-540).
            indicator.slider.scrollTo(-(position * indicator.getSlideBarWidth() + (int) (positionOffset * indicator.getSlideBarWidth())), 0);
        }

        @Override
        public final void onPageSelected(int position) {
            indicator.setFocusedIndex(position);

            // The adapter may hand back a fragment that is not a BaseFragment, or null for a page
            // not yet created. isInstance is false for both, so only BaseFragment pages are asked
            // to requestDataOnce.
            Class cls = BaseFragment.class;
            Fragment selected = pagerAdapter.getFragment(position);
            if (cls.isInstance(selected)) {
                BaseFragment baseFragment = (BaseFragment) selected;
                baseFragment.requestDataOnce(null);
            }
        }

        @Override
        public final void onPageScrollStateChanged(int state) {

        }

    }

    /**
     * The indicator and viewPager drive each other: pager events move the indicator, and indicator
     * taps move the pager.
     */
    public TextIndicator indicator;
    public FragmentListPagerAdapter pagerAdapter;
    public ViewPager viewPager;
    public PageChangeListener pageListener;

    @Override
    public final void onInitData() {

    }

    /**
     * Builds the pager and the indicator together. Tab i of the adapter and tabItems[i] must
     * describe the same page, because positions pass both ways between them.
     */
    private void initPager(View rootView) {
        // vp
        viewPager = rootView.findViewById(R.id.id_fragment_video_manager_vp);
        pagerAdapter = new FragmentListPagerAdapter(getContext(), getChildFragmentManager());
        // Page order: 0 is last used, 1 is running, 2 is installed.
        FragmentListPagerAdapter.TabInfo lastUsedTab = new FragmentListPagerAdapter.TabInfo();
        lastUsedTab.fragmentClass = LastUsedAppListFragment.class;
        pagerAdapter.addTab(lastUsedTab);
        FragmentListPagerAdapter.TabInfo runningTab = new FragmentListPagerAdapter.TabInfo();
        runningTab.fragmentClass = RunningAppListFragment.class;
        pagerAdapter.addTab(runningTab);
        FragmentListPagerAdapter.TabInfo installedTab = new FragmentListPagerAdapter.TabInfo();
        installedTab.fragmentClass = InstalledAppListFragment.class;
        pagerAdapter.addTab(installedTab);
        viewPager.setAdapter(pagerAdapter);
        // An existing listener is reused rather than replaced, so a second initPager adds the same
        // object again instead of a new one.
        viewPager.addOnPageChangeListener(pageListener = (pageListener == null ? new PageChangeListener() : pageListener));
        viewPager.setCurrentItem(0);
        // ti
        indicator = rootView.findViewById(R.id.id_fragment_video_manager_ti);
        indicator.setHeight(getResources().getDimensionPixelSize(R.dimen.gd_height_title));
        // The indicator spans the full screen width at the title bar's height. Its slide bar has
        // no padding and a height of 2 dp converted to pixels.
        indicator.setWidth(DisplayInfo.getInstance(AppContext.context).screenWidth);
        indicator.setSlideBarPadding(0);
        indicator.setSlideBarHeight(DisplayInfo.dpToPx(AppContext.context, 2.0F));
        TextIndicator.TabItem[] tabItems = new TextIndicator.TabItem[3];
        TextIndicator.TabItem lastUsedItem = new TextIndicator.TabItem();
        // text and selectedText are the same string, so selection changes only the color, from
        // light grey to white.
        lastUsedItem.selectedText = lastUsedItem.text = getResources().getString(R.string.app_manager_tab_last_used);
        lastUsedItem.textSize = getResources().getDimensionPixelSize(R.dimen.main_text_size_small);
        lastUsedItem.unselectedTextColor = getResources().getColor(R.color.gc_light_grey);
        lastUsedItem.selectedTextColor = getResources().getColor(R.color.gc_white);
        lastUsedItem.dividerWidth = 0;
        lastUsedItem.dividerColor = getResources().getColor(R.color.gc_main);
        tabItems[0] = lastUsedItem;
        TextIndicator.TabItem runningItem = new TextIndicator.TabItem();
        runningItem.selectedText = runningItem.text = getResources().getString(R.string.app_manager_tab_running);
        runningItem.textSize = getResources().getDimensionPixelSize(R.dimen.main_text_size_small);
        runningItem.unselectedTextColor = getResources().getColor(R.color.gc_light_grey);
        runningItem.selectedTextColor = getResources().getColor(R.color.gc_white);
        runningItem.dividerWidth = 0;
        runningItem.dividerColor = getResources().getColor(R.color.gc_main);
        tabItems[1] = runningItem;
        TextIndicator.TabItem installedItem = new TextIndicator.TabItem();
        installedItem.selectedText = installedItem.text = getResources().getString(R.string.app_manager_tab_installed);
        installedItem.textSize = getResources().getDimensionPixelSize(R.dimen.main_text_size_small);
        installedItem.unselectedTextColor = getResources().getColor(R.color.gc_light_grey);
        installedItem.selectedTextColor = getResources().getColor(R.color.gc_white);
        installedItem.dividerWidth = 0;
        installedItem.dividerColor = getResources().getColor(R.color.gc_main);
        tabItems[2] = installedItem;
        indicator.setItems(tabItems);
        // Registers this fragment for tab taps, which arrive in onTabSelected.
        indicator.setObserver(this);
    }

    @Override
    public final int getContentLayoutId() {
        return R.layout.fragment_appmanager_homepage;
    }

    @Override
    public final void onInitView(final Bundle savedInstanceState, final View view, final int position) {
        super.onInitView(savedInstanceState, view, position);

        setRightVisibility(View.VISIBLE);
        setRightIcon(R.drawable.ic_search);

        initPager(view);

    }

    @Override
    public final void onRightClicked() {
        // Search opens as a new fragment with no arguments.
        PermissionHelper.startFragment(SearchAppFragment.class, null);
    }

    @Override
    public final void onTabSelected(int index, int oldIndex) {
        // A tap on the tab already focused leaves the pager alone. Otherwise the pager moves, and
        // its listener then updates the indicator's focus.
        if (index != oldIndex) {
            viewPager.setCurrentItem(index);
        }
    }
}
