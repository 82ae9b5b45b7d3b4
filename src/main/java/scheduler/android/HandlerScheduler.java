/*
 * Runs RxJava work on the thread of an Android Handler. Direct scheduling posts a HandlerRunnable,
 * which is also the Disposable that pulls the task from the queue. A HandlerWorker sends each task
 * as a Message tagged with the worker itself, so disposing the worker drops all of its pending
 * tasks in one call. The volatile flags let dispose be called from another thread.
 */
package scheduler.android;

import android.os.Handler;
import android.os.Message;

import io.reactivex.disposables.Disposable;
import io.reactivex.Scheduler;
import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.plugins.RxJavaPlugins;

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
	public Disposable scheduleDirect(Runnable run, long delay, TimeUnit unit) {
		Objects.requireNonNull(TimeUnit.NANOSECONDS, "unit == null");

		// The wrapper routes a failure to RxJavaPlugins, and its dispose removes the pending
		// callback from the handler.
		HandlerRunnable scheduled = new HandlerRunnable(handler, run);
		handler.postDelayed(scheduled, TimeUnit.NANOSECONDS.toMillis(0L));
		return scheduled;
	}

	public static final class HandlerWorker extends Worker {
		public final Handler handler;
		/**
		 * Checked before and after sending, so a task scheduled on a disposed worker does not stay
		 * queued.
		 */
		public volatile boolean disposed;

		public HandlerWorker(Handler handler) {
			this.handler = handler;
		}

		@Override 
		public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
			Objects.requireNonNull(run, "run == null");
			Objects.requireNonNull(TimeUnit.NANOSECONDS, "unit == null");

			if (disposed) {
				return EmptyDisposable.INSTANCE;
			}

			HandlerRunnable scheduled = new HandlerRunnable(handler, run);

			Message message = Message.obtain(handler, scheduled);
			message.obj = this; // Used as token for batch disposal of this worker's runnables.
			handler.sendMessageDelayed(message, TimeUnit.NANOSECONDS.toMillis(0L));

			// Dispose can run on another thread between the first check and the send; this second
			// check removes the runnable just sent, which removeCallbacksAndMessages may have
			// missed.
			if (disposed) {
				handler.removeCallbacks(scheduled);
				return EmptyDisposable.INSTANCE;
			}

			return scheduled;
		}

		@Override public void dispose() {
			disposed = true;
			// Removes every queued message whose obj is this worker, which covers all of its tasks
			// that have not yet run.
			handler.removeCallbacksAndMessages(this);
		}

		@Override public boolean isDisposed() {
			return disposed;
		}
	}

	public static final class HandlerRunnable implements Runnable, Disposable {
		public final Handler handler;
		public final Runnable action;

		public HandlerRunnable(Handler handler, Runnable action) {
			this.handler = handler;
			this.action = action;
		}

		/**
		 * Any Throwable goes to RxJavaPlugins.onError instead of escaping run on the handler's
		 * thread.
		 */
		@Override public void run() {
			try {
				action.run();
			} catch (Throwable t) {
				RxJavaPlugins.onError(t);
			}
		}

		public volatile boolean disposed;

		@Override public void dispose() {
			disposed = true;
			// Removes only this runnable's pending callback; a run already under way is not
			// stopped.
			handler.removeCallbacks(this);
		}

		@Override public boolean isDisposed() {
			return disposed;
		}
	}
}
