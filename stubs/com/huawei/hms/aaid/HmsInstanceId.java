// Stand-in for Huawei Mobile Services' push token source: a per-install token kept in preferences.
package com.huawei.hms.aaid;

import android.content.Context;
import android.content.SharedPreferences;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.common.ApiException;
import java.util.UUID;

public class HmsInstanceId {
    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context;
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context.getApplicationContext());
    }

    /**
     * Ignores appId and scope; the token is a local random UUID, not one issued by Huawei's push
     * server.
     */
    public String getToken(String appId, String scope) throws ApiException {
        if (HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(context) != 0) {
            throw new ApiException("HMS Core is not installed");
        }
        synchronized (HmsInstanceId.class) {
            SharedPreferences prefs = context.getSharedPreferences("hms_aaid", Context.MODE_PRIVATE);
            String token = prefs.getString("token", null);
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("token", token).apply();
            }
            return token;
        }
    }
}
