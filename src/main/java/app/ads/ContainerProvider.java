/*
 * Supplies the view group into which ad content is placed.
 */
package app.ads;

import android.view.ViewGroup;

public interface ContainerProvider {

    ViewGroup getRealContainer();
}
