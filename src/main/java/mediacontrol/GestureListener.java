package mediacontrol;

import android.view.GestureDetector;

/**
 * Gestures on the controller, plus the end of each touch sequence, when the gesture feedback is
 * taken down.
 */
public interface GestureListener extends GestureDetector.OnGestureListener {
    void hideMiddleView();
}
