// Stand-in for WorkManager's WorkContinuation.
package androidx.work;

public final class WorkContinuation {
    private final WorkManager workManager;
    private final OneTimeWorkRequest request;

    WorkContinuation(WorkManager workManager, OneTimeWorkRequest request) {
        this.workManager = workManager;
        this.request = request;
    }

    public void enqueue() {
        // WorkManager's enqueue returns an Operation.
        workManager.start(null, request);
    }
}
