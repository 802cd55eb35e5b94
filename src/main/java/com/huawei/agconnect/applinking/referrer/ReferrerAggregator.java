/*
 * Queries every enabled referrer provider at once and chooses a single click id. fetchReferrer
 * builds a key-to-provider map from the configuration and wraps each provider through
 * queryProvider into a task that yields a click id. It waits for all of these with Tasks.allOf,
 * then prefers any market result over the clipboard result. The key of the chosen market provider
 * is stored for getReferrerSource.
 */
package com.huawei.agconnect.applinking.referrer;

import android.content.Context;

import com.huawei.agconnect.applinking.AppLinkingConfig;
import com.huawei.agconnect.applinking.AppLinkingException;
import com.huawei.agconnect.applinking.ReferrerProvider;
import com.huawei.agconnect.common.api.Logger;
import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hmf.tasks.Tasks;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * referrer读取方做聚合处理
 */
public class ReferrerAggregator {
    private final AppGalleryReferrerProvider marketProvider = new AppGalleryReferrerProvider();

    private final ClipboardReferrerProvider clipboardProvider = new ClipboardReferrerProvider();

    /**
     * Set only when a market click id wins and never cleared, so after a later fetch that ends
     * with the clipboard or with failure it still holds an earlier key.
     */
    private String referrerSource;

    public Task<String> fetchReferrer(Context context) {
        final TaskCompletionSource<String> completionSource = new TaskCompletionSource<>();
        final HashMap<String, ReferrerProvider> providerMap = new HashMap<>();
        if (AppLinkingConfig.getInstance().isClipboardCheck()) {
            providerMap.put("clipboard", clipboardProvider);
        }
        if (AppLinkingConfig.getInstance().isMarketCheck()) {
            providerMap.put("AG", marketProvider);
            // Configured providers are added after the built-in ones, so a configured key of "AG"
            // or "clipboard" replaces that built-in provider under the same key.
            providerMap.putAll(AppLinkingConfig.getInstance().getMarketsProvider());
        }
        final HashMap<String, Task<?>> resultMap = new HashMap<>();
        for (Map.Entry<String, ReferrerProvider> providerEntry : providerMap.entrySet()) {
            resultMap.put(providerEntry.getKey(), queryProvider(context, providerEntry.getKey(), providerEntry.getValue()));
        }
        // Each provider's own task status is inspected inside the listener, so one failed provider
        // does not hide the others' results.
        Tasks.allOf(resultMap.values()).addOnCompleteListener(new OnCompleteListener<List<Task<?>>>() {
            @Override
            public void onComplete(Task<List<Task<?>>> task) {
                String clipboardReferrer = null;
                String marketReferrer = null;
                String marketKey = null;
                for (Map.Entry<String, Task<?>> stringTaskEntry : resultMap.entrySet()) {
                    String key = stringTaskEntry.getKey();
                    if (stringTaskEntry.getValue().isSuccessful()) {
                        String referrer = (String) stringTaskEntry.getValue().getResult();
                        if ("clipboard".equals(key)) {
                            clipboardReferrer = referrer;
                        } else {
                            // When several market providers succeed, the last one in HashMap
                            // iteration order wins; there is no priority among markets.
                            marketReferrer = referrer;
                            marketKey = key;
                        }
                        Logger.d("AppLinkingSDK", "read referrer from " + key + " : " + referrer);
                    } else {
                        Logger.w("AppLinkingSDK", "read referrer from " + key + " fail :"
                                + stringTaskEntry.getValue().getException());
                    }
                }
                // A market click id always wins over the clipboard; failure 103 is reported only
                // when neither produced one.
                if (marketReferrer != null) {
                    referrerSource = marketKey;
                    completionSource.setResult(marketReferrer);
                } else if (clipboardReferrer != null) {
                    completionSource.setResult(clipboardReferrer);
                } else {
                    completionSource.setException(new AppLinkingException("not find click id", 103));
                }
            }
        });
        return completionSource.getTask();
    }

    public Task<String> queryProvider(Context context, final String key, final ReferrerProvider provider) {
        final TaskCompletionSource<String> source = new TaskCompletionSource<>();
        // With a null provider, nothing ever completes the returned source.
        if (provider != null) {
            provider.getCustomReferrer(context).addOnSuccessListener(
                    new ClickIdExtractor(source, key)).addOnFailureListener(
                    new FailureForwarder(source));
        }
        return source.getTask();
    }

    public String getReferrerSource() {
        return referrerSource;
    }

}
