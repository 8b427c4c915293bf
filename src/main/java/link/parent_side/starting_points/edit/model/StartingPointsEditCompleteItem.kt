/*
 * Builds the last row of the edit form: a checkbox and an optional text that names the child. The
 * view holder wires the checkbox to a FormCompleteListener once, when it is created.
 * bindViewHolder reads isComplete() again on every bind, so the checked state shown always comes
 * from the callback and is not stored in the item.
 */
package link.parent_side.starting_points.edit.model

import android.view.View
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.adapter.BaseExpandableViewHolder
import link.general.ui.view.InfocellHelperView
import link.general.ui.view.RightCheckboxSpoiler
import link.parent_side.starting_points.edit.FormCompleteListener

/**
 * Closing item of the form. Its checkbox shows isComplete and reports changes to the listener;
 * isInfoOptionSelected only controls whether the explanatory text is shown.
 */
class StartingPointsEditCompleteItem(idSection: String, val listener: FormCompleteListener, val childName: String?, var isInfoOptionSelected: Boolean, val isComplete: () -> Boolean) : AbstractItem<StartingPointsEditCompleteItem.StartingPointsViewHolder>(idSection){

    override fun getLayoutRes(): Int {
        return R.layout.layout_starting_points_edit_complete_item
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): StartingPointsViewHolder {
        return StartingPointsViewHolder(view, adapter, listener)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>?, holder: StartingPointsViewHolder?, position: Int, payloads: MutableList<Any>?) {
        // A null childName is formatted as an empty string, so the text is still produced.
        val name = childName?: ""
        holder?.infoTxt?.text = holder?.contentView?.context?.getString(R.string.starting_points_edit_complete_text, name)
        // Only this flag decides visibility. The text is still filled in while it is hidden, so
        // turning the flag on needs just a rebind.
        holder?.infoTxt?.visibility = if (!isInfoOptionSelected) View.GONE else View.VISIBLE
        holder?.cbActive?.setChecked(isComplete())
    }

    class StartingPointsViewHolder(view: View, adapter: FlexibleAdapter<*>, listener: FormCompleteListener) : BaseExpandableViewHolder(view, adapter) {

        /**
         * Both views are looked up by id inside the item layout. The layout must contain them, or
         * findViewById returns null into non-null properties.
         */
        val cbActive: RightCheckboxSpoiler = view.findViewById(R.id.layout_starting_points_edit_complete_item_rcs)
        val infoTxt : InfocellHelperView = view.findViewById(R.id.info_txt)

        init {
            // Every checked change the checkbox reports is passed to the listener that the
            // creating item gave to this holder.
            cbActive.setOnCheckedChangeListener{
                _, isChecked ->
                listener.onFormComplete(isChecked)
            }
        }
    }

}
