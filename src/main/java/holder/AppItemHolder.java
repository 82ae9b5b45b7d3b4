/*
 * Binds an app row. onViewCreated caches the three views once. Each onBind loads the icon from the
 * app's PackageInfo, sets the label and calls bindInfo, which subclasses override to change the
 * third line.
 */
package holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import item.AppItem;
import item.ItemHolder;

import model.AppInfo;

import org.ixrotor.dike.app.ixralor.R;

/**
 * App row: the icon, the label and the version (app_list_version_info).
 */
public class AppItemHolder extends ItemHolder<AppItem> {
    public ImageView iconView;
    public TextView nameView;
    public TextView infoView;

    @Override
    public int getLayoutId() {
        return R.layout.item_app;
    }

    @Override
    public void onViewCreated(View itemView) {
        iconView = findViewById(R.id.id_item_app_icon_iv);
        nameView = findViewById(R.id.id_item_app_name_tv);
        infoView = findViewById(R.id.id_item_app_info_tv);
    }

    @Override
    public void onBind(AppItem item, int position, int count) {
        AppInfo app = item.appInfo;
        // Without PackageInfo or its ApplicationInfo the icon is cleared, so a recycled view never
        // keeps the previous app's icon.
        iconView.setImageDrawable(app.packageInfo == null || app.packageInfo.applicationInfo == null ? null
                : app.packageInfo.applicationInfo.loadIcon(context.getPackageManager()));
        nameView.setText(app.getLabel(context));
        bindInfo(app);
    }

    public void bindInfo(AppInfo app) {
        app.showVersion(context, infoView, context.getString(R.string.app_list_version_info));
    }
}
