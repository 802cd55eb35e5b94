// Stand-in for the Braze SDK's card update listener.
package com.appboy.models.cards;

public interface ICardListener {
    void onCardUpdate();
}
