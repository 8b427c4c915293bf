/*
 * Renders a single button row at the end of a FlexibleAdapter list, showing a configurable title
 * and forwarding taps to the supplied FooterButtonActionable. The adapter calls createViewHolder,
 * which inflates layout_base_footer_button and looks up the button. It then calls bindViewHolder
 * to apply the title and the click listener.
 */
package link.admin_side.daily.sleeping.manage.models

import android.view.View
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.adapter.BaseHeadFlexibleViewHolder
import link.general.ui.interfaces.FooterButtonActionable
import link.general.ui.view.BaseButton

class SleepingAddFooter(
    id: String?,
    var btnTitle: String,
    val onClickListener:FooterButtonActionable
) : AbstractItem<SleepingAddFooter.SleepingAddOverviewFooterViewHolder>(id) {

    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<IFlexible<*>>?
    ): SleepingAddOverviewFooterViewHolder {
        return SleepingAddOverviewFooterViewHolder(view, adapter)
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>?,
        holder: SleepingAddOverviewFooterViewHolder?,
        position: Int,
        payloads: List<Any?>?
    ) {
        // The title and listener are reapplied on every bind, so a recycled holder always shows
        // the current btnTitle; a null holder skips binding entirely.
        holder?.btnAdd?.apply {
            setText(btnTitle)
            setOnClickListener {
                onClickListener.onFooterButtonClick()
            }
        }
    }

    override fun getLayoutRes() = R.layout.layout_base_footer_button

    class SleepingAddOverviewFooterViewHolder(view: View, adapter: FlexibleAdapter<*>?) :
        BaseHeadFlexibleViewHolder(view, adapter) {
        val btnAdd: BaseButton = view.findViewById(R.id.button)
    }
}
