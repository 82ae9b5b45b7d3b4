package modules;

import android.content.Context;

import base.AppContext;

import item.ListItem;

/**
 * One home-grid cell: a module's launcher fragment, its actions package (may be null), the name of
 * its icon drawable and whether it is flagged new until first opened.
 */
public class ModuleInfo extends ListItem {
    public String title;
    public String actionsPackage;
    public String iconName;
    public Class<?> moduleClass;
    public boolean isNew;

    public ModuleInfo(String title, String actionsPackage, String iconName, String fragmentClassName) throws ClassNotFoundException {
        this(title, actionsPackage, iconName, fragmentClassName, false);
    }

    public ModuleInfo(String title, String actionsPackage, String iconName, String fragmentClassName, boolean isNew) throws ClassNotFoundException {
        this.title = title;
        this.actionsPackage = actionsPackage;
        this.iconName = iconName;
        this.moduleClass = Class.forName(fragmentClassName);
        this.isNew = isNew;
    }

    /** A title that names a string resource gives that string; any other title is shown as is. */
    public String getTitle() {
        Context context = AppContext.context;
        if (context != null && title != null) {
            int id = context.getResources().getIdentifier(title, "string", context.getPackageName());
            if (id != 0) {
                return context.getString(id);
            }
        }
        return title;
    }
}
