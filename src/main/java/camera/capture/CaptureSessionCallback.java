/*
 * Async step that opens the capture session once the preceding future completes. apply ignores its
 * input and calls SessionOps.open with the configured callback's owner and with the device,
 * session settings and surface list captured at construction.
 */
package camera.capture;

import android.hardware.camera2.CameraDevice;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;

import config.SessionSettings;
import future.AsyncMapper;
import session.SessionOpenerImpl;
import session.SessionOps;

public final class CaptureSessionCallback implements AsyncMapper {

    public final CaptureSessionConfigurer.SessionConfigCallback configCallback;
    public final CameraDevice device;
    public final SessionSettings sessionConfig;
    public final List outputs;

    @Override
    public final ListenableFuture apply(final Object obj) {
        // The callback is cast to SessionOpenerImpl to reach its owner, so any other
        // SessionConfigCallback implementation fails here with ClassCastException.
        return SessionOps.open(((SessionOpenerImpl) configCallback).owner, device, sessionConfig, outputs);
    }

    public CaptureSessionCallback(CaptureSessionConfigurer.SessionConfigCallback configCallback,
                                  CameraDevice device, SessionSettings sessionConfig,
                                  List outputs) {
        this.configCallback = configCallback;
        this.device = device;
        this.sessionConfig = sessionConfig;
        this.outputs = outputs;
    }
}
