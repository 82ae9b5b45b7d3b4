/*
 * Holds one process-wide HandlerScheduler bound to the main looper, returned by
 * getMainThreadScheduler.
 */
package scheduler.android;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Scheduler;
import io.reactivex.exceptions.Exceptions;

import java.util.Objects;

public final class Schedulers {

	public static final HandlerScheduler SCHEDULER;

	static {
		HandlerScheduler scheduler;
		try {
			// Reading MAIN_SCHEDULER initializes the holder class, which builds the Handler. Any
			// failure, including a null scheduler, is rethrown through Exceptions.propagate and
			// makes class initialization fail.
			scheduler = MainSchedulerHolder.MAIN_SCHEDULER;
			if (scheduler == null) {
				throw new NullPointerException("Scheduler Callable returned null");
			}
		} catch (Throwable e) {
			throw Exceptions.propagate(e);
		}
		SCHEDULER = scheduler;
	}

	public static final class MainSchedulerHolder {
		public static final HandlerScheduler MAIN_SCHEDULER
				= new HandlerScheduler(new Handler(Looper.getMainLooper()));
	}

	public static Scheduler getMainThreadScheduler() {
		return Objects.requireNonNull(SCHEDULER, "scheduler == null");
	}
}
