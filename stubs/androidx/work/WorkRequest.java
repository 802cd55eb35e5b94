// Stand-in for WorkManager's WorkRequest: the worker class, its input and, for periodic work, its interval.
package androidx.work;

import java.util.UUID;

public abstract class WorkRequest {
    final UUID id = UUID.randomUUID();
    final Class<? extends ListenableWorker> workerClass;
    final Data inputData;
    final long intervalMillis;

    WorkRequest(Class<? extends ListenableWorker> workerClass, Data inputData, long intervalMillis) {
        this.workerClass = workerClass;
        this.inputData = inputData;
        this.intervalMillis = intervalMillis;
    }
}
