/*
 * Host for ads: shows a loader's ad or timed content, and dismisses them.
 */
package app.ads;

public interface AdsHost {

    void showAds(AdsLoader ad);

    void show(AdContent adContent, int timeoutInMilli);

    void dismiss();

    interface StageTimeoutListener {
        void onStageTimeout();
    }
}
