// Stand-in for WorkManager's WorkerParameters.
package androidx.work;

import java.util.UUID;

/**
 * Exposes no getters for id or input, unlike WorkManager's parameters.
 */
public final class WorkerParameters {
    final UUID id;
    final Data inputData;

    WorkerParameters(UUID id, Data inputData) {
        this.id = id;
        this.inputData = inputData;
    }
}
