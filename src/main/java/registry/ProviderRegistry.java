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
     * Only the scheduler built from ResultSupplier is kept. The schedulers from the other
     * registrations are discarded.
     */
    public static final  Scheduler registry;

    /**
     * Each supplier reads a nested holder's static field, so that scheduler is constructed only
     * when call() first runs.
     */
    public static final class ConfigSupplier implements Callable {
        @Override
        public Object call() {
            return ConfigHolder.scheduler;
        }
    }

    public static final class ConfigHolder {
        public static final SingleScheduler scheduler = new SingleScheduler();
    }

    public static final class AuthSupplier implements Callable {
        @Override
        public Object call() {
            return  AuthHolder.scheduler;
        }
    }

    public static final class AuthHolder {
        public static final NewThreadScheduler scheduler = new NewThreadScheduler();
    }

    public static final class ShareSupplier implements Callable {
        @Override
        public Object call() {
            return  ShareHolder.scheduler;
        }
    }

    public static final class ShareHolder {
        public static final ComputationScheduler scheduler =  new ComputationScheduler();
    }

    public static final class ResultSupplier implements Callable {
        @Override
        public Object call() {
            return ResultHolder.scheduler;
        }
    }

    public static final class ResultHolder {
        public static final IoScheduler scheduler = new IoScheduler();
    }

    static {
        // The static block registers Config, Share and Result, then initializes
        // TrampolineScheduler, and registers Auth last. Reordering these steps changes when each
        // scheduler class is initialized.
        RxJavaPlugins.initSingleScheduler(new ConfigSupplier());

        RxJavaPlugins.initComputationScheduler(new ShareSupplier());

        registry = RxJavaPlugins.initIoScheduler(new ResultSupplier());

        // 读取 INSTANCE 以触发 TrampolineScheduler 的类初始化
        TrampolineScheduler trampoline = TrampolineScheduler.INSTANCE;
        TrampolineScheduler trampolineAgain = TrampolineScheduler.INSTANCE;

        RxJavaPlugins.initNewThreadScheduler(new AuthSupplier());
    }

}
