package ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.x_2;
import androidx.viewpager.widget.ViewPager;

import com.melsabex.view.widget.TextIndicator;

import java.util.Collection;

import app.download.HlsDownloadTask;
import app.media.storage.ScreenUtils;
import base.BaseDialog;
import core.AppContext;
import org.ixrotor.dike.app.ixralor.R;
import org.ixrotor.dike.app.ixralor.framework.base.ui.fragments.base.BaseFragment;
import org.ixrotor.dike.app.ixralor.module.talneno.ui.fragments.ResourceFoundCurrentPageFragment;
import org.ixrotor.dike.app.ixralor.module.talneno.ui.fragments.ResourceFoundCurrentSessionFragment;
import tabs.TabAdapter;
import talneno.TalneNoCache;

public final class ResourceManagerDialog extends BaseDialog implements TextIndicator.OnTabSelectedListener
{
    public TabAdapter adapter;
    public x_2 fragmentManager;
    public ViewPager pager;
    public TextIndicator indicator;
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
        adapter = new TabAdapter(getContext(), fragmentManager);
        {
            // Tab_1
            TabAdapter.TabInfo tabItem = new TabAdapter.TabInfo();
            tabItem.fragmentClass = ResourceFoundCurrentPageFragment.class;
            adapter.addTab(tabItem);
        }
        {
            // Tab_2
            TabAdapter.TabInfo tabItem = new TabAdapter.TabInfo();
            tabItem.fragmentClass = ResourceFoundCurrentSessionFragment.class;
            adapter.addTab(tabItem);
        }
        pager.setAdapter(adapter);
        // The listener is created once and reused if setupViews runs again.
        pager.b(null == pageListener ? (pageListener = new PageChangeListener()) : pageListener);
        pager.setCurrentItem(0);

        indicator =  findViewById(R.id.id_dialog_resource_manager_ti);
        indicator.setHeight(getContext().getResources().getDimensionPixelSize(R.dimen.gd_height_title));
        // The indicator spans the screen width less 10 dp on each side. For example, 1080 px at
        // density 3 gives 1080 - 60 = 1020 px.
        indicator.setWidth(ScreenUtils.getScreenSize(getContext().getApplicationContext()).width - 2 * ScreenUtils.dpToPx(getContext().getApplicationContext(), 10F));
        indicator.setSlideBarPadding(0);
        indicator.setSlideBarHeight(ScreenUtils.dpToPx(getContext().getApplicationContext(), 0F));

        TalneNoCache cache = TalneNoCache.Holder.INSTANCE;

        TextIndicator.TabItem currentPageTab = new TextIndicator.TabItem();
        currentPageTab.focusedDrawable = getContext().getResources().getDrawable(R.drawable.ic_tab_selected);
        currentPageTab.normalDrawable = getContext().getResources().getDrawable(R.drawable.ic_tab_unselected);
        currentPageTab.title = "\u5f53\u524d\u9875\u9762\u7684\u89c6\u9891\u8d44\u6e90";
        currentPageTab.focusedTitle = "\u5f53\u524d\u9875\u9762\u7684\u89c6\u9891\u8d44\u6e90";
        int latestCount = cache.latestResourcesByUrl.size();
        // A zero count gives no badge rather than the text 0.
        currentPageTab.badge = latestCount > 0 ? String.valueOf(latestCount) : null;
        currentPageTab.badgeDrawable = getContext().getResources().getDrawable(R.drawable.ic_new);
        currentPageTab.textSize = getContext().getResources().getDimensionPixelSize(R.dimen.main_text_size_small);
        currentPageTab.focusedTextColor = getContext().getResources().getColor(R.color.tab_text_color_selected);
        currentPageTab.normalTextColor = getContext().getResources().getColor(R.color.tab_text_color_unselected);
        currentPageTab.slideBarStyle = 1;
        currentPageTab.slideBarColor = getContext().getResources().getColor(R.color.tab_text_color_selected);

        TextIndicator.TabItem allTab = new TextIndicator.TabItem();
        allTab.focusedDrawable = getContext().getResources().getDrawable(R.drawable.ic_tab_selected);
        allTab.normalDrawable = getContext().getResources().getDrawable(R.drawable.ic_tab_unselected);
        allTab.title = "\u6240\u6709\u89c6\u9891\u8d44\u6e90";
        allTab.focusedTitle = "\u6240\u6709\u89c6\u9891\u8d44\u6e90";
        int allCount = cache.resourcesByUrl.size();
        allTab.badge = allCount > 0 ? String.valueOf(allCount) : null;
        allTab.badgeDrawable = getContext().getResources().getDrawable(R.drawable.ic_new);
        allTab.textSize = getContext().getResources().getDimensionPixelSize(R.dimen.main_text_size_small);
        allTab.focusedTextColor = getContext().getResources().getColor(R.color.tab_text_color_selected);
        allTab.normalTextColor = getContext().getResources().getColor(R.color.tab_text_color_unselected);
        allTab.slideBarStyle = 1;
        allTab.slideBarColor = getContext().getResources().getColor(R.color.tab_text_color_selected);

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
        // Window height is a third of the screen, with integer division: 1920 px gives 640 and
        // 1000 gives 333.
        window.getAttributes().height = (ScreenUtils.getScreenSize(AppContext.context).height * 1 / 3);
    }

    public ResourceManagerDialog(Context context, x_2 fragmentManager, Collection< HlsDownloadTask > items)
    {
        super(context);
        this.items = items;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public final void onTabSelected(int items, int focus)
    {
        // items is the tapped tab and focus is the current one; the pager moves only on an actual
        // change.
        if (items != focus)
            pager.setCurrentItem(items);
    }

    public final class PageChangeListener implements ViewPager.OnPageChangeListener
    {

        @Override
        public final void onPageScrollStateChanged(int state)
        {
        }

        @Override
        public final void onPageScrolled(int position, float offset, int offsetPixels)
        {
            // offset runs from 0 to 1 across a swipe. With itemWidth 300, slide bar width 300,
            // position 1 and offset 0.5, index is 150 and the bar scrolls to -450.
            int index = (int) (offset * indicator.getSlideBarWidth());
            // move the slide bar along with the page offset
            indicator.slideBar.scrollTo(-(position * indicator.itemWidth + index), 0);
        }

        @Override
        public final void onPageSelected(int position)
        {
            // Keeps the indicator in step when the page changes by swipe rather than by tab.
            indicator.setFocusedIndex(position);
            Fragment fragment = adapter.getFragment(position);
            // isInstance is false for null, so a null fragment is skipped.
            if (BaseFragment.class.isInstance(fragment))
            {
                ((BaseFragment) fragment).requestDataOnce(null);
            }
        }
    }
}
