/*
 * Callback reporting a tapped bottom-sheet list position together with its popup type.
 */
package link.general.ui.activity

interface BottomSheetClickListener {
    fun onListItemClicked(position: Int, popupType:Int)
}
