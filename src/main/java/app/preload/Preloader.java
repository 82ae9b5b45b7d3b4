package app.preload;

import app.hooks.SchedulerHooks;
import app.reactive.TaskScheduler;
import app.scheduler.ComputeScheduler;
import app.scheduler.IoTaskScheduler;
import app.scheduler.SingleThreadScheduler;
import app.scheduler.SynchronousScheduler;
import app.scheduler.ThreadPerTaskScheduler;

import java.util.concurrent.Callable;

/**
 * 通过 {@link SchedulerHooks} 依次初始化各个调度器，每个调度器由对应的持有类延迟创建
 */
public final class Preloader {

  /**
   * Holds the scheduler returned for the IoSupplier registration; the results of the other three
   * registrations are discarded.
   */
  public static final TaskScheduler preloaded;

  static {
    // Registration runs in this order once, when Preloader is initialized. Each holder class
    // initializes only when its supplier's call() reads it, so a scheduler is constructed only if
    // SchedulerHooks invokes that supplier.
    SchedulerHooks.initScheduler(new SingleSupplier());
    SchedulerHooks.initScheduler(new ComputeSupplier());

    preloaded = SchedulerHooks.initScheduler(new IoSupplier());

    SynchronousScheduler scheduler = SynchronousScheduler.INSTANCE;
    SynchronousScheduler defaultExecutor = SynchronousScheduler.INSTANCE;
    SchedulerHooks.initScheduler(new ThreadPerTaskSupplier());
  }

  public static final class SingleSupplier implements Callable {

    @Override
    public final Object call() {
      return SingleHolder.instance;
    }
  }

  /**
   * The JVM initializes this class on first access, so the instance is created at most once even
   * with concurrent first calls.
   */
  public static final class SingleHolder {

    public static final SingleThreadScheduler instance = new SingleThreadScheduler();
  }

  public static final class ComputeSupplier implements Callable {

    @Override
    public final Object call() {
      return ComputeHolder.instance;
    }
  }

  public static final class ComputeHolder {

    public static final ComputeScheduler instance = new ComputeScheduler();
  }

  public static final class IoSupplier implements Callable {

    @Override
    public final Object call() {
      return IoHolder.instance;
    }
  }

  public static final class IoHolder {

    public static final IoTaskScheduler instance = new IoTaskScheduler();
  }

  public static final class ThreadPerTaskSupplier implements Callable {

    @Override
    public final Object call() {
      return ThreadPerTaskHolder.instance;
    }
  }

  public static final class ThreadPerTaskHolder {

    public static final ThreadPerTaskScheduler instance = new ThreadPerTaskScheduler();
  }
}
