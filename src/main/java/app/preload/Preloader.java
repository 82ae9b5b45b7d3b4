/*
 * Registers suppliers for RxJava's single, computation, io and new-thread default schedulers when
 * the class initializes, keeping what initIoScheduler returns in ioScheduler. That value is either
 * the supplier's IoScheduler or one chosen by an init handler registered with RxJavaPlugins
 * beforehand. Each supplier returns its holder's static instance, so the JVM's class
 * initialization builds each scheduler at most once, with no explicit locking.
 */
package app.preload;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.Scheduler;
import io.reactivex.internal.schedulers.ComputationScheduler;
import io.reactivex.internal.schedulers.IoScheduler;
import io.reactivex.internal.schedulers.SingleScheduler;
import scheduler.TrampolineScheduler;
import io.reactivex.internal.schedulers.NewThreadScheduler;

import java.util.concurrent.Callable;

/**
 * 通过 {@link RxJavaPlugins} 依次初始化各个调度器，每个调度器由对应的持有类延迟创建
 */
public final class Preloader {

  /**
   * Assigned once in the static block below; reading it forces that registration to run.
   */
  public static final Scheduler ioScheduler;

  static {
    // Registration runs in this order once, when Preloader is initialized. Each holder class
    // initializes only when its supplier's call() reads it, so a scheduler is constructed only if
    // RxJavaPlugins invokes that supplier.
    RxJavaPlugins.initSingleScheduler(new SingleSupplier());
    RxJavaPlugins.initComputationScheduler(new ComputeSupplier());

    ioScheduler = RxJavaPlugins.initIoScheduler(new IoSupplier());

    TrampolineScheduler scheduler = TrampolineScheduler.INSTANCE;
    TrampolineScheduler defaultExecutor = TrampolineScheduler.INSTANCE;
    RxJavaPlugins.initNewThreadScheduler(new ThreadPerTaskSupplier());
  }

  /**
   * Raw Callable whose call() triggers initialization of SingleHolder on first use and returns the
   * same SingleScheduler thereafter.
   */
  public static final class SingleSupplier implements Callable {

    @Override
    public final Object call() {
      return SingleHolder.instance;
    }
  }

  public static final class SingleHolder {

    public static final SingleScheduler instance = new SingleScheduler();
  }

  /**
   * Supplies the shared ComputationScheduler, built when ComputeHolder first initializes.
   */
  public static final class ComputeSupplier implements Callable {

    @Override
    public final Object call() {
      return ComputeHolder.instance;
    }
  }

  public static final class ComputeHolder {

    public static final ComputationScheduler instance = new ComputationScheduler();
  }

  /**
   * Supplies the shared IoScheduler, built when IoHolder first initializes.
   */
  public static final class IoSupplier implements Callable {

    @Override
    public final Object call() {
      return IoHolder.instance;
    }
  }

  public static final class IoHolder {

    public static final IoScheduler instance = new IoScheduler();
  }

  /**
   * Supplies the shared NewThreadScheduler, built when ThreadPerTaskHolder first initializes.
   */
  public static final class ThreadPerTaskSupplier implements Callable {

    @Override
    public final Object call() {
      return ThreadPerTaskHolder.instance;
    }
  }

  public static final class ThreadPerTaskHolder {

    public static final NewThreadScheduler instance = new NewThreadScheduler();
  }
}
