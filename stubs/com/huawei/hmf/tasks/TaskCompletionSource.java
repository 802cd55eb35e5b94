// Stand-in for the HMF task library's TaskCompletionSource: the side that completes a Task.
package com.huawei.hmf.tasks;

public class TaskCompletionSource<TResult> {
    private final Task<TResult> task = new Task<>();

    public void setResult(TResult result) {
        task.finish(result, null);
    }

    public void setException(Exception e) {
        task.finish(null, e);
    }

    public Task<TResult> getTask() {
        return task;
    }
}
