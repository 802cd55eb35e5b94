/*
 * Fails a completion source with the exception of a failed task, so a provider's failure passes
 * unchanged into the aggregator's per-provider task.
 */
package com.huawei.agconnect.applinking.referrer;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.TaskCompletionSource;

class FailureForwarder implements OnFailureListener {
    final TaskCompletionSource source;

    FailureForwarder(TaskCompletionSource source) {
        this.source = source;
    }

    @Override
    public void onFailure(Exception e) {
        source.setException(e);
    }
}
