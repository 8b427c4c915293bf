/*
 * Callback that receives the id of the tapped bottom-menu row.
 */
package link.general.ui.activity

interface BottomMenuClickListener {
    fun onMenuItemClicked(id: Int)
}
