/*
 * Fetches the global ZslControlQuirk once at construction and keeps it in a final field.
 */
package camera.capture;

import quirk.GlobalQuirks;
import quirk.ZslControlQuirk;

public final class ZslSupportA {

    public final ZslControlQuirk zslControl;

    public ZslSupportA() {
        final ZslControlQuirk quirk = GlobalQuirks.find(ZslControlQuirk.class);
        zslControl = quirk;
    }
}
