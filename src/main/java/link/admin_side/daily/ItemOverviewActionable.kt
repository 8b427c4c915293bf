/*
 * Callbacks for an item's add and view buttons, generic over item type.
 */
package link.admin_side.daily

interface ItemOverviewActionable<T> {

    fun addButtonClicked(item: T)

    fun viewButtonClicked(item: T)

}
