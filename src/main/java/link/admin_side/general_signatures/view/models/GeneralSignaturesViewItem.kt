/*
 * A plain list row that shows a single info message. The text is fixed when the item is built and
 * is written into the holder's view on every bind. No other state is kept.
 */
package link.admin_side.general_signatures.view.models

import android.view.View

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.TotalApp
import link.general.ui.adapter.BaseHeadFlexibleViewHolder
import link.general.ui.view.InfocellView

class GeneralSignaturesViewItem(
    id: String,
    val infocellText: CharSequence

) :
    AbstractItem<GeneralSignaturesViewItem.ViewItemHolder>(id) {
    override fun getLayoutRes(): Int {
        return R.layout.layout_general_signatures_view_item
    }

    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<IFlexible<*>>?
    ): ViewItemHolder {
        return ViewItemHolder(view, adapter)
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>?,
        holder: ViewItemHolder,
        position: Int,
        payloads: MutableList<Any>?
    ) {
        // The typeface is set on every bind alongside the text, so each bind writes the same font.
        holder.messageTxt.getTextView().typeface = TotalApp.typefaceAverage
        holder.messageTxt.setText(infocellText)
    }

    class ViewItemHolder(view: View, adapter: FlexibleAdapter<*>?) :
        BaseHeadFlexibleViewHolder(view, adapter) {

        /**
         * Looked up once in init and reused on every bind.
         */
        val messageTxt: InfocellView

        init {
            messageTxt = view.findViewById(R.id.gs_view_infocell)
        }
    }


}
