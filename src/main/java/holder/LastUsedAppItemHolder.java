package holder;

import java.text.SimpleDateFormat;
import java.util.Date;

import model.AppInfo;

import org.ixrotor.dike.app.ixralor.R;

/**
 * App row of the last-used list: the version line shows when the app was last used.
 */
public class LastUsedAppItemHolder extends AppItemHolder {

    @Override
    public void bindInfo(AppInfo app) {
        if (app.usageStats == null) {
            super.bindInfo(app);
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(app.usageStats.getLastTimeUsed()));
        infoView.setText(context.getString(R.string.appmgr_last_used_time, time));
    }
}
