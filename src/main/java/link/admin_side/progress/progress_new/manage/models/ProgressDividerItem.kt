/*
 * A flexible-adapter row that shows the title of a divider model. The adapter asks for the divider
 * layout and builds a ProgressDividerViewHolder, which looks up its title view once. Each bind
 * then copies dividerModel.title into that view.
 */
package link.admin_side.progress.progress_new.manage.models

import android.view.View
import android.widget.TextView

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.progress_aol.models.AOLModel
import link.general.ui.adapter.BaseHeadFlexibleViewHolder

/**
 * A plain divider row inside a group: the title of a divider that does not expand.
 */
class ProgressDividerItem(id: String, private val dividerModel: AOLModel.AOLDividerModel) : AbstractItem<ProgressDividerItem.ProgressDividerViewHolder>(id) {

    override fun getLayoutRes(): Int {
        return R.layout.layout_progress_manage_divider_item
    }

    /**
     * The adapter may be null; it is passed to the holder unchanged.
     */
    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>?): ProgressDividerViewHolder {
        return ProgressDividerViewHolder(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: ProgressDividerViewHolder, position: Int, payloads: MutableList<in Any?>) {
        // Payloads are ignored, so every bind, partial or full, rewrites the whole title.
        holder.title.text = dividerModel.title
    }

    class ProgressDividerViewHolder : BaseHeadFlexibleViewHolder {
        constructor(view: View, adapter: FlexibleAdapter<out IFlexible<*>>?) : super(view, adapter)

        /**
         * Looked up once when the holder is created, so rebinding only sets text.
         */
        val title: TextView = itemView.findViewById<TextView>(R.id.textDesc)
    }
}
