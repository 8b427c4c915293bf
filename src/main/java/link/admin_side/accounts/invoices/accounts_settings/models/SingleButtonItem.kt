/*
 * A row with a single button, labelled with buttonText. Tapping the button calls onButtonClicked
 * with the header item given at construction and this row's id. That lets one callback tell which
 * expandable section the button belongs to.
 */
package link.admin_side.accounts.invoices.accounts_settings.models

import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.adapter.BaseExpandableSpoilerItem

class SingleButtonItem(
    id: String,
    val buttonText: String,
    val header: BaseExpandableSpoilerItem,
    val onButtonClicked: (BaseExpandableSpoilerItem, String) -> Unit,
) : AbstractItem<SingleButtonItem.SingleButtonVH>(id) {
    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: SingleButtonVH, position: Int, payloads: MutableList<Any>) {
        holder.buttonAdd?.text = buttonText
        // The listener captures this item's header and id, so rebinding a recycled holder points
        // the button at the new item.
        holder.buttonAdd?.setOnClickListener {
            onButtonClicked(header, id)
        }
    }


    override fun getLayoutRes(): Int {
        return R.layout.layout_expenses_button_item
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<ViewHolder>>): SingleButtonVH {
        return SingleButtonVH(view, adapter)
    }


    class SingleButtonVH(view: View, adapter: FlexibleAdapter<*>): FlexibleViewHolder(view, adapter) {
        /**
         * Both lookups are nullable, so if the layout lacks an id the field is null and the safe
         * calls above skip it.
         */
        val buttonAdd: Button? = view.findViewById(R.id.accounts_button_add)
        val buttonDel: Button? = view.findViewById(R.id.accounts_button_remove)
    }
}
