package link.general.ui.activity

import link.general.models.CardInfo

/**
 * Callback for a clicked dialog item: id, optional item, card info, position.
 */
interface DialogItemClickListener<T> {
    fun onItemClicked(id: Int, item: T?, cardInfo: CardInfo?, position: Int)
}
