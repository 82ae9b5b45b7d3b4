/*
 * Implements each ViewPager page-change callback with an empty body, for callers that need a
 * listener but no reaction.
 */
package appmanager.ui.listeners;

import androidx.viewpager.widget.ViewPager;

/**
 * No-Operation 滑动操作监听器
 */
public final class NoOpPageChangeListener implements ViewPager.OnPageChangeListener {
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }
}
