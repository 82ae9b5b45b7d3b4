/*
 * Hosts an ad inside a view group supplied by the caller, using the timeout handling of
 * StageTimer.
 */
package app.ads;

import android.view.ViewGroup;

public final class ContainerAdHost extends StageTimer {

    public final ViewGroup container;

    public ContainerAdHost(ViewGroup container) {
        this.container = container;
    }

    @Override
    public void showAds(AdsLoader adsLoader) {
        if (null != adsLoader) {
            // Marking the host as shown before the ad is placed stops a pending timeout from
            // reporting it.
            shown = true;
        }
        if (null != adsLoader) {
            adsLoader.showIn(container);
        }
    }

    @Override
    public void show(AdContent ad, int timeout) {
        // The content argument is ignored; only the timer is started, and this host's dismiss does
        // nothing.
        scheduleTimeout(timeout);
    }

    @Override
    public void dismiss() {
    }
}
