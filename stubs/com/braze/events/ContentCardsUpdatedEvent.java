// Stand-in for the Braze SDK's content-cards-updated event.
package com.braze.events;

import com.appboy.models.cards.Card;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds only the cards; Braze's event also gives the user id and the update time.
 */
public class ContentCardsUpdatedEvent {
    private final ArrayList<Card> cards;

    public ContentCardsUpdatedEvent(List<Card> cards) {
        this.cards = new ArrayList<>(cards);
    }

    public List<Card> getAllCards() {
        return cards;
    }
}
