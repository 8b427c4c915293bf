/*
 * Renders the header row of a child's ILP list. The child card is filled with the avatar, name,
 * birth date, age and room from the BaseChild, and the info cell gets a helper text chosen by
 * screenType. initViewHolder switches the card and info cell on when the holder is set up.
 * bindViewHolder then fills in their contents on every bind.
 */
package link.admin_side.progress.next_steps_new.ilp.manage.models

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IFilterable
import link.babysdays.R
import link.general.models.BaseChild
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class NextStepIlpHead(
        private val baseChildObject: BaseChild<*>,
        var screenType: String
) : BaseFlexibleHeader(), IFilterable<String> {
    var currYear: Int = 0
    var currMonth: String? = null

    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        setCardVisible(true)
        setInfoCellEnabled(true)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH, position: Int, payloads: List<*>?) {
        super.bindViewHolder(adapter, holder, position, payloads)
        val context = holder.contentView.context

        holder.card.loadAvatar(baseChildObject.image)
        holder.card.setChildName(baseChildObject.fullName)
        // Clears the card's table rows, because a reused holder could otherwise still show rows
        // from an earlier bind.
        holder.card.tableView.removeAllViews()
        holder.card.setChildDOB(baseChildObject.birthFormatted)
        holder.card.setChildAge(baseChildObject.getAgeFormatted(context))
        holder.card.setChildRoom(baseChildObject.roomTitle)

        // A screenType other than "add", "edit" or "view" leaves the helper text as it was, which
        // may be text from a previous bind. For "view", the child's first name is placed into the
        // nextPlanManage string.
        when (screenType) {
            "add" -> holder.infocellHelperView.setText(R.string.nextCreateBody)
            "edit" -> holder.infocellHelperView.setText(R.string.nextEditBody)
            "view" -> holder.infocellHelperView.text = context.getString(R.string.nextPlanManage, baseChildObject.firstName)
        }
    }

    override fun toString(): String {
        return "NextStepIlpHead[" + super.toString() + "]"
    }

    /**
     * Always returns true, so filtering never hides the header, whatever the constraint is.
     */
    override fun filter(constraint: String) = true
}
