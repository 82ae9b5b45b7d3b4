package registry;

import java.util.concurrent.Callable;

import io.reactivex.Scheduler;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.internal.schedulers.NewThreadScheduler;
import io.reactivex.internal.schedulers.SingleScheduler;
import io.reactivex.internal.schedulers.IoScheduler;
import io.reactivex.internal.schedulers.ComputationScheduler;
import scheduler.TrampolineScheduler;

/**
 * 通过 RxJavaPlugins 注册各调度器，并保存其中一个供全局使用
 */
public final class ProviderRegistry {
    
    /**
     * Only the scheduler built from IoSupplier is kept. The schedulers from the other
     * registrations are discarded.
     */
    public static final  Scheduler ioScheduler;

    /**
     * Each supplier reads a nested holder's static field, so that scheduler is constructed only
     * when call() first runs.
     */
    public static final class SingleSupplier implements Callable {
        @Override
        public Object call() {
            return SingleHolder.scheduler;
        }
    }

    public static final class SingleHolder {
        public static final SingleScheduler scheduler = new SingleScheduler();
    }

    public static final class NewThreadSupplier implements Callable {
        @Override
        public Object call() {
            return  NewThreadHolder.scheduler;
        }
    }

    public static final class NewThreadHolder {
        public static final NewThreadScheduler scheduler = new NewThreadScheduler();
    }

    public static final class ComputationSupplier implements Callable {
        @Override
        public Object call() {
            return  ComputationHolder.scheduler;
        }
    }

    public static final class ComputationHolder {
        public static final ComputationScheduler scheduler =  new ComputationScheduler();
    }

    public static final class IoSupplier implements Callable {
        @Override
        public Object call() {
            return IoHolder.scheduler;
        }
    }

    public static final class IoHolder {
        public static final IoScheduler scheduler = new IoScheduler();
    }

    static {
        // The static block registers Single, Computation and Io, then initializes
        // TrampolineScheduler, and registers NewThread last. Reordering these steps changes when
        // each scheduler class is initialized.
        RxJavaPlugins.initSingleScheduler(new SingleSupplier());

        RxJavaPlugins.initComputationScheduler(new ComputationSupplier());

        ioScheduler = RxJavaPlugins.initIoScheduler(new IoSupplier());

        // 读取 INSTANCE 以触发 TrampolineScheduler 的类初始化
        TrampolineScheduler trampoline = TrampolineScheduler.INSTANCE;
        TrampolineScheduler trampolineAgain = TrampolineScheduler.INSTANCE;

        RxJavaPlugins.initNewThreadScheduler(new NewThreadSupplier());
    }

}
