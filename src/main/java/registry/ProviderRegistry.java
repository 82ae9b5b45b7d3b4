package registry;

import java.util.concurrent.Callable;

import app.reactive.Scheduler;
import app.rx.RxUtils;
import scheduler.AuthScheduler;
import scheduler.ConfigScheduler;
import scheduler.ResultScheduler;
import scheduler.ShareScheduler;
import scheduler.TrampolineScheduler;

/**
 * 通过 RxUtils 注册各调度器，并保存其中一个供全局使用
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
        public static final ConfigScheduler scheduler = new ConfigScheduler();
    }

    public static final class AuthSupplier implements Callable {
        @Override
        public Object call() {
            return  AuthHolder.scheduler;
        }
    }

    public static final class AuthHolder {
        public static final AuthScheduler scheduler = new AuthScheduler();
    }

    public static final class ShareSupplier implements Callable {
        @Override
        public Object call() {
            return  ShareHolder.scheduler;
        }
    }

    public static final class ShareHolder {
        public static final ShareScheduler scheduler =  new ShareScheduler();
    }

    public static final class ResultSupplier implements Callable {
        @Override
        public Object call() {
            return ResultHolder.scheduler;
        }
    }

    public static final class ResultHolder {
        public static final ResultScheduler scheduler = new ResultScheduler();
    }

    static {
        // The static block registers Config, Share and Result, then initializes
        // TrampolineScheduler, and registers Auth last. Reordering these steps changes when each
        // scheduler class is initialized.
        RxUtils.createScheduler(new ConfigSupplier());

        RxUtils.createScheduler(new ShareSupplier());

        registry = RxUtils.createScheduler(new ResultSupplier());

        // 读取 INSTANCE 以触发 TrampolineScheduler 的类初始化
        TrampolineScheduler trampoline = TrampolineScheduler.INSTANCE;
        TrampolineScheduler trampolineAgain = TrampolineScheduler.INSTANCE;

        RxUtils.createScheduler(new AuthSupplier());
    }

}
