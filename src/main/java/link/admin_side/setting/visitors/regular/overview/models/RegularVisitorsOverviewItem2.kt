/*
 * List card for one regular visitor. When bound, it builds display strings with fallbacks for
 * missing data, shows the avatar, title and subtitle on the card, and wires the card, menu and
 * swipe buttons to the shared listener. It also supplies the text filter the adapter uses.
 */
package link.admin_side.setting.visitors.regular.overview.models

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.admin_side.setting.visitors.regular.data.RegularVisitors
import link.babysdays.R
import link.general.models.CardInfo
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.utils.TextUtils

class RegularVisitorsOverviewItem2(
        id: String,
        visitor: RegularVisitors.Visitor,
        private val listener: SwipeCardButtonsListener<RegularVisitors.Visitor>
) : BaseLeftAvatarCardListItem(id) {

    companion object {
        // Avatar used when the visitor has no photo
        private const val FailAvatarPath = "/components/com_sted/images/all/visitor.png"
    }

    /**
     * Mutable so the same item can be rebound to an updated visitor. Binding can also change this
     * object's photo_path.
     */
    var visitor: RegularVisitors.Visitor = visitor

    /**
     * Runs on every bind. Each click lambda captures the position and cardInfo from this bind, so
     * they go stale if items move without a rebind.
     */
    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: BaseCardViewHolder, position: Int, payloads: List<Any>?) {
        val res = holder.contentView.resources
        val na = res.getString(R.string.n_a)
        val fullName = res.getString(R.string.application_fname_lname, visitor.first_name, visitor.last_name)
        // Writes the fallback into the model itself, so later binds and the cardInfo url see the
        // default path rather than an empty one.
        if (TextUtils.isEmpty(visitor.photo_path)) visitor.photo_path = FailAvatarPath
        // Treats null and the literal "n/a" in any case as missing. For example, "N/A" becomes the
        // localized n_a string.
        val nav = if (visitor.company == null || visitor.company.equals("n/a", true)) na else visitor.company
        // Without a recorded visitor, the localized n_a string is shown instead of a name.
        val visitedByFirstNameLastName = if (visitor.whoVisited != null) visitor.whoVisited.first_name + " " + visitor.whoVisited.last_name else na
        val carReg = if (visitor.car_reg == null || (visitor.car_reg.equals("n/a", true))) na else visitor.car_reg


        // Built once per bind and passed to every listener callback, so handlers get the same
        // formatted title and rows that the card shows.
        val cardInfo = CardInfo(
                title = fullName,
                pairs = arrayListOf(
                        TitleValuePair(R.string.settings_regVisitors_overview_item_visit, visitedByFirstNameLastName),
                        TitleValuePair(R.string.settings_regVisitors_overview_item_company, nav),
                        TitleValuePair(R.string.settings_regVisitors_overview_carReg, carReg)
                ),
                url = visitor.photo_path
        )

        holder.card.loadAvatar(visitor.photo_path)
        holder.card.setTitle(fullName)
        // The subtitle is the "visit" label, a space, then the visitor's name, for example
        // "<label> Jane Doe".
        holder.card.setSubTitle(String.format("%1\$s %2\$s", res.getString(R.string.settings_regVisitors_overview_item_visit),
                visitedByFirstNameLastName))


        holder.card.setCardListener { listener.onLACButton1Clicked(visitor, cardInfo, position) }
        holder.btnMenu.setOnClickListener { listener.onLACMenuClicked(visitor, cardInfo, position) }

        // All three swipe buttons pass the same visitor, cardInfo and position; only the callback
        // method differs.
        holder.setListener(holder.swipeBtn1) { listener.onSwipeBtn1Clicked(visitor, cardInfo, position) }
        holder.setListener(holder.swipeBtn2) { listener.onSwipeBtn2Clicked(visitor, cardInfo, position) }
        holder.setListener(holder.swipeBtnDel) { listener.onSwipeBtnDelClicked(visitor, cardInfo, position) }
    }

    /**
     * A null or empty constraint matches everything. Otherwise the title is lowercased and
     * trimmed, then searched for the constraint as given. For example, title "Anna Smith" with
     * "smith" matches. A null title never matches.
     */
    override fun filter(constraint: String?): Boolean {
        return if (constraint.isNullOrEmpty()) true
        else title?.toLowerCase()?.trim()?.contains(constraint) ?: false
    }
}
