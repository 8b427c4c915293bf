/*
 * A header row for a section of the invoice list, showing the text given at construction next to
 * the additional-expenses icon in a LeftIconSpoiler. createViewHolder finds the banner view once,
 * and bindViewHolder fills it with the text.
 */
package link.admin_side.accounts.invoices.manage.models

import android.view.View
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.view.LeftIconSpoiler

class SectionItem(id: String, private val text: String) :
    AbstractItem<SectionItem.HeaderVH>(id) {

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: HeaderVH,
        position: Int,
        payloads: MutableList<Any>
    ) {
        holder.apply {
            bannerTv.setText(text)
            // Every section gets the same icon, so only the text tells sections apart.
            bannerTv.setIconDrawable(R.drawable.ic_additional_expenses)

        }

    }

    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<IFlexible<*>>
    ): HeaderVH {
        return HeaderVH(view, adapter)
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_invoices_section_item
    }

    class HeaderVH(view: View, adapter: FlexibleAdapter<*>) :
        FlexibleViewHolder(view, adapter){
        val bannerTv = view.findViewById<LeftIconSpoiler>(R.id.invoces_section_banner)
    }
}
