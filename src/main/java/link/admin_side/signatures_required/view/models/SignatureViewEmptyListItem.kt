/*
 * Defines a FlexibleAdapter list row that shows one fixed message. The adapter calls
 * createViewHolder to wrap the inflated layout in EmptyHolder, which looks up the text view once.
 * bindViewHolder then copies the message into that view on each bind.
 */
package link.admin_side.signatures_required.view.models

import android.view.View
import android.widget.TextView

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.adapter.BaseHeadFlexibleViewHolder

class SignatureViewEmptyListItem(id: String, val message: String) :
    AbstractItem<SignatureViewEmptyListItem.EmptyHolder>(id) {
    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<IFlexible<*>>?
    ): EmptyHolder {
        return EmptyHolder(
            view,
            adapter
        )
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: EmptyHolder,
        position: Int,
        payloads: MutableList<Any>?
    ) {
        // Payloads are ignored, so every bind, partial or full, rewrites the same message.
        holder.messageTxt.text = message
    }

    override fun getLayoutRes(): Int = R.layout.layout_signatures_view_empty_item

    class EmptyHolder(view: View, adapter: FlexibleAdapter<*>?) :
        BaseHeadFlexibleViewHolder(view, adapter) {
        val messageTxt: TextView = view.findViewById(R.id.icEmptyList)
    }
}
