/*
 * Callbacks a card uses to ask its host for the menu or type picker.
 */
package link.parent_side.observe_new.add

interface ObserveParentAddItemListener {
    fun onMenuClicked(position: Int, title: String)
    fun onTypeClicked(position: Int, observation: ParentObservationModel.ProgressModelItem?)
}
