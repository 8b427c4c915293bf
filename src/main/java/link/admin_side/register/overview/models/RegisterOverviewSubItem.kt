/*
 * Binds one child's register summary onto a left-avatar card, and supplies the filter and sort
 * orders a flexible adapter list applies to these items. bindViewHolder reads the BaseChild model
 * and its relationships to fill the title, subtitle, status and a CardInfo detail set. That
 * CardInfo is handed back through the SwipeCardButtonsListener on card, menu and swipe taps.
 * registerMode switches between the today view, which reads todayRegisterDay sessions, and other
 * modes, which show the age and offer a register swipe button. filter and getComparator read only
 * the model fields.
 */
package link.admin_side.register.overview.models

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.View
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import java.util.Calendar
import java.util.Locale
import link.admin_side.register.overview.RegisterOverviewFragment
import link.admin_side.register.overview.data.ChildRegister
import link.admin_side.register.overview.data.RegisterDay
import link.babysdays.R
import link.general.models.BaseChild
import link.general.models.CardInfo
import link.general.models.SortingType
import link.general.models.Status
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.utils.DateFormat

/**
 * registerMode is compared only with RegisterOverviewFragment.WEEK_MODE_TODAY; any other value
 * gets the age subtitle, notDefined status and the swipe button.
 */
