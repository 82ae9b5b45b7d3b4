/*
 * Wraps an AppInfo as a list row, taking its section from the pinyin name, or from the plain name
 * when the pinyin is null.
 */
package item;

import model.AppInfo;

/**
 * List row for one app.
 */
public class AppItem extends ListItem {
    public AppInfo appInfo;

    public AppItem(AppInfo appInfo) {
        this.appInfo = appInfo;
        this.key = SectionHeader.of(appInfo.appNamePinyin != null ? appInfo.appNamePinyin : appInfo.getName());
    }
}
