// Stand-in for the Braze Flutter plugin's content-card hand-off: records each batch of cards.
package com.braze.brazeplugin;

import android.util.Log;
import com.appboy.models.cards.Card;
import java.util.ArrayList;
import java.util.List;

public class BrazePlugin {
    public static final List<List<Card>> processed = new ArrayList<>();

    public static void processContentCards(List<Card> cards) {
        Log.i("BrazePlugin", "content cards " + cards);
        processed.add(cards);
    }
}
