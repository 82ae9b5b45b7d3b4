/*
 * Coordinates camera capture-session setup. configureSession waits for every SessionStarter's
 * ready future, then opens the session through CaptureSessionCallback on the default executor.
 * When the camera's QuirkSet has CaptureWaitQuirk, configureFuture is a completer-backed future
 * built with an AttachResolver; otherwise it is already complete. SessionCaptureCallback settles
 * whatever completer is held in pendingCompleter: the first capture start completes it, and an
 * aborted sequence cancels it.
 */
package camera.capture;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;

import androidx.annotation.NonNull;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import concurrent.CompleterFuture;
import config.SessionSettings;
import core.QuirkSet;
import core.SurfaceHandle;
import future.ChainedFuture;
import future.FutureUtils;
import quirk.CaptureWaitQuirk;
import session.AttachResolver;
import session.SessionStarter;
import support.ExecutorProvider;

public final class CaptureSessionConfigurer {

    /**
     * True only when CaptureWaitQuirk was in the QuirkSet; it decides which kind of
     * configureFuture is built.
     */
    public final boolean supported;
    /**
     * Both capture callbacks null this after acting on it, so each held completer is settled at
     * most once.
     */
    public CompleterFuture.Completer<Void> pendingCompleter;

    public final Object lock;
    public final ListenableFuture<Void> configureFuture;
    public boolean closed;
    public final SessionCaptureCallback captureCallback;

    public final class SessionCaptureCallback extends CameraCaptureSession.CaptureCallback {

        SessionCaptureCallback() {
        }

        @Override
        public final void onCaptureStarted(CameraCaptureSession session,
                                           CaptureRequest request, long timestamp, long frameNumber) {
            // A capture start completes the completer with null, and clearing the field stops
            // later frames from setting it again.
            if (null != pendingCompleter) {
                pendingCompleter.set(null);
                pendingCompleter = null;
            }
        }

        @Override
        public final void onCaptureSequenceAborted(CameraCaptureSession cameraCaptureSession, int sequenceId) {
            if (null != pendingCompleter) {
                boolean wasCancelled = false;
                CompleterFuture.Completer<Void> completer = pendingCompleter;
                // The completer is flagged as cancelled even when its future is missing or already
                // done. release runs only when cancel(true) actually changed the future, since
                // cancel returns false on a completed future.
                completer.cancelled = true;
                CompleterFuture.SafeFuture<Void> future = completer.future;
                if (null != future
                        && future.delegate.cancel(true)) {
                    wasCancelled = true;
                }

                if (wasCancelled) {
                    completer.release();
                }

                pendingCompleter = null;
            }
        }
    }

    @FunctionalInterface
    public interface SessionConfigCallback {

        @NonNull
        ListenableFuture openSession(@NonNull CameraDevice device, @NonNull SessionSettings sessionConfig,
                                     @NonNull List<SurfaceHandle> surfaces);
    }

    /**
     * The outputs only set the timing: their ready futures are gathered and the session opens
     * after all of them, while deferrableSurfaces are what the session receives.
     */
    public final ListenableFuture<Void> configureSession(CameraDevice camera,
                                                   SessionSettings sessionConfig, List<SurfaceHandle> deferrableSurfaces,
                                                   final List<SessionStarter> outputs,
                                                   SessionConfigCallback callback) {
        List convertedOutputs = new ArrayList();
        final Iterator iterator = outputs.iterator();
        while (iterator.hasNext()) {
            final SessionStarter surfaceOutput = (SessionStarter) iterator.next();
            convertedOutputs.add(surfaceOutput.readyFuture());
        }
        // CaptureSessionCallback ignores the combined result of the ready futures and only uses
        // what it captured here.
        return ChainedFuture.from(FutureUtils.allOf(convertedOutputs))
                .thenAsync( new CaptureSessionCallback(callback, camera, sessionConfig, deferrableSurfaces),
                        ExecutorProvider.defaultExecutor());
    }

    /**
     * AttachResolver receives this before configureFuture is assigned, so at that point only lock,
     * captureCallback and supported are set.
     */
    public CaptureSessionConfigurer(QuirkSet cameraInfo) {
        lock = new Object();
        captureCallback = new SessionCaptureCallback();
        supported = cameraInfo.contains(CaptureWaitQuirk.class);
        ListenableFuture f = this.supported
                ? CompleterFuture.create(new AttachResolver(this, 5))
                : FutureUtils.immediate(null);
        this.configureFuture = f;
    }
}
