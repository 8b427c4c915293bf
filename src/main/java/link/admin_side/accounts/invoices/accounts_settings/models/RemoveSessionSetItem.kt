/*
 * A list row with a single remove button for one additional-sessions set. The item keeps the set
 * and the header item it sits under. On each bind it wires the button to call the supplied
 * callback with the set's id, its uuid and that header, and leaves the actual removal to the
 * caller.
 */
package link.admin_side.accounts.invoices.accounts_settings.models

import android.view.View
import android.widget.Button
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder
import java.util.UUID
import link.admin_side.accounts.invoices.accounts_settings.data.AdditionalSessionsSet
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.adapter.BaseExpandableSpoilerItem

class RemoveSessionSetItem(
        id: String,
        private val header: BaseExpandableSpoilerItem,
        val sessionSet: AdditionalSessionsSet,
        private val onButtonClicked: (
                id: Long?,
                uuid: UUID,
                header: BaseExpandableSpoilerItem
        ) -> Unit
)
    : AbstractItem<RemoveSessionSetItem.SingleButtonVH>(id) {

    override fun getLayoutRes() = R.layout.layout_remove_session_item

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>)
            = SingleButtonVH(view, adapter)

    override fun bindViewHolder(
            adapter: FlexibleAdapter<IFlexible<*>>,
            holder: SingleButtonVH,
            position: Int,
            payloads: MutableList<Any>
    ) {
        // The listener is replaced on every bind, so a recycled holder fires for the item bound
        // last. The id is nullable, so the uuid is also passed to identify the set.
        holder.buttonDel.setOnClickListener { onButtonClicked(sessionSet.id, sessionSet.uuid, header) }
    }

    class SingleButtonVH(view: View, adapter: FlexibleAdapter<*>)
        : FlexibleViewHolder(view, adapter) {
        /**
         * The only view the row uses.
         */
        val buttonDel = view.findViewById<Button>(R.id.session_set_button_remove)
    }
}
