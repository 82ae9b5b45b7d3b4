package checker;

import app.info.AppInfo;

/**
 * Asks the update server what is new. Called off the main thread.
 */
public interface UpdateChecker {
    AppInfo getInfo();
}
