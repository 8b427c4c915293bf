/*
 * Receives menu and first-button clicks on an item T, with its position and an optional CardInfo.
 */
package link.general.ui.interfaces

import link.general.models.CardInfo

interface CardButtonsListener<T> {

    fun onLACMenuClicked(item: T, cardInfo: CardInfo?, itemPosition: Int)
    fun onLACButton1Clicked(item: T, cardInfo: CardInfo?, itemPosition: Int)
}
