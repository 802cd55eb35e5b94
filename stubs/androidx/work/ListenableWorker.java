// Stand-in for WorkManager's ListenableWorker: input, id, stop flag and the Result type.
package androidx.work;

import android.content.Context;

import java.util.UUID;

public abstract class ListenableWorker {
    private final Context appContext;
    private final WorkerParameters params;
    private volatile boolean stopped;

    public ListenableWorker(Context appContext, WorkerParameters params) {
        this.appContext = appContext;
        this.params = params;
    }

    public final Context getApplicationContext() {
        return appContext;
    }

    public final UUID getId() {
        return params.id;
    }

    public final Data getInputData() {
        return params.inputData;
    }

    public final boolean isStopped() {
        return stopped;
    }

    final void stop() {
        stopped = true;
    }

    /** Runs the work on the calling (background) thread. */
    public abstract Result startWork();

    public static class Result {
        /**
         * WorkManager's Result also has failure and retry; the stub scheduler never reads the
         * outcome.
         */
        public static Result success() {
            return new Result();
        }
    }
}
