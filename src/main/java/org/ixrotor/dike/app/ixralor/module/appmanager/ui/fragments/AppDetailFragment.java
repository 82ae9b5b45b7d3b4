/*
 * Shows one app's detail screen from an AppInfo handed in the arguments under key_data_app.
 * onPrepare reads it, and onInitView then fills the header views, adds the title bar icons and
 * sets up a pager with a single profile tab that gets the same AppInfo under key_data. Title bar
 * taps reach onTitleBarViewClicked, which matches the tapped view against four generated ids to
 * launch the app, share its APK, uninstall it or open its permission settings. app_manager
 * messages about this package switch the install flags on appInfo and redraw the install-dependent
 * icons.
 */
package org.ixrotor.dike.app.ixralor.module.appmanager.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import permission.PermissionHelper;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

import model.AppInfo;

import appmanager.ui.listeners.NoOpPageChangeListener;

import java.io.File;

import event.MessageEvent;

import org.ixrotor.dike.app.ixralor.R;
import org.ixrotor.dike.app.ixralor.framework.base.ui.fragments.base.BaseTitleFragment;

import app.qq.login.ShareManager;
import app.qq.login.ShareParams;
import app.common.ImageLoader;
import base.AppContext;

public class AppDetailFragment extends BaseTitleFragment implements View.OnClickListener {
    /**
     * Each fragment instance gets its own ids from View.generateViewId and gives them to the title
     * bar icons. onTitleBarViewClicked tells the icons apart only by comparing the tapped view's
     * id against these four fields.
     */
    public final int launchId = View.generateViewId();
    public final int uninstallId = View.generateViewId();
    public final int shareId = View.generateViewId();
    public final int detailId = View.generateViewId();

    public ImageView icon;
    public TextView name;
    public TextView pkg;
    public TextView provider;
    public TextView version;
    public SmartTabLayout tabLayout;
    public ViewPager viewPager;

    /**
     * Set in onPrepare from the arguments and read by the later steps. onMessageEvent changes its
     * flags in place, so the icons drawn follow the latest install event.
     */
    public AppInfo appInfo;

    /**
     * Installed apps get the launch and uninstall icons; any other app gets only the delete
     * drawable. That drawable still carries uninstallId, so a tap on it takes the uninstall branch
     * in onTitleBarViewClicked.
     */
    public final void refreshActionButtons() {
        if (appInfo.hasFlag(AppInfo.FLAG_INSTALLED)) {
            addTitleIcon(-1, launchId, R.drawable.ic_app_launch);
            addTitleIcon(-1, uninstallId, R.drawable.ic_app_uninstall);
        } else {
            addTitleIcon(-1, uninstallId, R.drawable.ic_app_delete);
        }
    }

    @Override
    public final boolean onMessageEvent(MessageEvent message) {
        // Only events 513 and 529 whose String argument equals this app's package name change
        // anything. Any other message returns without touching the flags or the icons.
        if ("app_manager:message".equals(message.key)) {
            int what = message.what;
            if (513 == what) {
                if (!appInfo.packageName.equals(message.getArg(String.class, -1))) {
                    return false;
                }
                // XOR clears the flag only because hasFlag guards it; without the guard, XOR would
                // set the flag when it is absent. Event 513 thus ends with FLAG_INSTALLED set and
                // FLAG_NOT_INSTALLED clear.
                if (appInfo.hasFlag(AppInfo.FLAG_NOT_INSTALLED)) {
                    appInfo.flags ^= AppInfo.FLAG_NOT_INSTALLED;
                }
                appInfo.addFlag(AppInfo.FLAG_INSTALLED);
            } else {
                if (529 != what || !appInfo.packageName.equals(message.getArg(String.class, -1))) {
                    return false;
                }
                // Mirror of the 513 branch: event 529 ends with FLAG_NOT_INSTALLED set and
                // FLAG_INSTALLED clear.
                if (appInfo.hasFlag(AppInfo.FLAG_INSTALLED)) {
                    appInfo.flags ^= AppInfo.FLAG_INSTALLED;
                }
                appInfo.addFlag(AppInfo.FLAG_NOT_INSTALLED);
            }
            refreshActionButtons();
        }
        // False is returned on every path, including after a handled event.
        return false;
    }

    @Override
    public final int getContentLayoutId() {
        return R.layout.fragment_app_detail;
    }

    @Override
    public final boolean handleBackPressed() {
        // Back is reported as consumed once the top fragment has been popped through
        // PermissionHelper.
        PermissionHelper.popTopFragment(getActivity().getSupportFragmentManager());
        return true;
    }

    @Override
    public final void onBackClicked() {
        getBaseActivity().onBackPressed();
    }

