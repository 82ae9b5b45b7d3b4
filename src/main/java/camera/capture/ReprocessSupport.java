/*
 * Records whether a ReprocessQuirk exists in the given QuirkSet. enabled is a separate mutable
 * flag that starts false.
 */
package camera.capture;

import core.QuirkSet;
import quirk.ReprocessQuirk;

public final class ReprocessSupport {

    public final boolean supported;
    public boolean enabled = false;

    public ReprocessSupport(QuirkSet info) {
        supported = info.get(ReprocessQuirk.class)
                != null;
    }
}
