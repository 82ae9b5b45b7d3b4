/*
 * Describes a unit of work that is found by its string key, configured from a mutable parameter
 * holder, and then run.
 */
package app.task;

import android.os.Bundle;

public interface Action {

    void setup(ActionParams params);

    String getKey();

    void run();

    final class ActionParams {

        public String name;

        public long delay;

        /**
         * Defaults to 17. BaseAction copies it into the call's kind, which
         * RemoteTaskManager.dispatch switches on.
         */
        public int priority = 17;

        public int what;

        public String tag;

        public Object[] args;

        public Bundle extras = new Bundle();

        public boolean sticky;
    }
}
