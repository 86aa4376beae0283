package app.callback;

import app.cardmodel.CardItem;

/**
 * Callbacks fired when something is shown or closed, plus each card clicked or shown.
 */
public interface ShowListener {

    void onClose();

    void onShow();

    void onCardClicked(CardItem cardItem);

    void onCardShown(CardItem cardItem);
}
