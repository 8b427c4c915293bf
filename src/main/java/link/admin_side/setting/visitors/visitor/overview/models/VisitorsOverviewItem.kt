/*
 * Binds one visitor record to a swipeable avatar card in the visitors overview list and decides
 * whether that record passes the list's text-and-status filter. The card status is fixed at
 * construction from whether a sign-out time exists. bindViewHolder builds the shown strings, using
 * the not-available text for any missing field. It hands one CardInfo to every click and swipe
 * callback, so the listener receives the same values the card displays.
 */
package link.admin_side.setting.visitors.visitor.overview.models

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.admin_side.setting.visitors.visitor.data.Visitors
import link.admin_side.setting.visitors.visitor.overview.VisitorsOverviewPresenter
import link.babysdays.R
import link.general.models.CardInfo
import link.general.models.Status
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.utils.DateFormat
import link.general.utils.TextUtils

class VisitorsOverviewItem(
    var overviewPresenter: VisitorsOverviewPresenter,
    id: String,
    var visitor: Visitors.Visitor,
    private val listener: SwipeCardButtonsListener<Visitors.Visitor>
) : BaseLeftAvatarCardListItem(id) {

    /**
     * Set once in init, so a sign-out time added to visitor later does not change what
     * setCardStatus receives, while the status icon in bindViewHolder is rechecked on every bind.
     */
    private val cardStatus: Status

    init {
        cardStatus = if (visitor.time_out == null) Status.alert else Status.allOk
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: BaseCardViewHolder, position: Int, payloads: List<Any?>?) {
        val context = holder.contentView.context
        val resources = context.resources
        var place = resources.getString(R.string.n_a)
        var date = place
        var visitedBy = place
        var time_in = place
        var time_out = place
        // The fallback path is written back into visitor, so both loadAvatar and CardInfo use it,
        // and later binds find it already set.
        if (TextUtils.isEmpty(visitor.photo_path)) {
            visitor.photo_path = FailAvatarPath
        }
        // Joins first and last name with one space; the same string becomes the card title and the
        // CardInfo name.
        val name = String.format("%1\$s %2\$s", visitor.getFirst_name(), visitor.getLast_name())

        if (visitor.date != null) {
            date = DateFormat(visitor.date).currentDateFormat
        }
        if (visitor.company != null) place = visitor.company
        if (visitor.whoVisited != null) visitedBy = visitor.whoVisited.getFirst_name() + " " + visitor.whoVisited.getLast_name()
        if (visitor.time_in != null) {
            // Strip the seconds part from HH:mm:ss values
            if (visitor.time_in.length > 6) {
                visitor.time_in = visitor.time_in.substring(0, visitor.time_in.lastIndexOf(":"))
            }
            // Splits at the first colon, for example "14:05" gives hour "14" and minute "05" for
            // getTimeFormat.
            val hIn = visitor.time_in.substring(0, visitor.time_in.indexOf(":"))
            val mIn = visitor.time_in.substring(visitor.time_in.indexOf(":") + 1)
            time_in = DateFormat.getTimeFormat(hIn, mIn)
        }
        if (visitor.time_out != null) {
            // Same trimming as for time_in: "17:30:00" has length 8, and lastIndexOf(":") is 5,
            // which leaves "17:30". Because the field is overwritten, a later bind sees length 5
            // and skips the trim.
            if (visitor.time_out.length > 6) {
                visitor.time_out = visitor.time_out.substring(0, visitor.time_out.lastIndexOf(":"))
            }
            val hOut = visitor.time_out.substring(0, visitor.time_out.indexOf(":"))
            val mOut = visitor.time_out.substring(visitor.time_out.indexOf(":") + 1)
            time_out = DateFormat.getTimeFormat(hOut, mOut)
            holder.card.hideStatusLayout()
        } else {
            // A missing sign-out time gets a red register icon, which matches the alert status
            // chosen in init.
            holder.card.setStatusIcon(R.drawable.ic_register, R.color.status_red)
        }
        // CardInfo carries these five rows in this order, each with the not-available text when
        // its field was null.
        val titleValuePairs = ArrayList<TitleValuePair>()
        titleValuePairs.add(TitleValuePair(R.string.settings_visitors_overview_item_date, date))
        titleValuePairs.add(TitleValuePair(R.string.settings_regVisitors_overview_item_company, place))
        titleValuePairs.add(TitleValuePair(R.string.settings_regVisitors_overview_item_visit, visitedBy))
        titleValuePairs.add(TitleValuePair(R.string.settings_visitors_overview_item_signIn, time_in))
        titleValuePairs.add(TitleValuePair(R.string.settings_visitors_overview_item_signOut, time_out))

        val cardInfo = CardInfo(name, titleValuePairs, visitor.photo_path)

        holder.card.loadAvatar(visitor.photo_path)
        holder.card.setTitle(name)
        holder.card.setSubTitle(String.format("%1\$s %2\$s",context.getString(R.string.settings_visitors_overview_item_date), date))
        holder.card.setCardStatus(cardStatus)
        // Every callback passes 0 as its third argument, whatever the adapter position is.
        holder.card.setCardListener { listener.onLACButton1Clicked(visitor, cardInfo, 0) }
        holder.btnMenu.setOnClickListener { listener.onLACMenuClicked(visitor, cardInfo, 0) }
        holder.setListener(holder.swipeBtn1){ listener.onSwipeBtn1Clicked(visitor, cardInfo, 0)}
        holder.setListener(holder.swipeBtn2){ listener.onSwipeBtn2Clicked(visitor, cardInfo, 0)}
        holder.setListener(holder.swipeBtnDel){listener.onSwipeBtnDelClicked(visitor, cardInfo, 0)}
    }

    override fun filter(constraint: String?): Boolean {
        if(constraint == null || constraint.isEmpty()) return true
        // The constraint has the form query&filter_by:id, where id is a string resource id parsed
        // as an int. Without that suffix, filterBy is 0 and only the text match counts.
        val list = constraint.split("&filter_by:")
        val query = list[0]
        val filterBy = if(list.size == 2) Integer.parseInt(list[1]) else 0
        val title = title
        var matches = false
        // An empty query matches every item. A non-empty query fails when the title is null or
        // empty, and otherwise must occur in the lowercased title.
        if (!query.isEmpty() && title.isNullOrEmpty()) matches = false
        else matches = query.isEmpty() || title!!.toLowerCase().contains(query)


        // filter_signedOut keeps only visitors with a sign-out time, and filter_notSignedOut keeps
        // only those without one. Any other id ignores sign-out state.
        return when(filterBy) {
            R.string.filter_signedOut ->  visitor.time_out != null && matches
            R.string.filter_notSignedOut -> visitor.time_out == null && matches
            else -> matches
        }
    }


    companion object {
        /**
         * Used when visitor.photo_path is empty, and written into the visitor during
         * bindViewHolder.
         */
        private const val FailAvatarPath = "/components/com_sted/images/all/visitor.png"
    }
}
