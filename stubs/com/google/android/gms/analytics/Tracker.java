// Stand-in for Google Analytics' tracker: tracking id from the app's xml config, client id kept per install.
package com.google.android.gms.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import org.xmlpull.v1.XmlPullParser;

public class Tracker {
    private final Map<String, String> fields = new HashMap<>();

    Tracker(Context context, int configResId) {
        try (XmlResourceParser p = context.getResources().getXml(configResId)) {
            // Only ga_trackingId is read; Google Analytics also applies the config's other
            // settings, such as sample frequency.
            for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
                if (e == XmlPullParser.START_TAG && "ga_trackingId".equals(p.getAttributeValue(null, "name"))) {
                    fields.put("&tid", p.nextText());
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Bad tracker config " + configResId, e);
        }
        synchronized (Tracker.class) {
            SharedPreferences prefs = context.getSharedPreferences("gms_analytics", Context.MODE_PRIVATE);
            String cid = prefs.getString("client_id", null);
            if (cid == null) {
                cid = UUID.randomUUID().toString();
                prefs.edit().putString("client_id", cid).apply();
            }
            fields.put(Fields.CLIENT_ID, cid);
        }
    }

    public String get(String key) {
        return fields.get(key);
    }
}
