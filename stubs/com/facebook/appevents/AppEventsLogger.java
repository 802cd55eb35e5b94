// Stand-in for the Facebook SDK's app event logger: records and logs each event.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {
    /** A logged event; value and currency are null where the call has none. */
    public record Event(String name, Double value, String currency, Bundle params) {}

    public static final List<Event> logged = new ArrayList<>();

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    private static void record(Event e) {
        Log.i("AppEventsLogger", e.toString());
        logged.add(e);
    }

    public void logEvent(String name, double value, Bundle params) {
        record(new Event(name, value, null, params));
    }

    public void logEvent(String name, Bundle params) {
        record(new Event(name, null, null, params));
    }

    /**
     * The currency goes to its own field, not params; the Facebook SDK puts it in params as
     * fb_currency.
     */
    public void logPurchase(BigDecimal amount, Currency currency, Bundle params) {
        record(new Event("fb_mobile_purchase", amount.doubleValue(), currency.getCurrencyCode(), params));
    }
}
