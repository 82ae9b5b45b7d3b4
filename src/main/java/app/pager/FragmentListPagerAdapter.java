/*
 * Serves ViewPager pages from a list of fragment classes, creating each fragment on demand and
 * finding it again through a fragment-manager tag or a weak reference. Between startUpdate and
 * finishUpdate, the pager's calls to instantiateItem, destroyItem and setPrimaryItem all queue
 * work on one shared transaction, which is opened lazily. finishUpdate commits that transaction
 * synchronously and clears it. The primary page is resumed with its menu and user-visible hint on,
 * while other pages are capped at STARTED with both off.
 */
package app.pager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.PagerAdapter;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.Objects;

public final class FragmentListPagerAdapter extends PagerAdapter {
  public final FragmentManager fragmentManager;
  public Context appContext;
  public LinkedList<FragmentListPagerAdapter.TabInfo> items;
  /**
   * Pending transaction shared by the pager callbacks; it is null between updates, and each
   * callback that queues work opens it if absent.
   */
  public FragmentTransaction transaction = null;
  /**
   * Current primary page, compared by identity in instantiateItem and setPrimaryItem.
   */
  public Fragment primaryFragment = null;
  /**
   * A value of 2 makes destroyItem detach fragments; any other value makes it remove them.
   */
  public int behavior = 2;

  public FragmentListPagerAdapter(Context context, FragmentManager fragmentManager) {
    // Only the application context is stored, and it is used when fragments are instantiated.
    this.appContext = context.getApplicationContext();
    this.fragmentManager = fragmentManager;
  }

  public final void addTab(FragmentListPagerAdapter.TabInfo entry) {
    if(this.items == null) {
      // The list is created on the first call, and a repeated entry becomes a separate page.
      this.items = new LinkedList();
    }

    this.items.add(entry);
  }

  @Override
  public final void destroyItem(ViewGroup container, int position, Object object) {
    if(this.transaction == null) {
      this.transaction = this.fragmentManager.beginTransaction();
    }

    // A detached fragment stays in the manager under its tag, so instantiateItem can reattach it,
    // while a removed one must be rebuilt through getFragment.
    if(2 == this.behavior) {
      this.transaction.detach((Fragment)object);
    } else {
      this.transaction.remove((Fragment)object);
    }

  }

  @Override
  public final void finishUpdate(ViewGroup container) {
    FragmentTransaction transaction = this.transaction;
    if(transaction != null) {
      // The queued operations run synchronously even after state has been saved, and the reset
      // makes the next callback open a fresh transaction.
      transaction.commitNowAllowingStateLoss();
      this.transaction = null;
    }

  }

  @Override
  public final int getCount() {
    LinkedList<FragmentListPagerAdapter.TabInfo> items = this.items;
    boolean hasItems;
    if(items != null) {
      hasItems = true;
    } else {
      hasItems = false;
    }

    // Like getFragment, this throws until addTab has created the list.
    if(!hasItems) {
      throw new NullPointerException("data source should be set");
    } else {
      return items.size();
    }
  }

  public final Fragment getFragment(int position) {
    LinkedList<FragmentListPagerAdapter.TabInfo> items = this.items;
    boolean hasItems;
    if(items != null) {
      hasItems = true;
    } else {
      hasItems = false;
    }

    // Throws until addTab has run at least once, because the list is created lazily.
    if(!hasItems) {
      throw new NullPointerException("data source should be set");
    } else {
      // Positions outside 0 to size minus one return null; with three tabs, position 3 returns
      // null.
      if(-1 < position) {
        int size = this.items.size();
        if(position < size) {
          TabInfo entry = this.items.get(position);
          Reference<Fragment> fragmentRef = entry.fragmentRef;
          Fragment fragment = null;
          if(fragmentRef != null) {
            fragment = fragmentRef.get();
          }

          // Reuse the cached instance while it is still alive.
          if(fragment == null) {
            // The class is instantiated by name with no arguments, and because only a weak
            // reference is kept, a collected instance is rebuilt on the next call.
            fragment = Fragment.instantiate(this.appContext, entry.fragmentClass.getName(), null);
            entry.fragmentRef = new WeakReference<Fragment>(fragment);
          }

          return fragment;
        }
      }

      return null;
    }
  }

