/*
 * A collapsible spoiler row titled with a session number. It starts collapsed, does not resize on
 * its own and is not sticky. The base class gets an empty title, and bind sets the real text from
 * a string resource. The row implements ISectionable by keeping its header in a field, so an
 * adapter can link it to a header item such as a session set title.
 */
package link.admin_side.accounts.invoices.accounts_settings.models

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.flexibleadapter.items.ISectionable
import link.admin_side.accounts.invoices.accounts_settings.data.AdditionalSessionsSet
import link.babysdays.R
import link.general.ui.adapter.BaseExpandableSpoilerItem
import link.general.ui.adapter.BaseExpandableSpoilerItem.ItemExpandableHolder
import link.general.utils.ImageUtils

class WeeklySessionExpandableItem(
    id: String,
    private val sessionNumber: Int,
    val sessionSet: AdditionalSessionsSet? = null,
) : BaseExpandableSpoilerItem(
    id,
    "",
    R.drawable.ic_calendar7,
    isExpandedOnStart = false,
    isAutoResize = false,
    isSticky = false,
), ISectionable<ItemExpandableHolder, IHeader<*>?> {

    /**
     * The header is null until setHeader is called.
     */
    private var header: IHeader<*>? = null

    override fun getHeader(): IHeader<*>? {
        return header
    }

    override fun setHeader(header: IHeader<*>?) {
        this.header = header
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: ItemExpandableHolder, position: Int, payloads: MutableList<Any?>) {
        // The session number is put into the string resource, so sessionNumber 2 fills that
        // resource's number slot with 2.
        holder.spoiler.setText(holder.contentView.context.getString(R.string.accountsSettings_spoiler_session, sessionNumber))
        // The expanded state comes from the item, not the view, so a recycled view shows this
        // item's state.
        holder.spoiler.setExpanded(isExpanded)
        // The background color is read from the current theme attribute on each bind.
        holder.spoiler.setBackgroundColor(ImageUtils.getThemeColor(holder.contentView, R.attr._Background_primary))
        holder.spoiler.setIconDrawable(R.drawable.ic_calendar7)
    }



    override fun getLayoutRes(): Int {
        return R.layout.layout_child_setup_session_expandable_item
    }

}
