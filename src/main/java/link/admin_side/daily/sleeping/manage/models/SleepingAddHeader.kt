/*
 * Header for the sleeping add list built on BaseFlexibleHeader, with the info cell turned off, a
 * sleeping-specific empty-state text, and an add button whose title comes from btnTitle on every
 * bind. The base class drives the holder, and this class only adjusts its setup and the button
 * text.
 */
package link.admin_side.daily.sleeping.manage.models

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.babysdays.R
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class SleepingAddHeader(
    var btnTitle: String,
    val isParent: Boolean
) : BaseFlexibleHeader() {

    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        infoCellEnabled = false

        holder.infoCellStateEmpty.setText(R.string.sleeping_add_emptyList)
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH,
        position: Int,
        payloads: List<*>?
    ) {
        super.bindViewHolder(adapter, holder, position, payloads)

        holder.buttonAdd.setText(btnTitle)
    }
}
