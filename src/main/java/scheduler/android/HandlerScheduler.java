package scheduler.android;

import android.os.Handler;
import android.os.Message;

import app.disposable.Disposable;
import app.reactive.Scheduler;
import disposables.NoOpDisposable;
import app.rx.RxUtils;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

public final class HandlerScheduler extends Scheduler {

	public final Handler handler;

	public HandlerScheduler(Handler handler) {
		this.handler = handler;
	}

	@Override
	public Worker createWorker() {
		return new HandlerWorker(handler);
	}

	@Override
	public Disposable schedule(Runnable run) {
		Objects.requireNonNull(TimeUnit.NANOSECONDS, "unit == null");

		HandlerRunnable scheduled = new HandlerRunnable(handler, run);
		// A zero delay queues the task behind messages already pending, to run on the handler's
		// thread.
		handler.postDelayed(scheduled, TimeUnit.NANOSECONDS.toMillis(0L));
		return scheduled;
	}

	public static final class HandlerWorker extends Worker {
		public final Handler handler;
		public volatile boolean disposed;

		public HandlerWorker(Handler handler) {
			this.handler = handler;
		}

		@Override 
		public Disposable scheduleWithUnit(Runnable run, TimeUnit unit) {
			Objects.requireNonNull(run, "run == null");
			Objects.requireNonNull(TimeUnit.NANOSECONDS, "unit == null");

			// After dispose, new work is dropped and a no-op handle is returned.
			if (disposed) {
				return NoOpDisposable.INSTANCE;
			}

			HandlerRunnable scheduled = new HandlerRunnable(handler, run);

			Message message = Message.obtain(handler, scheduled);
			message.obj = this; // Used as token for batch disposal of this worker's runnables.
			handler.sendMessageDelayed(message, TimeUnit.NANOSECONDS.toMillis(0L));

			// dispose() can run between the first check and the send, so its bulk removal may miss
			// this message. The second check removes it.
			if (disposed) {
				handler.removeCallbacks(scheduled);
				return NoOpDisposable.INSTANCE;
			}

			return scheduled;
		}

		@Override public void dispose() {
			disposed = true;
			// Only queued runnables are removed. One already running finishes.
			handler.removeCallbacksAndMessages(this);
		}
	}

	public static final class HandlerRunnable implements Runnable, Disposable {
		public final Handler handler;
		public final Runnable action;

		public HandlerRunnable(Handler handler, Runnable action) {
			this.handler = handler;
			this.action = action;
		}

		@Override public void run() {
			try {
				// Errors are reported instead of thrown, so one failing task doesn't take down the
				// handler's looper thread.
				action.run();
			} catch (Throwable t) {
				RxUtils.reportError(t);
			}
		}

		@Override public void dispose() {
			// Cancels only if still queued. It has no effect once run() has started.
			handler.removeCallbacks(this);
		}
	}
}
