/*
 * Declares lookups of app records by package, a full listing, and deletion.
 */
package app.db;

import java.util.List;

import model.AppInfo;

public interface AppDao {
    List<AppInfo> findByPkg(String pkgStr);

    List<AppInfo> getAll();

    int delete(AppInfo... appinfos);
}
