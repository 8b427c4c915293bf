/*
 * Builds the list header for the answer screen: an info line with fixed text, plus a card about
 * the child. When the child is null, the card keeps whatever it already showed.
 */
package link.parent_side.questionnaires.answer.models

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import link.babysdays.R
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric
import link.general.ui.view.LeftAvatarCard
import link.parent_side.questionnaires.QuestionnaireDateFormatter
import link.parent_side.questionnaires.data.Child

class QuestionnairesAnswerHeader(val child: Child?): BaseFlexibleHeader() {
    /**
     * Turns on the info cell and the card before any binding happens.
     */
    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        infoCellEnabled = true
        holder.infocellHelperView.text = holder.contentView.context.getString(R.string.questionnaire_answer_spoiler_text)
        cardVisible = true
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>,
                                holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH,
                                position: Int,
                                payloads: List<*>?) {
        // The base binding runs first, and the card fields are filled in after it.
        super.bindViewHolder(adapter, holder, position, payloads)

        val card: LeftAvatarCard = holder.card
        child?.let { c ->
            card.setChildName(c.firstName, c.lastName)
            // The table's old rows are cleared so that a reused holder does not show rows from
            // another child.
            card.tableView.removeAllViews()
            card.setChildDOB(QuestionnaireDateFormatter.getDateConverted(c.birth))
            card.setChildAge(c.ageInMonths)
            card.setChildRoom(c.roomTitle)
            card.loadAvatar(c.image)
        }
    }
}
