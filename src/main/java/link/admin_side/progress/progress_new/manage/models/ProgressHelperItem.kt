/*
 * An adapter item that shows one of two views, an info cell with a fixed text or a collapsed
 * placeholder, depending on a visibility flag it holds. Callers flip or set the flag and then
 * rebind the item for the change to appear.
 */
package link.admin_side.progress.progress_new.manage.models

import android.view.View

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.adapter.BaseHeadFlexibleViewHolder
import link.general.ui.view.InfocellView

class ProgressHelperItem(id: String, private val infocellText: String) : AbstractItem<ProgressHelperItem.ProgressHelperViewHolder>(id) {

    var helperRelatedItems: ArrayList<AbstractItem<*>>? = null
    private var isHelperVisible = false
    private var isViewExpanded = false

    /**
     * Toggles the flag and returns the new value. For example, false becomes true and true is
     * returned.
     */
    fun manageVisibility() : Boolean {
        isHelperVisible = !isHelperVisible
        return isHelperVisible
    }

    fun setVisibility(boolean: Boolean) {
        isHelperVisible = boolean
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_progress_manage_helper_item
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>?): ProgressHelperViewHolder {
        return ProgressHelperViewHolder(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: ProgressHelperViewHolder, position: Int, payloads: MutableList<in Any?>) {
        // After each bind exactly one of the two views is visible, so a recycled holder never
        // shows both.
        if(isHelperVisible) {
            holder.visibleStateView.visibility = View.VISIBLE
            holder.hiddenStateView.visibility = View.GONE
        } else {
            holder.visibleStateView.visibility = View.GONE
            holder.hiddenStateView.visibility = View.VISIBLE
        }

        // The text is set even while the info cell is hidden, so it is ready when the flag turns
        // visible.
        holder.visibleStateView.setText(infocellText)

    }

    class ProgressHelperViewHolder : BaseHeadFlexibleViewHolder {
        constructor( view: View, adapter: FlexibleAdapter<out IFlexible<*>>?) : super(view, adapter)

        val visibleStateView: InfocellView = itemView.findViewById<InfocellView>(R.id.progress_helper_visible_state_view)
        val hiddenStateView: View = itemView.findViewById<View>(R.id.progress_helper_hidden_state_view)
    }
}
