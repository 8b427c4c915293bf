/*
 * Shows one child's sleep state as a card in a flexible adapter list: avatar, title, subtitle and
 * a set of title/value rows. The constructor derives a card status from the child's last sleep
 * once, and bindViewHolder turns the last sleep into display text, highlighting an open sleep from
 * another day. Binding also wires the card, the menu and the swipe buttons to the listener,
 * passing the child, a CardInfo built during that bind and the position. The companion comparator
 * sorts items and filter matches them, both reading the same sleepingChild that binding renders.
 */
package link.admin_side.daily.sleeping.overview.models

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.admin_side.daily.sleeping.data.SleepingModels.SleepingChild
import link.admin_side.parent.private_msg.models.PrivateMsgOverviewModel
import link.babysdays.R
import link.general.LogApp
import link.general.models.CardInfo
import link.general.models.SortingType
import link.general.models.Status
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.utils.DateFormat
import link.general.utils.DateUtils
import link.general.utils.ImageUtils
import java.util.Locale

/**
 * With isParent set, the card shows birth date, age and room with a fixed "NA" subtitle and no
 * status; otherwise it shows sleep times and a status that depends on the last sleep.
 */
class SleepingOverviewItem(id: String,
                           var context: Context,
                           var dateTo: String,
                           var sleepingChild: SleepingChild,
                           var listener: SwipeCardButtonsListener<SleepingChild>,
                           val isParent: Boolean = false) : BaseLeftAvatarCardListItem(id) {
    var type: String? = null
    var rowsBean: PrivateMsgOverviewModel.RowsBean? = null
    var timeTo: String? = null
    /**
     * Set only in init, so assigning a new sleepingChild later does not change the status shown by
     * bindViewHolder.
     */
    private var cardStatus = Status.notDefined
    var isWake : Boolean = false
    /**
     * Captured at construction; the "sleeps today" filter compares against this value, not the
     * date at filter time.
     */
    private val currentDate = DateUtils.getCurrDate()

    init {
        if(!isParent){
            // A last sleep with start and end gives allOk, a start without an end gives alert, and
            // no start leaves notDefined.
            cardStatus = if(sleepingChild.lastSleep?.starttime != null)
                if(sleepingChild.lastSleep?.endtime != null) Status.allOk else Status.alert
            else Status.notDefined
        }
    }

    companion object {

        @JvmStatic
        fun getComparator(sortingType: SortingType): Comparator<SleepingOverviewItem> {
            // Sort types are matched by their string resource id; any id not listed falls back to
            // first name ascending.
            return when (sortingType.id) {
                // ignoreCase makes "anna" sort before "Ben" although lowercase letters come after
                // uppercase ones in plain ordering.
                R.string.helper_firstNameAsc -> Comparator { item1, item2 -> item1.sleepingChild.firstName.compareTo(item2.sleepingChild.firstName, ignoreCase = true) }

                R.string.helper_firstNameDesc -> Comparator { item1, item2 -> item2.sleepingChild.firstName.compareTo(item1.sleepingChild.firstName, ignoreCase = true) }

                R.string.helper_lastNameAsc -> Comparator { item1, item2 -> item1.sleepingChild.lastName.compareTo(item2.sleepingChild.lastName, ignoreCase = true) }

                R.string.helper_lastNameDesc -> Comparator { item1, item2 -> item2.sleepingChild.lastName.compareTo(item1.sleepingChild.lastName, ignoreCase = true) }

                // Ascending age compares item2 before item1: a later birth gives more millis, so
                // reversing the order puts the youngest first.
                R.string.helper_ageAsc -> Comparator { item1, item2 -> DateUtils.getAgeInMillis(item2.sleepingChild.birth).compareTo(DateUtils.getAgeInMillis(item1.sleepingChild.birth)) }

                // Natural order of the age millis, the reverse of the ascending case above.
                R.string.helper_ageDesc -> Comparator { item1, item2 -> DateUtils.getAgeInMillis(item1.sleepingChild.birth).compareTo(DateUtils.getAgeInMillis(item2.sleepingChild.birth)) }

                else -> Comparator { item1, item2 -> item1.sleepingChild.firstName.compareTo(item2.sleepingChild.firstName, ignoreCase = true) }
            }
        }
    }


    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: BaseCardViewHolder, position: Int, payloads: List<Any?>?) {
        val resources = holder.contentView.resources
        val title: CharSequence = sleepingChild.fullName

        val images = ArrayList<TitleValuePair>()
        var subTitle: CharSequence
        if(isParent) {
            val formatBirth: CharSequence = sleepingChild.birthFormatted
            images.add(TitleValuePair(R.string.dob, "$formatBirth"))

            val dateAge: CharSequence = sleepingChild.getAgeFormatted(context)
            images.add(TitleValuePair(R.string.age, "$dateAge"))
            images.add(TitleValuePair(R.string.room, sleepingChild.roomTitle))

            // In parent mode the last-sleep subtitle always ends in the literal "NA".
            subTitle = java.lang.String.format("%1\$s %2\$s",
                    resources.getString(R.string.sleeping_overview_item_lastSleep), "NA")
        } else {
            val lastSleep = sleepingChild.lastSleep

            // The text "null" counts as absent, the same as a real null, and shows the n/a string.
            var sleepTime: CharSequence = if (lastSleep?.time_diff_format != null && lastSleep.time_diff_format != "null")
                 lastSleep.time_diff_format
            else context.getString(R.string.n_a)

            // Times are "hours:minutes" strings split at the first colon, so "09:30" is passed to
            // getTimeFormat as "09" and "30".
            var lastSleepDate: CharSequence = if(lastSleep != null){
                if (lastSleep.starttime != null && !lastSleep.endtime.isNullOrEmpty()) {
                    java.lang.String.format("%s - %s",
                            DateFormat.getTimeFormat(lastSleep.starttime!!.substring(0, lastSleep.starttime!!.indexOf(":")),
                                    lastSleep.starttime!!.substring(lastSleep.starttime!!.indexOf(":") + 1)),
                            DateFormat.getTimeFormat(lastSleep.endtime!!.substring(0, lastSleep.endtime!!.indexOf(":")),
                                    lastSleep.endtime!!.substring(lastSleep.endtime!!.indexOf(":") + 1)))
                } else if (lastSleep.starttime != null && lastSleep.endtime.isNullOrEmpty()) {
                    // An open sleep reads as "<start> - <asleep text>", trimmed of leading and
                    // trailing whitespace.
                    java.lang.String.format("%s - %s",
                            DateFormat.getTimeFormat(lastSleep.starttime!!.substring(0, lastSleep.starttime!!.indexOf(":")),
                                    lastSleep.starttime!!.substring(lastSleep.starttime!!.indexOf(":") + 1)),
                            context.getString(R.string.sleeping_overview_item_asleep)).trim { it <= ' ' }
                } else {
                    context.getString(R.string.n_a)
                }
            }else{
                context.getString(R.string.n_a)
            }

            // Whether the open last sleep is shown with its date highlighted
            val isDifferentLastDaySleep = sleepingChild.sleep == null
                    || (sleepingChild.sleep?.starttime == null && sleepingChild.lastSleep?.starttime != null
                            && DateUtils.getRightDate(sleepingChild.lastSleep?.date) != DateUtils.getCurrDate())
                    || (sleepingChild.sleep?.date != null && sleepingChild.lastSleep?.date != null
                            && sleepingChild.sleep?.date != sleepingChild.lastSleep?.date)

            // Here an empty endtime also counts as an open sleep, while the status icon, the swipe
            // icon and filter test only for null.
            if (sleepingChild.lastSleep != null && sleepingChild.lastSleep?.starttime != null &&
                    (sleepingChild.lastSleep?.endtime == null || sleepingChild.lastSleep?.endtime == "") && isDifferentLastDaySleep) {

                LogApp.debug("sleepChild", "getLastSleep " + sleepingChild.lastSleep?.date)
                val dateLastSleep = DateFormat(DateUtils.getRightDate(sleepingChild.lastSleep?.date)).currentDateFormat
                // A newline puts the date under real time text; after the n/a string a space keeps
                // it on one line.
                val space = if (lastSleepDate != context.getString(R.string.n_a)) "\n" else " "

                val spannableLastSleep: CharSequence = "$lastSleepDate$space($dateLastSleep)"
                val sb = SpannableString(spannableLastSleep)
                val red = ImageUtils.getThemeColor(holder.contentView, R.attr._Button_decline_text)

                // The red span covers only "(date)": for "09:30 - Asleep" (14 chars) plus "\n" it
                // starts at index 15 and runs to the end.
                sb.setSpan(ForegroundColorSpan(red), lastSleepDate.length + space.length , spannableLastSleep.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                lastSleepDate = sb
            }

            // A red sleep icon marks a child whose last sleep has started and has no end.
            if(sleepingChild.lastSleep?.starttime != null && sleepingChild.lastSleep?.endtime == null)
                holder.card.setStatusIcon(R.drawable.ic_sleeps, R.color.status_red)
            else
                holder.card.hideStatusLayout()

            subTitle = java.lang.String.format("%1\$s %2\$s",
                    resources.getString(R.string.sleeping_overview_item_lastSleep),
                    sleepTime)

            val age: CharSequence = sleepingChild.getAgeFormatted(context)
            images.add(TitleValuePair(R.string.child_manage_age, "$age"))
            images.add(TitleValuePair(R.string.sleeping_overview_item_sleepTime, "$sleepTime"))
            images.add(TitleValuePair(R.string.sleeping_overview_item_lastSleep, lastSleepDate))

        }

        // Built once per bind and captured by all four listener lambdas below, so each callback
        // gets the same rows shown on the card.
        var cardInfo = CardInfo(title, images, sleepingChild.image)

        holder.card.loadAvatar(sleepingChild.image)
        holder.card.setTitle(title)
        holder.card.setSubTitle(subTitle)
        holder.card.setCardStatus(cardStatus)

        holder.card.setCardListener { _ -> listener.onLACButton1Clicked(sleepingChild, cardInfo,0) }

        holder.btnMenu.setOnClickListener { _ -> listener.onLACMenuClicked(sleepingChild, cardInfo, 0) }

        // The second swipe button offers waking for a child still asleep and starting a sleep
        // otherwise.
        val iconRes = if(sleepingChild.lastSleep?.starttime != null && sleepingChild.lastSleep?.endtime == null) R.drawable.ic_wake else R.drawable.ic_sleeps

        // The position captured here is the one from this bind and is what the swipe callbacks
        // receive.
        holder.setListener(holder.swipeBtn1) { _ -> listener.onSwipeBtn1Clicked(sleepingChild, cardInfo,position)}
        holder.setListener(holder.swipeBtn2, iconRes) { _ -> listener.onSwipeBtn2Clicked(sleepingChild, cardInfo, position)}
    }


    override fun filter(query: String?): Boolean {
        // A null or empty query keeps every item.
        if (query == null || query.isEmpty()) return true
        // Query has the form "<name>&filter_by:<filter string id>"
        val vals = query.split("&filter_by:")
        val queryValue = vals[0]
        // Without the "&filter_by:" suffix the filter id is 0, which matches no case below, so
        // only the name test applies.
        val filterBy = if(vals.size == 2) vals[1].toInt() else 0
        val title = title
        val containsName: Boolean
        // An empty name part matches every title; a missing title matches nothing; otherwise the
        // lowercased title must contain queryValue.
        containsName = if (queryValue.isEmpty()) true
            else if (title == null || title.isEmpty()) false
            else title.lowercase(Locale.getDefault()).contains(queryValue)

        val lastSleep = sleepingChild.lastSleep

        when(filterBy){
            // Asleep means the last sleep has a start and a null end.
            R.string.filter_asleep -> return lastSleep?.starttime != null && lastSleep.endtime == null && containsName
            // Awake includes a child with no last sleep at all, as well as one whose last sleep
            // has both start and end.
            R.string.filter_awake -> return (lastSleep == null || (lastSleep.starttime != null && lastSleep.endtime != null)) && containsName
            // Any last sleep without a start counts as no sleeps today, whatever its date.
            R.string.filter_noSleepsToday -> return lastSleep?.starttime == null && containsName
            // Needs a started last sleep whose date, normalised by getRightDate, equals the date
            // captured when the item was built.
            R.string.filter_sleepsToday -> return lastSleep?.starttime != null && currentDate == DateUtils.getRightDate(lastSleep.date) && containsName
            else -> return containsName
        }
    }

    override fun toString(): String {
        return "PrivateMsgOverviewItem[" + super.toString() + "]"
    }
}
