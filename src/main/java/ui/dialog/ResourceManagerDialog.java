/*
 * Shows a dialog one third of the screen tall, with two swipeable fragment pages and a tab
 * indicator above them that stay in step both ways. setupViews builds the pager adapter from
 * fragment classes and two tab items whose badges show counts read from the TalneNoCache singleton
 * at that moment. Choosing a tab moves the pager through onTabSelected. PageChangeListener moves
 * the slide bar while a page is dragged, and once a page is selected it focuses the matching tab
 * and asks that fragment for its data once.
 */
package ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.melsabex.view.widget.TextIndicator;

import java.util.Collection;

import app.download.HlsDownloadTask;
import app.pager.FragmentListPagerAdapter;
import app.util.DisplayInfo;
import base.BaseDialog;
import base.AppContext;
import org.ixrotor.dike.app.ixralor.R;
import org.ixrotor.dike.app.ixralor.framework.base.ui.fragments.base.BaseFragment;
import org.ixrotor.dike.app.ixralor.module.talneno.ui.fragments.ResourceFoundCurrentPageFragment;
import org.ixrotor.dike.app.ixralor.module.talneno.ui.fragments.ResourceFoundCurrentSessionFragment;
import talneno.TalneNoCache;

public final class ResourceManagerDialog extends BaseDialog implements TextIndicator.OnTabSelectedListener
{
    public FragmentListPagerAdapter adapter;
    public FragmentManager fragmentManager;
    public ViewPager pager;
    public TextIndicator indicator;
    /**
     * Created on the first setupViews call and reused if setupViews runs again.
     */
    public PageChangeListener pageListener;
    public Collection< HlsDownloadTask > items;

    @Override
    public final int getLayoutId()
    {
        return R.layout.dialog_resource_manager;
    }

    @Override
    public final void setupViews(Bundle savedInstanceState)
    {
        pager = findViewById(R.id.id_dialog_resource_manager_vp);
        // Pages are built with the fragment manager passed to the constructor. Tabs are added in
        // page order, index 0 then 1, and this must match the order of the tab items given to the
        // indicator below.
        adapter = new FragmentListPagerAdapter(getContext(), fragmentManager);
        {
            // Tab_1
            FragmentListPagerAdapter.TabInfo tabItem = new FragmentListPagerAdapter.TabInfo();
            tabItem.fragmentClass = ResourceFoundCurrentPageFragment.class;
            adapter.addTab(tabItem);
        }
        {
            // Tab_2
            FragmentListPagerAdapter.TabInfo tabItem = new FragmentListPagerAdapter.TabInfo();
            tabItem.fragmentClass = ResourceFoundCurrentSessionFragment.class;
            adapter.addTab(tabItem);
        }
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(null == pageListener ? (pageListener = new PageChangeListener()) : pageListener);
        pager.setCurrentItem(0);

        indicator =  findViewById(R.id.id_dialog_resource_manager_ti);
        indicator.setHeight(getContext().getResources().getDimensionPixelSize(R.dimen.gd_height_title));
        // The width is the screen width less 10 dp on each side. For example, on a 1080 px screen
        // where 10 dp is 30 px, the width is 1080 - 60 = 1020 px.
        indicator.setWidth(DisplayInfo.getInstance(getContext().getApplicationContext()).screenWidth - 2 * DisplayInfo.dpToPx(getContext().getApplicationContext(), 10F));
        indicator.setSlideBarPadding(0);
        indicator.setSlideBarHeight(DisplayInfo.dpToPx(getContext().getApplicationContext(), 0F));
        indicator.sliderColor = getContext().getResources().getColor(R.color.tab_text_color_selected);

        // Badge counts are read only here, so they do not change while the dialog stays open.
        TalneNoCache cache = TalneNoCache.InstanceHolder.INSTANCE;

        TextIndicator.TabItem currentPageTab = new TextIndicator.TabItem();
        currentPageTab.selectedBackground = getContext().getResources().getDrawable(R.drawable.ic_tab_selected);
        currentPageTab.unselectedBackground = getContext().getResources().getDrawable(R.drawable.ic_tab_unselected);
        currentPageTab.text = "\u5f53\u524d\u9875\u9762\u7684\u89c6\u9891\u8d44\u6e90";
        currentPageTab.selectedText = "\u5f53\u524d\u9875\u9762\u7684\u89c6\u9891\u8d44\u6e90";
        int latestCount = cache.latestByUrl.size();
        // A count of zero gives null badge text rather than "0", while 3 entries give "3".
        currentPageTab.badgeText = latestCount > 0 ? String.valueOf(latestCount) : null;
        currentPageTab.badgeBackground = getContext().getResources().getDrawable(R.drawable.ic_new);
        currentPageTab.textSize = getContext().getResources().getDimensionPixelSize(R.dimen.main_text_size_small);
        currentPageTab.selectedTextColor = getContext().getResources().getColor(R.color.tab_text_color_selected);
        currentPageTab.unselectedTextColor = getContext().getResources().getColor(R.color.tab_text_color_unselected);

        TextIndicator.TabItem allTab = new TextIndicator.TabItem();
        allTab.selectedBackground = getContext().getResources().getDrawable(R.drawable.ic_tab_selected);
        allTab.unselectedBackground = getContext().getResources().getDrawable(R.drawable.ic_tab_unselected);
        allTab.text = "\u6240\u6709\u89c6\u9891\u8d44\u6e90";
        allTab.selectedText = "\u6240\u6709\u89c6\u9891\u8d44\u6e90";
        int allCount = cache.resourcesByUrl.size();
        allTab.badgeText = allCount > 0 ? String.valueOf(allCount) : null;
        allTab.badgeBackground = getContext().getResources().getDrawable(R.drawable.ic_new);
        allTab.textSize = getContext().getResources().getDimensionPixelSize(R.dimen.main_text_size_small);
        allTab.selectedTextColor = getContext().getResources().getColor(R.color.tab_text_color_selected);
        allTab.unselectedTextColor = getContext().getResources().getColor(R.color.tab_text_color_unselected);

        // Tab index and page index are passed to each other unchanged, so this order must match
        // the adapter's tabs.
        indicator.setItems(new TextIndicator.TabItem[]{currentPageTab, allTab});
        indicator.setObserver(this);
    }

