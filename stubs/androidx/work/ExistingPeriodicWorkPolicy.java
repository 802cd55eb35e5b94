// Stand-in for WorkManager's ExistingPeriodicWorkPolicy.
package androidx.work;

public enum ExistingPeriodicWorkPolicy {
    /**
     * WorkManager also offers KEEP.
     */
    REPLACE
}
