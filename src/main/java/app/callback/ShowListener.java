package app.callback;

import app.cardmodel.CardItem;

/**
 * Callbacks fired when something is shown or closed, plus registration of listeners for individual
 * cards.
 */
public interface ShowListener {

    void onClose();

    void onShow();

    void onCardClicked(CardItem cardItem);

    void removeListener(CardItem cardItem);
}
