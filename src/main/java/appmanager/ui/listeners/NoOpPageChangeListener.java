package appmanager.ui.listeners;

import androidx.viewpager.widget.ViewPager;

/**
 * No-Operation 滑动操作监听器
 */
public final class NoOpPageChangeListener implements ViewPager.OnPageChangeListener {
    /**
     * All three callbacks ignore their arguments, so scrolling or selecting a page does nothing.
     */
    @Override
    public final void onPageScrolled(int i2, float f2, int i3) {
    }

    @Override
    public final void onPageSelected(int i2) {
    }

    @Override
    public final void onPageScrollStateChanged(int i2) {
    }
}