    @Override
    public final void onPrepare(Bundle savedInstanceState) {
        super.onPrepare(savedInstanceState);
        // Requires arguments holding an AppInfo under key_data_app, as
        // BaseAppListFragment.onItemClick supplies. onInitView dereferences appInfo, so this step
        // must come first.
        appInfo = getArguments().getParcelable("key_data_app");
    }

    @Override
    public final void onInitView(Bundle savedInstanceState, View view, int position) {
        super.onInitView(savedInstanceState, view, position);
        showLeftButton();
        setLeftIconBack();
        // 底部灰色横线
        titleBar.findView(R.id.id_base_title_bottom_line, View.class).setVisibility(View.GONE);

        // 标题靠左显示
        setRightVisibility(View.GONE);
        setTitleLeftAligned();
        setTitle(appInfo.label);

        icon = view.findViewById(R.id.id_fragment_app_detail_app_icon_iv);
        pkg = view.findViewById(R.id.id_fragment_app_detail_app_pkg_tv);
        name = view.findViewById(R.id.id_fragment_app_detail_app_name_tv);
        version = view.findViewById(R.id.id_fragment_app_detail_app_version_tv);
        provider = view.findViewById(R.id.id_fragment_app_detail_app_provider_tv);
        tabLayout = view.findViewById(R.id.id_fragment_app_detail_st);
        viewPager = view.findViewById(R.id.id_fragment_app_detail_vp);

        ImageLoader.getInstance(AppContext.context).displayImage(getHost(), "pkg://" + appInfo.packageName, icon);
        appInfo.showVersion(getContext(), version, getString(R.string.app_detail_format_version));
        // Each line is a format resource given one value and parsed as HTML, so markup in the
        // resource styles the text.
        name.setText(Html.fromHtml(String.format(getString(R.string.app_detail_format_name), appInfo.label)));
        pkg.setText(Html.fromHtml(String.format(getString(R.string.app_detail_format_package), appInfo.packageName)));
        provider.setText(Html.fromHtml(String.format(getString(R.string.app_detail_format_provider), appInfo.getProvider())));

        // Title icons are added in this order: detail, then the install-dependent ones from
        // refreshActionButtons, then share.
        addTitleIcon(-1, detailId, R.drawable.ic_settings);
        refreshActionButtons();
        addTitleIcon(-1, shareId, R.drawable.ic_share);

        // The same AppInfo is passed on under "key_data", the key BaseAppDetailFragment reads in
        // onPrepare.
        Bundle pageArgs = new Bundle();
        pageArgs.putParcelable("key_data", appInfo);
        FragmentPagerItems pages = new FragmentPagerItems(getContext());
        String profileTitle = getContext().getString(R.string.app_detail_tab_profile);
        pages.add(FragmentPagerItem.of(profileTitle, AppProfileFragment.class, pageArgs));
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getChildFragmentManager(), pages);

        viewPager.addOnPageChangeListener(new NoOpPageChangeListener());
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        // The adapter is set before tabLayout.setViewPager, which builds its tabs from the pager's
        // adapter.
        tabLayout.setViewPager(viewPager);
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();

    }

    @Override
    public final void onTitleBarViewClicked(View v) {
        // Base handling runs first. The view id then picks one of four actions, and an id matching
        // none does nothing here.
        super.onTitleBarViewClicked(v);
        int id = v.getId();
        if (launchId == id) {
            Context c = getContext();
            Intent launchIntent = c.getPackageManager().getLaunchIntentForPackage(appInfo.packageName);
            // apps without a launcher activity have no launch intent
            if (launchIntent != null) {
                c.startActivity(launchIntent);
            }
        } else if (shareId == id) {
            Context c = getContext();
            // The APK at apkPath is shared as a content URI from the app's FileProvider authority.
            // FileProvider.getUriForFile throws IllegalArgumentException when the file lies
            // outside the provider's configured paths.
            String path = appInfo.apkPath;
            ShareParams p = new ShareParams();
            p.shareType = 5;
            p.title = "share";
            File f = new File(path);
            p.content = FileProvider.getUriForFile(c, "org.ixrotor.dike.app.ixralor.fileprovider", f);
            p.mimeType = "application/vnd.android.package-archive";
            ShareManager.getInstance(c).share(c, "local", p, null);
        } else if (uninstallId == id) {
            Context c = getContext();
            String pkg = appInfo.packageName;
            try {
                // A package: URI with ACTION_DELETE asks the system to uninstall pkg. NEW_TASK is
                // added, and any exception from startActivity is swallowed, so a failed start
                // shows nothing.
                Uri uri = Uri.fromParts("package", pkg, null);
                Intent intent = new Intent(Intent.ACTION_DELETE, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                c.startActivity(intent);
            } catch (Exception exp) {
            }
        }else if(detailId == id){
            // Opens the permission settings for this package through PermissionHelper.
            PermissionHelper.openAppPermissionSettings(appInfo.packageName);
        }
    }
}
