// Stand-in for the HMF task library's Tasks: background calls and waiting for a group of tasks.
package com.huawei.hmf.tasks;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

public final class Tasks {
    private Tasks() {
    }

    /** Runs the callable on a new background thread; the task fails with whatever it throws. */
    public static <TResult> Task<TResult> callInBackground(Callable<TResult> callable) {
        TaskCompletionSource<TResult> source = new TaskCompletionSource<>();
        new Thread(() -> {
            TResult result;
            try {
                result = callable.call();
            } catch (Exception e) {
                source.setException(e);
                return;
            }
            source.setResult(result);
        }, "hmf-background").start();
        return source.getTask();
    }

    /** Succeeds with the tasks once every one of them has completed, successfully or not. */
    public static Task<List<Task<?>>> allOf(Collection<? extends Task<?>> tasks) {
        TaskCompletionSource<List<Task<?>>> source = new TaskCompletionSource<>();
        List<Task<?>> list = new ArrayList<>(tasks);
        AtomicInteger left = new AtomicInteger(list.size());
        if (list.isEmpty()) source.setResult(list);
        for (Task<?> task : list) {
            task.addOnCompleteListener(done -> { if (left.decrementAndGet() == 0) source.setResult(list); });
        }
        return source.getTask();
    }
}