class RegisterOverviewSubItem(id: String, var overviewModelItem: BaseChild<ChildRegister>, private val listener: SwipeCardButtonsListener<BaseChild<ChildRegister>>, val registerMode: Int)
    : BaseLeftAvatarCardListItem(id) {

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: BaseCardViewHolder, position: Int, payloads: MutableList<Any?>?) {
        val context = holder.contentView.context
        val childName = overviewModelItem.fullName
        val childAge = overviewModelItem.getAgeFormatted(context)
        // Stays as the not-applicable text when the child has no last register month.
        var lastMonth = context.getString(R.string.n_a)
        if (overviewModelItem.relationships?.lastRegisterMonth != null) {
            val registerMonth = overviewModelItem.relationships?.lastRegisterMonth!!
            val cal = Calendar.getInstance(Locale.UK)
            // The day is fixed to 1 so that a current day such as 31 cannot roll a shorter month,
            // like February, into the next month.
            cal.set(Calendar.DAY_OF_MONTH, 1)
            cal.set(Calendar.YEAR, registerMonth.year)
            // Calendar months are zero-based, so a stored month of 3 becomes index 2, which is
            // March.
            cal.set(Calendar.MONTH, registerMonth.month - 1)
            val df = DateFormat(cal)
            lastMonth = df.getMonthShortYearFormat()
        }

        holder.card.loadAvatar(overviewModelItem.image)
        holder.card.setTitle(childName)
        // Mode 4: the subtitle lists today's session times instead of the age
        if (registerMode == RegisterOverviewFragment.WEEK_MODE_TODAY) {
            var sessionTimes = SpannableStringBuilder()
            // In today mode todayRegisterDay must be non-null. With sessions (08:00, 12:00) and
            // (13:00, none), this loop builds "S1: 08:00 - 12:00; S2: 13:00" with bold labels. The
            // label number follows the session's index, so a skipped session keeps its number.
            for ((index, session) in overviewModelItem.relationships?.todayRegisterDay!!.sessions.withIndex()) {
                val sessionLabel = "S${index + 1}: "
                if (!session.start.isNullOrEmpty()) {
                    if (sessionTimes.isNotEmpty()) {
                        sessionTimes = sessionTimes.append("; ")
                    }
                    val spanStart = sessionTimes.length
                    sessionTimes.append(sessionLabel)
                    sessionTimes.setSpan(StyleSpan(Typeface.BOLD), spanStart, sessionTimes.length, 0)
                    sessionTimes.append(session.start)
                }
                // An end time is appended even when the start is empty, giving text such as " -
                // 17:00" with no label or separator.
                if (!session.end.isNullOrEmpty()) {
                    sessionTimes.append(" - ").append(session.end)
                }
            }
            // Empty only when no session has a start or an end time.
            if (sessionTimes.isEmpty()) {
                holder.card.setSubTitle(context.getString(R.string.n_a))
            } else {
                holder.card.setSubTitle(sessionTimes)
            }
        } else {
            val ageText = "${context.getString(R.string.age)} $childAge"
            holder.card.setSubTitle(ageText)
        }

        // These pairs go into CardInfo for the listener callbacks and are not drawn by this
        // method.
        var details = ArrayList<TitleValuePair>()
        details.add(TitleValuePair(R.string.dob, overviewModelItem.birthFormatted))
        details.add(TitleValuePair(R.string.age, childAge))
        details.add(TitleValuePair(R.string.room, overviewModelItem.roomTitle))
        details.add(TitleValuePair(R.string.overview_item_lastRegister_key_android, lastMonth))

        val info = CardInfo(childName, details, overviewModelItem.image)

        // A session that has started but not ended is flagged as a warning
        val status = if (registerMode == RegisterOverviewFragment.WEEK_MODE_TODAY) {
            // Only sessionFirst and sessionSecond are checked here, not the whole sessions list.
            // For example, first (08:00, 12:00) and second (13:00, none) gives warning, and both
            // sessions fully empty gives notDefined.
            val sessionFirst = overviewModelItem.relationships?.todayRegisterDay!!.sessionFirst
            val sessionSecond = overviewModelItem.relationships?.todayRegisterDay!!.sessionSecond
            when {
                (!sessionFirst.start.isNullOrEmpty() && sessionFirst.end.isNullOrEmpty()) -> Status.warning
                (!sessionSecond.start.isNullOrEmpty() && sessionSecond.end.isNullOrEmpty()) -> Status.warning
                ((sessionFirst.start.isNullOrEmpty() && sessionFirst.end.isNullOrEmpty())
                        && (sessionSecond.start.isNullOrEmpty() && sessionSecond.end.isNullOrEmpty())) -> Status.notDefined
                else -> Status.allOk
            }

        } else {
            Status.notDefined
        }
        holder.card.setCardStatus(status)
        // position is captured at bind time, so callbacks receive the position from the last bind.
        holder.card.setCardListener(View.OnClickListener { listener.onLACButton1Clicked(overviewModelItem, info, position) })
        holder.btnMenu.setOnClickListener(View.OnClickListener { view -> listener.onLACMenuClicked(overviewModelItem, info, position) })

        // The register swipe button is bound only outside today mode.
        if (registerMode != RegisterOverviewFragment.WEEK_MODE_TODAY) {
            holder.setListener(holder.swipeBtn1, R.drawable.ic_register, View.OnClickListener { view -> listener.onSwipeBtn1Clicked(overviewModelItem, info, position) })
        }
    }

    override fun filter(constraint: String?): Boolean {
        if (constraint.isNullOrEmpty()) return true
        // Constraint format: "<query>&filter_by:<filter string id>"
        val constraintParts = constraint.split("&filter_by:")
        val query = constraintParts[0]
        // The part after the marker must parse as an Int, or toInt throws. With no marker the
        // filter is 0, which falls to the query-only branch.
        val filter = if (constraintParts.size == 2) constraintParts[1].toInt() else 0
        // The title is lowercased but the query is not, so a query holding capitals never matches
        // a non-empty title.
        val isFoundByQuery = (query.isEmpty() || (!title.isNullOrEmpty() && title.toLowerCase().contains(query)))
        val day: RegisterDay? = this.overviewModelItem.relationships?.todayRegisterDay
        return when (filter) {
            // Under the three status filters, an item without todayRegisterDay is always excluded,
            // even when its title matches.
            R.string.filter_absent ->  if (day != null && day.isAbsentFilterable() && isFoundByQuery) true else false
            R.string.filter_signedIn ->  if (day != null && day.isSignedInFilterable() && isFoundByQuery) true else false
            R.string.filter_signedOut ->  if (day != null && day.isSignedOutFilterable() && isFoundByQuery) true else false
            else -> isFoundByQuery
        }
    }

    companion object {
        fun getComparator(sortingType: SortingType): Comparator<RegisterOverviewSubItem> {
            return when (sortingType.id) {
                // Name sorts compare with String.compareTo, so uppercase letters sort before
                // lowercase ones.
                R.string.helper_firstNameAsc -> Comparator<RegisterOverviewSubItem> { item1, item2 -> item1.overviewModelItem.firstName.compareTo(item2.overviewModelItem.firstName) }
                R.string.helper_firstNameDesc -> Comparator<RegisterOverviewSubItem> { item1, item2 -> item2.overviewModelItem.firstName.compareTo(item1.overviewModelItem.firstName) }
                R.string.helper_lastNameAsc -> Comparator<RegisterOverviewSubItem> { item1, item2 -> item1.overviewModelItem.lastName.compareTo(item2.overviewModelItem.lastName) }
                R.string.helper_lastNameDesc -> Comparator<RegisterOverviewSubItem> { item1, item2 -> item2.overviewModelItem.lastName.compareTo(item1.overviewModelItem.lastName) }
                R.string.helper_dateAsc -> Comparator<RegisterOverviewSubItem> { item1, item2 ->
                    val lm1 = item1.overviewModelItem.relationships!!.lastRegisterMonth
                    val lm2 = item2.overviewModelItem.relationships!!.lastRegisterMonth
                    when {
                        (lm1 == null && lm1 == lm2) -> item1.overviewModelItem.firstName.compareTo(item2.overviewModelItem.firstName)
                        (lm1 == null) -> -1
                        (lm2 == null) -> 1
                        else -> {
                            // The key is year*100+month, so March 2023 gives 202303 and sorts
                            // before January 2024 at 202401. Equal months fall back to ascending
                            // first name.
                            val res = (lm1.month + (lm1.year * 100)).compareTo(lm2.month + (lm2.year * 100))
                            if (res == 0) item1.overviewModelItem.firstName.compareTo(item2.overviewModelItem.firstName) else res
                        }
                    }
                }
                R.string.helper_dateDesc -> Comparator<RegisterOverviewSubItem> { item1, item2 ->
                    val lm1 = item1.overviewModelItem.relationships!!.lastRegisterMonth
                    val lm2 = item2.overviewModelItem.relationships!!.lastRegisterMonth
                    // Children with no last month still sort first here, as in the ascending
                    // order; only dated items are reversed.
                    when {
                        (lm1 == null && lm1 == lm2) -> item1.overviewModelItem.firstName.compareTo(item2.overviewModelItem.firstName)
                        (lm1 == null) -> -1
                        (lm2 == null) -> 1
                        else -> {
                            // Operands are swapped to sort newest first, while equal months still
                            // tie-break by ascending first name.
                            val res =  (lm2.month + (lm2.year * 100)).compareTo(lm1.month + (lm1.year * 100))
                            if (res == 0) item1.overviewModelItem.firstName.compareTo(item2.overviewModelItem.firstName) else res
                        }
                    }
                }
                else -> Comparator<RegisterOverviewSubItem> { item1, item2 -> item1.overviewModelItem.firstName.compareTo(item2.overviewModelItem.firstName) }
            }
        }
    }
}
