/*
 * Shows one session's open and closed rates as a swipeable card with a sector icon, or shows a
 * placeholder row instead when session rates are off in the child setup. Each bind builds a
 * CardInfo holding the session name and both rates formatted as currency. The card, the menu
 * button and the second swipe button all pass the session and that CardInfo to
 * onEditSessionClicked, so the caller gets the values as they were at the last bind.
 */
package link.admin_side.accounts.invoices.accounts_settings.models

import android.view.View
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.admin_side.accounts.accounts_data.GeneralSetupSession
import link.admin_side.accounts.invoices.accounts_settings.data.ChildSetup
import link.babysdays.R
import link.general.models.CardInfo
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem

class SessionRateItem(
    id: String?,
    private val childSetup: ChildSetup,
    val session: GeneralSetupSession,
    val currency: String,
    val onEditSessionClicked: (GeneralSetupSession, CardInfo) -> Unit,
) : BaseLeftAvatarCardListItem(id) {


    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: BaseCardViewHolder, position: Int, payloads: MutableList<Any?>?) {
        val context = holder.contentView.context
        // The dummy row replaces the rate card while session rates are switched off
        if (childSetup.rateSessionsStatus == true) {
            holder.contentView.findViewById<View>(R.id.session_rate_dummy).visibility = View.GONE
            holder.swipeLayout.visibility = View.VISIBLE
        } else {
            holder.contentView.findViewById<View>(R.id.session_rate_dummy).visibility = View.VISIBLE
            holder.swipeLayout.visibility = View.GONE
        }

        holder.card.setLeftImageIcon(R.drawable.ic_sector)
        // A null name gives an empty title, and capitalize only upper-cases the first character.
        holder.card.setTitle(session.name?.capitalize() ?: "")
        // Null rates are shown as 0 in the subtitle, the same as in the CardInfo pairs below.
        holder.card.setSubTitle(
            context.getString(R.string.generalSetupEdit_edittext_openClosedRate_android,
            currency, session.rateOpen ?: 0.0f, currency, session.rateClosed ?: 0.0f
        ))
        // A new CardInfo is made on every bind, and the three listeners below capture it.
        val card = CardInfo()
        card.title = session.name?.capitalize() ?: ""
        card.avatarIconRes = R.drawable.ic_sector
        // For example, currency "$" with rateOpen 12.5 gives "$12.50", and a null rate gives
        // "$0.00"; String.format uses the default locale, so the decimal separator follows the
        // device.
        val openRate = String.format("%s%.2f", currency, (session.rateOpen ?: 0.0f))
        val closedRate = String.format("%s%.2f", currency, (session.rateClosed ?: 0.0f))
        card.pairs = mutableListOf(
            TitleValuePair(R.string.generalSetupEdit_edittext_openRate, openRate),
            TitleValuePair(R.string.generalSetupEdit_edittext_closedRate, closedRate))
        // The first action button is hidden, so editing is the only action this card offers.
        holder.card.hideButton1()
        holder.card.showButton2()
        holder.card.setCardListener {
            onEditSessionClicked(session, card)
        }
        holder.btnMenu.setOnClickListener {
            onEditSessionClicked(session, card)
        }
        holder.setListener(holder.swipeBtn2) {
            onEditSessionClicked(session, card)
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_childsetup_session_rate_item
    }
}
