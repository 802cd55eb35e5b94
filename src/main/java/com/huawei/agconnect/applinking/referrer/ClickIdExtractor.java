/*
 * Turns a provider's successful referrer into a click id: the referrer is parsed as a query
 * string, and its agc_click_id value resolves the shared completion source. When that parameter is
 * absent, the source fails with code 109 and the message names the provider key. For example,
 * "agc_click_id=abc&x=1" yields "abc".
 */
package com.huawei.agconnect.applinking.referrer;

import com.huawei.agconnect.applinking.AppLinkingException;
import com.huawei.agconnect.applinking.internal.QueryUtils;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.TaskCompletionSource;

import java.util.Map;

class ClickIdExtractor implements OnSuccessListener {
    @Override
    public void onSuccess(Object referrer) {
        extractClickId((String) referrer);
    }

    final TaskCompletionSource source;

    final String providerKey;

    public void extractClickId(String referrer) {
        Map<?, ?> params = QueryUtils.parseQuery(referrer);
        String clickId = (String) params.get("agc_click_id");
        if (clickId != null) {
            source.setResult(clickId);
        } else {
            source.setException(new AppLinkingException("not find refer from " + providerKey, 109));
        }
    }

    ClickIdExtractor(TaskCompletionSource source, String providerKey) {
        this.source = source;
        this.providerKey = providerKey;
    }
}
