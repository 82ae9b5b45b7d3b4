package mediacontrol;

import android.view.View;

/**
 * Receives the controller's events: 1 click, 2 seek, 3 drag end, 4 position read, 5 paused,
 * 6 started. The view is the clicked or dragged view, or null.
 */
public interface PlayerCallback {
    void onViewClick(int eventType, View view);
}
