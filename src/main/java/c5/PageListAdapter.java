package c5;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Pager adapter over a FragmentPageList: each page's fragment is created from its class name with
 * its arguments, and its title is the tab text.
 */
public final class PageListAdapter extends FragmentPagerAdapter {
    public final FragmentPageList pages;

    public PageListAdapter(FragmentManager fm, FragmentPageList pages) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        FragmentPage page = pages.get(position);
        return Fragment.instantiate(pages.context, page.className, page.args);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pages.get(position).title;
    }
}
