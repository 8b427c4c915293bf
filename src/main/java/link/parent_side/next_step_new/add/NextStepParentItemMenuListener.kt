/*
 * Callback for a menu click on an item, reporting the item's position and title.
 */
package link.parent_side.next_step_new.add

interface NextStepParentItemMenuListener {
    fun onMenuClicked(position: Int, title: String)
}
