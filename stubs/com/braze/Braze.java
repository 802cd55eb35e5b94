// Stand-in for the Braze SDK's client: device id, push token, image loader and the content-card feed.
package com.braze;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import com.appboy.models.cards.Card;
import com.braze.events.ContentCardsUpdatedEvent;
import com.braze.events.IEventSubscriber;
import com.braze.images.IBrazeImageLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Braze {
    public static final Companion Companion = new Companion();
    private static Braze instance;
    private final Context app;
    private final List<Card> cards = new ArrayList<>();
    private final List<IEventSubscriber<ContentCardsUpdatedEvent>> subscribers = new ArrayList<>();
    private volatile String pushToken;
    private IBrazeImageLoader imageLoader;

    private Braze(Context app) {
        this.app = app;
    }

    /** One instance per application. */
    public static synchronized Braze getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Replaces the instance whenever the application context differs; Braze keeps one instance
        // per process.
        if (instance == null || instance.app != app) instance = new Braze(app);
        return instance;
    }

    /** Generated on first use and kept in shared preferences. */
    public synchronized String getDeviceId() {
        var prefs = app.getSharedPreferences("braze", Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }

    public void setRegisteredPushToken(String token) {
        Log.i("Braze", "registered push token " + token);
        pushToken = token;
    }

    public String getRegisteredPushToken() {
        return pushToken;
    }

    public void setImageLoader(IBrazeImageLoader loader) {
        Log.i("Braze", "image loader " + loader.getClass().getName());
        imageLoader = loader;
    }

    public IBrazeImageLoader getImageLoader() {
        return imageLoader;
    }

    public void subscribeToContentCardsUpdates(IEventSubscriber<ContentCardsUpdatedEvent> subscriber) {
        subscribers.add(subscriber);
    }

    public <T> void removeSingleSubscription(IEventSubscriber<T> subscriber, Class<T> eventClass) {
        subscribers.remove(subscriber);
    }

    /** Publishes the cards held to every subscriber. */
    public void requestContentCardsRefresh(boolean fromCache) {
        // Ignores fromCache; Braze requests fresh cards from its server when it is false.
        var event = new ContentCardsUpdatedEvent(cards);
        for (var s : new ArrayList<>(subscribers)) s.trigger(event);
    }

    public int getContentCardUnviewedCount() {
        return (int) cards.stream().filter(c -> !c.isViewed()).count();
    }

    /** The host's part: a card arrives in the feed and subscribers are told. */
    public void addContentCard(Card card) {
        cards.add(card);
        requestContentCardsRefresh(true);
    }

    public static final class Companion {
        /** The uri sent to the scheme and authority of the given base url. */
        public Uri a(String baseUrl, Uri uri) {
            Uri base = Uri.parse(baseUrl);
            return uri.buildUpon().scheme(base.getScheme()).encodedAuthority(base.getEncodedAuthority()).build();
        }
    }
}
