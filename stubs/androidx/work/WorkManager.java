// Stand-in for WorkManager: runs enqueued work on a background thread, periodic work again after its interval.
package androidx.work;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class WorkManager {
    private static WorkManager instance;
    private final Context context;
    private final Map<String, ListenableWorker[]> unique = new HashMap<>();

    private WorkManager(Context context) {
        this.context = context;
    }

    public static synchronized WorkManager getInstance(Context context) {
        // Replaces the instance whenever the application context differs; WorkManager keeps one
        // process-wide instance.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new WorkManager(context.getApplicationContext());
        }
        return instance;
    }

    public WorkContinuation beginWith(OneTimeWorkRequest request) {
        return new WorkContinuation(this, request);
    }

    public void enqueueUniquePeriodicWork(String name, ExistingPeriodicWorkPolicy policy, PeriodicWorkRequest request) {
        // Ignores the policy and always replaces; WorkManager with KEEP leaves existing work in
        // place.
        cancelUniqueWork(name);
        start(name, request);
    }

    public synchronized void cancelUniqueWork(String name) {
        ListenableWorker[] running = unique.remove(name);
        if (running != null && running[0] != null) {
            Log.i("WorkManager", "stopping unique work " + name);
            running[0].stop();
        }
    }

    public PendingIntent createCancelPendingIntent(UUID id) {
        Intent intent = new Intent("androidx.work.CANCEL").setPackage(context.getPackageName()).putExtra("id", id.toString());
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    /** Runs the request's worker on a new thread; periodic work runs again after its interval until stopped. */
    synchronized void start(String uniqueName, WorkRequest request) {
        ListenableWorker[] slot = new ListenableWorker[1];
        if (uniqueName != null) unique.put(uniqueName, slot);
        // Work lives only in this process; WorkManager stores requests and runs them again after
        // the process restarts.
        Thread thread = new Thread(() -> {
            try {
                do {
                    ListenableWorker worker = request.workerClass
                            .getConstructor(Context.class, WorkerParameters.class)
                            .newInstance(context, new WorkerParameters(request.id, request.inputData));
                    synchronized (this) {
                        if (uniqueName != null && unique.get(uniqueName) != slot) return;
                        slot[0] = worker;
                    }
                    Log.i("WorkManager", "running " + request.workerClass.getSimpleName());
                    worker.startWork();
                    if (request.intervalMillis == 0 || worker.isStopped()) return;
                    Thread.sleep(request.intervalMillis);
                } while (slot[0] != null && !slot[0].isStopped());
            } catch (InterruptedException ignored) {
            } catch (ReflectiveOperationException e) {
                Log.e("WorkManager", "cannot create worker", e);
            }
        }, "WorkManager");
        thread.setDaemon(true);
        thread.start();
    }
}