    @Override
    public final void onAttached()
    {
    }

    @Override
    public final void setupWindow(Window window)
    {
        super.setupWindow(window);
        // Multiplying before dividing keeps the integer result: a 2000 px screen gives 2000 / 3 =
        // 666 px, rounded down.
        window.getAttributes().height = (DisplayInfo.getInstance(AppContext.context).screenHeight * 1 / 3);
    }

    public ResourceManagerDialog(Context context, FragmentManager fragmentManager, Collection< HlsDownloadTask > items)
    {
        super(context);
        this.items = items;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public final void onTabSelected(int focusedIndex, int lastFocusedIndex)
    {
        // The pager moves only on an actual change.
        if (focusedIndex != lastFocusedIndex)
            pager.setCurrentItem(focusedIndex);
    }

    /**
     * Drives the indicator from the pager: drag progress moves the slide bar, and a settled
     * selection focuses the tab.
     */
    public final class PageChangeListener implements ViewPager.OnPageChangeListener
    {

        @Override
        public final void onPageScrollStateChanged(int state)
        {
        }

        @Override
        public final void onPageScrolled(int position, float offset, int offsetPixels)
        {
            // offset runs from 0 to 1 across a swipe. With tab and slide bar width 300,
            // position 1 and offset 0.5, slideOffset is 150 and the bar scrolls to -450.
            int slideOffset = (int) (offset * indicator.getSlideBarWidth());
            // move the slide bar along with the page offset
            indicator.slider.scrollTo(-(position * indicator.getSlideBarWidth() + slideOffset), 0);
        }

        @Override
        public final void onPageSelected(int position)
        {
            indicator.setFocusedIndex(position);
            // isInstance is false for null and for any other type, so only a BaseFragment page
            // gets requestDataOnce, called with a null argument.
            Fragment fragment = adapter.getFragment(position);
            if (BaseFragment.class.isInstance(fragment))
            {
                ((BaseFragment) fragment).requestDataOnce(null);
            }
        }
    }
}
