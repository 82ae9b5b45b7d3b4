package action;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.util.LibUtils;

import app.database.DatabaseManager;

import base.AppContext;

import dao.CountDownDao;

import event.MessageEvent;

import model.CountDownItem;

import org.ixrotor.dike.app.ixralor.module.countdown.db.CountDownDatabase;

import pipeline.TaskBase;

/**
 * Task "db_operate_action" of the countdown module over db_countdown: 257 saves the item in
 * params (insert or replace), 273 lists every item, 289 deletes the item in params, 305 reads the
 * item with the id in params. The reply carries result 1 on success, 0 on failure, and the item or
 * list in data. Room refuses the main thread, so the work runs on the task's own thread.
 */
public final class CountDownAction extends TaskBase {

    public static final DatabaseManager DATABASES = new DatabaseManager() {
        @Override
        public void configure(DatabaseManager manager) {
            manager.registerDatabase(CountDownDatabase.class, "db_countdown");
        }
    };

    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    @Override
    public String getName() {
        return "db_operate_action";
    }

    @Override
    public boolean execute(final MessageEvent event) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    CountDownDao dao = DATABASES.getDatabase(AppContext.context, CountDownDatabase.class).countDownDao();
                    event.result = 1;
                    switch (event.what) {
                        case 257: {
                            CountDownItem item = event.getArg(CountDownItem.class, 0);
                            item.id = dao.insert(item);
                            event.data = new Object[]{item};
                            break;
                        }
                        case 273:
                            event.data = new Object[]{dao.getAll()};
                            break;
                        case 289:
                            event.result = dao.delete(event.getArg(CountDownItem.class, 0)) > 0 ? 1 : 0;
                            break;
                        case 305: {
                            CountDownItem item = dao.getById(event.getArg(Long.class, 0));
                            event.result = item != null ? 1 : 0;
                            event.data = new Object[]{item};
                            break;
                        }
                        default:
                            event.result = 0;
                    }
                } catch (RuntimeException e) {
                    LibUtils.printStackTrace(e);
                    event.result = 0;
                }
                forward(event);
            }
        });
        return true;
    }
}
