// Stand-in for the Branch SDK: sessions whose referring params are the link's own query parameters.
package io.branch.referral;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Log;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import org.json.JSONObject;

public class Branch {
    private static Branch instance;
    private final Context app;
    private final Map<String, String> metadata = new HashMap<>();
    private JSONObject latest = new JSONObject(), first;

    private Branch(Context app) {
        this.app = app;
    }

    /** One instance per application. */
    public static synchronized Branch getAutoInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.app != app) instance = new Branch(app);
        return instance;
    }

    public static Branch getInstance() {
        return instance;
    }

    public void setRequestMetadata(String key, String value) {
        Log.i("Branch", "request metadata " + key + "=" + value);
        metadata.put(key, value);
    }

    public Map<String, String> getRequestMetadata() {
        return metadata;
    }

    public JSONObject getLatestReferringParams() {
        return latest;
    }

    /** The params of this instance's first session, empty before one. */
    public JSONObject getFirstReferringParams() {
        return first != null ? first : new JSONObject();
    }

    public static InitSessionBuilder sessionBuilder(Activity activity) {
        return getAutoInstance(activity).new InitSessionBuilder(activity);
    }

    public interface BranchReferralInitListener {
        void onInitFinished(JSONObject referringParams, BranchError error);
    }

    public class InitSessionBuilder {
        private final Activity activity;
        private BranchReferralInitListener callback;
        private Uri data;

        InitSessionBuilder(Activity activity) {
            this.activity = activity;
        }

        public InitSessionBuilder withCallback(BranchReferralInitListener callback) {
            this.callback = callback;
            return this;
        }

        public InitSessionBuilder withData(Uri data) {
            this.data = data;
            return this;
        }

        /**
         * Parses the link synchronously and calls back before returning; the Branch SDK resolves
         * the link with its server and calls back later, with params such as +clicked_branch_link
         * rather than the raw query.
         */
        public void init() {
            JSONObject params = null;
            BranchError error = null;
            if (data != null && data.isOpaque()) {
                error = new BranchError(data + " is not a hierarchical link");
            } else {
                Map<String, String> found = new LinkedHashMap<>();
                String query = data == null ? null : data.getEncodedQuery();
                if (query != null) {
                    for (String pair : query.split("&")) {
                        String[] kv = pair.split("=", 2);
                        found.put(Uri.decode(kv[0]), kv.length > 1 ? Uri.decode(kv[1]) : "");
                    }
                }
                params = new JSONObject(found);
                latest = params;
                if (first == null) first = params;
            }
            Log.i("Branch", "session " + data + " -> " + (error == null ? params : error.getMessage()));
            if (callback != null) callback.onInitFinished(params, error);
        }

        /** Starts again with the activity's current intent data. */
        public void reInit() {
            data = activity.getIntent().getData();
            init();
        }
    }
}
