// Stand-in for the Braze SDK's content card.
package com.appboy.models.cards;

public class Card {
    private final String id;
    private boolean viewed;

    /**
     * Built from an id alone, whereas Braze builds its cards from JSON.
     */
    public Card(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public boolean isViewed() {
        return viewed;
    }

    public void setViewed(boolean viewed) {
        this.viewed = viewed;
    }

    @Override
    public String toString() {
        return "Card(" + id + (viewed ? ", viewed)" : ")");
    }
}
