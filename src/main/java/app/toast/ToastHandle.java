package app.toast;

/**
 * A toast that can be placed and shown: the system toast (camera.capture.ToastWrapper) or the
 * window-drawn CustomToast.
 */
public interface ToastHandle {

    void show();

    ToastHandle setGravity(int gravity, int xOffset, int yOffset);
}
