/*
 * Shows one fixed info-cell text in a list row, passing the constructor's text to an
 * InfocellHelperView on every bind. The class is open, so subclasses can reuse its layout and
 * holder.
 */
package link.admin_side.contracts.manage.models

import android.view.View
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.adapter.BaseHeadFlexibleViewHolder
import link.general.ui.view.InfocellHelperView

open class InfocellItem(id: String, val itemText: String?) : AbstractItem<InfocellItem.InfocellItemHolder>(id) {

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): InfocellItemHolder {
        return InfocellItemHolder(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: InfocellItemHolder, position: Int, payloads: List<*>) {
        // itemText is nullable and is handed to setText unchanged.
        holder.textView.setText(itemText)
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_contracts_infocell_item
    }

    class InfocellItemHolder(view: View, adapter: FlexibleAdapter<*>) : BaseHeadFlexibleViewHolder(view, adapter) {
        val textView: InfocellHelperView = view.findViewById(R.id.infocell_text)
    }
}
