/*
 * Does the same lookup as ZslSupportA: zslControl holds what GlobalQuirks returned for
 * ZslControlQuirk.
 */
package camera.capture;

import quirk.GlobalQuirks;
import quirk.ZslControlQuirk;

public final class ZslSupportB {

    public final ZslControlQuirk zslControl;

    public ZslSupportB() {
        zslControl = GlobalQuirks.find(ZslControlQuirk.class);
    }
}
