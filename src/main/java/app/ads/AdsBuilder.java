/*
 * Generic base for builders that hold the ad they configure and an optional container; showIn
 * returns the builder for chaining, and subclasses define build.
 */
package app.ads;

import android.view.ViewGroup;

public abstract class AdsBuilder<T> {

    public ViewGroup adsContainer;
    public T ads;

    public AdsBuilder(T ads) {
        this.ads = ads;
    }

    public AdsBuilder showIn(ViewGroup container) {
        this.adsContainer = container;
        return this;
    }

    public abstract T build();

    public T getAds() {
        return ads;
    }
}
