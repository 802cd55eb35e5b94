/*
 * Reads referrer text from the first item of the primary clipboard clip, retrying after a delay
 * while the clipboard is empty. getCustomReferrer resets the retry count, binds a
 * ClipboardRetryListener to a new outer completion source, and schedules an immediate read. Each
 * read resolves an inner task with the text or null, and the listener then resolves the outer
 * source, schedules another read, or fails with code 105. retryCount and retryListener are
 * instance fields shared across calls, so a later call resets the count and replaces the listener
 * that pending retries attach to.
 */
package com.huawei.agconnect.applinking.referrer;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.huawei.agconnect.applinking.AppLinkingConfig;
import com.huawei.agconnect.applinking.AppLinkingException;
import com.huawei.agconnect.applinking.ReferrerProvider;
import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;

import java.lang.ref.WeakReference;

/**
 * 剪切板
 */
public class ClipboardReferrerProvider implements ReferrerProvider {
    private ClipboardRetryListener retryListener;

    private int retryCount;

    private Task<String> scheduleClipboardRead(final Context context, long delayMillis) {
        final TaskCompletionSource<String> completionSource = new TaskCompletionSource<>();
        // A no-argument Handler binds to the calling thread's Looper, so the caller's thread needs
        // a Looper, and the read runs on that thread after delayMillis.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The inner task is only ever completed through setResult, with text or null, so
                // the listener can call getResult without checking for failure.
                completionSource.setResult(readClipboardText(context));
            }
        }, delayMillis);
        return completionSource.getTask();
    }

    private String readClipboardText(Context context) {
        if (context == null) {
            return null;
        }
        ClipboardManager clipboard = (ClipboardManager) context.getApplicationContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null && clipboard.hasPrimaryClip()) {
            ClipData clip = clipboard.getPrimaryClip();
            if (clip != null && clip.getItemCount() > 0) {
                ClipData.Item item = clip.getItemAt(0);
                String referrer = item.getText() == null ? null : item.getText().toString();
                // Empty text is returned as null, so the listener counts it as a miss.
                if (!TextUtils.isEmpty(referrer)) {
                    return referrer;
                }
            }
        }
        return null;
    }

    /**
     * 获取剪切板
     */
    @Override
    public Task<String> getCustomReferrer(final Context context) {
        final TaskCompletionSource<String> source = new TaskCompletionSource<>();
        retryCount = 0;
        retryListener = new ClipboardRetryListener(context, source);
        scheduleClipboardRead(context, 0L).addOnCompleteListener(retryListener);
        return source.getTask();
    }

    private class ClipboardRetryListener implements OnCompleteListener<String> {
        private final WeakReference<Context> contextRef;

        private final TaskCompletionSource<String> source;

        public ClipboardRetryListener(Context context, TaskCompletionSource<String> source) {
            contextRef = new WeakReference<>(context);
            this.source = source;
        }

        @Override
        public void onComplete(Task<String> task) {
            String referrer = task.getResult();
            if (TextUtils.isEmpty(referrer)) {
                // Example with 3 retry times: one immediate read plus up to three delayed reads;
                // on the fourth miss retryCount is 3, 3 < 3 is false, and the source fails with
                // code 105.
                if (retryCount < AppLinkingConfig.getInstance().getClipboardRetryTimes()) {
                    final Task<String> stringTask = scheduleClipboardRead(
                        contextRef.get(), AppLinkingConfig.getInstance().getClipboardRetryDelayMillis());
                    stringTask.addOnCompleteListener(retryListener);
                    retryCount++;
                } else {
                    source.setException(new AppLinkingException("clipboard empty", 105));
                }
            } else {
                source.setResult(referrer);
            }
        }
    }

}
