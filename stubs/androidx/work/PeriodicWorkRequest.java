// Stand-in for WorkManager's PeriodicWorkRequest.
package androidx.work;

import java.util.concurrent.TimeUnit;

public final class PeriodicWorkRequest extends WorkRequest {
    PeriodicWorkRequest(Class<? extends ListenableWorker> workerClass, Data inputData, long intervalMillis) {
        super(workerClass, inputData, intervalMillis);
    }

    public static final class Builder {
        private final Class<? extends ListenableWorker> workerClass;
        private final long intervalMillis;
        private Data inputData = new Data.Builder().build();

        public Builder(Class<? extends ListenableWorker> workerClass, long repeatInterval, TimeUnit unit) {
            this.workerClass = workerClass;
            // Takes any interval; WorkManager raises intervals under 15 minutes to 15.
            this.intervalMillis = unit.toMillis(repeatInterval);
        }

        public Builder setInputData(Data inputData) {
            this.inputData = inputData;
            return this;
        }

        public PeriodicWorkRequest build() {
            return new PeriodicWorkRequest(workerClass, inputData, intervalMillis);
        }
    }
}
