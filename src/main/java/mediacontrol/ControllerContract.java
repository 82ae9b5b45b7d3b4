package mediacontrol;

import android.view.View;
import android.widget.MediaController;

/**
 * What a video view hands its controller: the view to sit over, the player to drive, and whether
 * the controls can be used.
 */
public interface ControllerContract {
    void setAnchorView(View view);

    void setMediaPlayer(MediaController.MediaPlayerControl mediaPlayerControl);

    void setEnabled(boolean enabled);
}
