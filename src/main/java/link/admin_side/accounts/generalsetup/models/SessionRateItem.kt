/*
 * A card row for one session that shows its name and its open and closed rates in the given
 * currency. Menu, card tap, a swipe button and a swipe delete button each pass the session to one
 * of three callbacks.
 */
package link.admin_side.accounts.generalsetup.models

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.admin_side.accounts.accounts_data.GeneralSetupSession
import link.babysdays.R
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem

class SessionRateItem(
    id: String?,
    val session: GeneralSetupSession,
    val currency: String,
    val onMenuClicked: (GeneralSetupSession) -> Unit,
    val onEditSessionClicked: (GeneralSetupSession) -> Unit,
    val onDeleteSessionClicked: (GeneralSetupSession) -> Unit
) : BaseLeftAvatarCardListItem(id) {

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: BaseCardViewHolder,
        position: Int,
        payloads: MutableList<Any?>?
    ) {
        holder.apply {
            val context = contentView.context
            card.setLeftImageIcon(R.drawable.ic_sector)
            // A null name gives an empty title, and otherwise the first character is upper-cased.
            card.setTitle(session.name?.capitalize() ?: "")
            // Arguments go in the order currency, open rate, currency, closed rate, and a null
            // rate is passed as 0f.
            card.setSubTitle(context.getString(
                R.string.generalSetupEdit_edittext_openClosedRate_android,
                currency, session.rateOpen ?: 0f, currency, session.rateClosed ?: 0f)
            )
            card.hideButton1()

            card.showButton2()

            // Listeners are set again on every bind, so a reused card reports this item's session,
            // not the one it showed before.
            btnMenu.setOnClickListener { onMenuClicked(session) }
            card.setCardListener { onEditSessionClicked(session) }
            setListener(swipeBtn2) { onEditSessionClicked(session) }
            setListener(swipeBtnDel) { onDeleteSessionClicked(session) }
        }
    }
}
