/*
 * Builds the header for a child's setup screen: a card with the child's avatar, name, date of
 * birth, age and room, plus an info cell with optional text. createViewHolder makes a
 * ChildHeaderViewHolder, whose constructor adds the three titled rows to the card, and then runs
 * initViewHolder on it. bindViewHolder lets the base class bind first and then fills those rows
 * from child.
 */
package link.admin_side.accounts.invoices.accounts_settings.models

import android.view.View

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import link.babysdays.R
import link.general.SearchBinder
import link.general.models.BaseChild
import link.general.models.BaseRoom
import link.general.models.BaseRoomResponse
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class ChildSetupHeader(
    var child: BaseChild<BaseRoomResponse<BaseRoom>>?,
    val infocellText: CharSequence?,
    searchBinder: SearchBinder
) : BaseFlexibleHeader(searchBinder) {

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH =
        ChildHeaderViewHolder(view, adapter).also(::initViewHolder)

    /**
     * Runs once for each holder created, turning on the card and the info cell.
     */
    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        setCardVisible(true)
        setInfoCellEnabled(true)
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH,
        position: Int,
        payloads: List<*>?
    ) {
        super.bindViewHolder(adapter, holder, position, payloads)
        // The cast holds because createViewHolder only ever produces a ChildHeaderViewHolder.
        val viewHolder = holder as ChildHeaderViewHolder
        // When child is null, none of the card fields are written; only the info cell text below
        // is set.
        child?.let { child  ->
            if(child.image.isNullOrEmpty()) {
                viewHolder.card.loadAvatar("components/com_sted/images/default_icons/child")
            } else {
                viewHolder.card.loadAvatar(child.image)
            }

            viewHolder.card.showTableView()
            viewHolder.card.title = child.fullName
            viewHolder.dobTv.text = child.birthFormatted
            viewHolder.ageTv.text = child.getAgeFormatted(viewHolder.contentView.context)
            // A missing relationship or room leaves the room row empty.
            viewHolder.roomTv.text = child.relationships?.room?.title ?: ""
        }

        viewHolder.infocellHelperView.text = infocellText ?: ""
    }

    class ChildHeaderViewHolder(view: View, adapter: FlexibleAdapter<*>?) :
        BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH(view, adapter) {
        val dobTv = card.addTitleForStringValue(R.string.dob)
        val ageTv = card.addTitleForStringValue(R.string.age)
        val roomTv = card.addTitleForStringValue(R.string.room)
    }
}
