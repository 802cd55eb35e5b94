// Stand-in for Amplitude Experiment's client and its server: fetch evaluates the shipped flags.json.
package com.amplitude.experiment;

import android.util.Log;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;
import org.json.JSONArray;
import org.json.JSONObject;

public class ExperimentClient {
    private final Map<String, Variant> variants = new LinkedHashMap<>();

    ExperimentClient() {
    }

    /**
     * Each flag in flags.json names a user property and the values that give its "match" variant;
     * any other user gets its "otherwise" variant.
     */
    public synchronized Future<ExperimentClient> fetch(ExperimentUser user) {
        // Evaluates the bundled flags.json locally; Amplitude's client requests variants from the
        // server named in the config.
        try (InputStream in = ExperimentClient.class.getResourceAsStream("flags.json")) {
            JSONObject flags = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            variants.clear();
            for (Iterator<String> keys = flags.keys(); keys.hasNext(); ) {
                String key = keys.next();
                JSONObject flag = flags.getJSONObject(key);
                String property = String.valueOf(user.userProperties.get(flag.getString("property")));
                JSONArray values = flag.getJSONArray("values");
                String pick = "otherwise";
                for (int i = 0; i < values.length(); i++) if (values.getString(i).equals(property)) pick = "match";
                JSONObject v = flag.getJSONObject(pick);
                variants.put(key, new Variant(v.getString("value"), v.opt("payload")));
            }
            Log.i("Experiment", "fetched " + user.userProperties + " -> " + flags.length() + " flags");
            return CompletableFuture.completedFuture(this);
        } catch (Exception e) {
            return CompletableFuture.failedFuture(e);
        }
    }

    /** An empty variant for a flag not known or not fetched. */
    public synchronized Variant variant(String key) {
        return variants.getOrDefault(key, new Variant(null, null));
    }

    public synchronized Map<String, Variant> all() {
        return new LinkedHashMap<>(variants);
    }

    public synchronized void clear() {
        variants.clear();
    }
}