  @Override
  public final CharSequence getPageTitle(int position) {
    // An out-of-range position throws from LinkedList.get, and every valid position gets a null
    // title.
    Objects.requireNonNull(this.items.get(position));
    return null;
  }

  @Override
  public final Object instantiateItem(ViewGroup container, int position) {
    if(this.transaction == null) {
      this.transaction = this.fragmentManager.beginTransaction();
    }

    long itemId = position;
    int viewId = container.getId();
    // With container id 7 and position 2, the tag is android:switcher:7:2.
    String name = makeFragmentName(viewId, itemId);
    Fragment fragment = this.fragmentManager.findFragmentByTag(name);
    if(fragment != null) {
      // A fragment still registered under this tag, such as one detached by destroyItem, is
      // reattached instead of being created again.
      this.transaction.attach(fragment);
    } else {
      fragment = this.getFragment(position);
      FragmentTransaction transaction = this.transaction;
      int containerId = container.getId();
      String tag = makeFragmentName(container.getId(), itemId);
      transaction.add(containerId, fragment, tag);
    }

    // Pages that are not the primary start with their menu and user-visible hint off, and are
    // held at STARTED.
    if(fragment != this.primaryFragment) {
      fragment.setMenuVisibility(false);
      fragment.setUserVisibleHint(false);
      this.transaction.setMaxLifecycle(fragment, Lifecycle.State.STARTED);
    }

    return fragment;
  }

  @Override
  public final boolean isViewFromObject(View view, Object item) {
    Fragment fragment = (Fragment)item;
    boolean isView;
    // A page matches a view only when that view is the exact instance returned by the fragment's
    // getView.
    if(fragment.getView() == view) {
      isView = true;
    } else {
      isView = false;
    }

    return isView;
  }

  @Override
  public final void setPrimaryItem(ViewGroup container, int position, Object object) {
    Fragment fragment = (Fragment)object;
    Fragment current = this.primaryFragment;
    // The old primary is hidden and capped at STARTED before the new one is shown and resumed,
    // so the two never overlap as visible.
    if(fragment != current) {
      if(this.transaction == null) {
        this.transaction = this.fragmentManager.beginTransaction();
      }

      if(current != null) {
        current.setMenuVisibility(false);
        // Here primaryFragment is the same object as current.
        this.primaryFragment.setUserVisibleHint(false);
        this.transaction.setMaxLifecycle(current, Lifecycle.State.STARTED);
      }

      if(fragment != null) {
        fragment.setMenuVisibility(true);
        fragment.setUserVisibleHint(true);
        this.transaction.setMaxLifecycle(fragment, Lifecycle.State.RESUMED);
      }

      this.primaryFragment = fragment;
    }
  }

  @Override
  public final void startUpdate(ViewGroup container) {
    // A container without an id is rejected, since every fragment tag includes the container
    // id.
    if(container.getId() == View.NO_ID) {
      // The message includes the adapter's toString value.
      StringBuilder message = (new StringBuilder()).append("ViewPager with adapter ").append(this).append(" requires a view id");
      throw new IllegalStateException(message.toString());
    }
  }

  /**
   * Builds the tag shared by instantiateItem lookups and adds, combining the container id and the
   * page position.
   */
  public static final String makeFragmentName(int viewId, long id) {
    StringBuilder name = (new StringBuilder()).append("android:switcher:").append(viewId).append(':');
    return name.append(id).toString();
  }

  public static final class TabInfo {
    /**
     * Must be set before getFragment runs, because its name is passed to Fragment.instantiate.
     */
    public Class<? extends Fragment> fragmentClass;
    public WeakReference<Fragment> fragmentRef;
  }
}
