/*
 * Supplies the view that displays an ad's media.
 */
package app.ads;

import android.view.View;

public interface MediaViewProvider {
    public View getMediaView();
}
