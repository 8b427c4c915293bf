package link.admin_side.contracts.manage

import link.general.ui.activity.BottomSheetClickListener

/* Passes the position of the selected option on to the given callback */
class SelectorOptionClickListener(private val optionSelected: (Int) -> Unit) : BottomSheetClickListener {

    /**
     * The option id is ignored; only the list position is handed on.
     */
    override fun onListItemClicked(position: Int, id: Int) {
        optionSelected(position)
    }
}
