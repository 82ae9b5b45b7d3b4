/*
 * Reads the auto-exposure range from a RangeQuirk in the given QuirkSet once, at construction;
 * aeRange is null when that quirk is absent.
 */
package camera.capture;

import android.util.Range;

import core.QuirkSet;
import quirk.RangeQuirk;

public final class AeRangeHolder {

    public final Range<Integer> aeRange;

    public AeRangeHolder(QuirkSet cameraInfo) {
        final RangeQuirk rangeQuirk = (RangeQuirk) cameraInfo.get(RangeQuirk.class);
        aeRange = rangeQuirk == null ? null : rangeQuirk.range;
    }
}
