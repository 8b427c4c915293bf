/*
 * Binds one child to a card in the temperature overview list, showing the child's latest
 * temperature reading and a status coloured by its grade. It also provides comparators for the
 * list's sort options. Its filter combines a lowercase name search with an optional "temperature
 * today" or "no temperature today" filter. The card tap, the menu button and both swipe buttons
 * all pass the child and a CardInfo summary to the shared SwipeCardButtonsListener.
 */
package link.admin_side.medical.temperature.overview.models

import android.content.Context
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IHeader
import java.util.Locale
import link.admin_side.medical.temperature.TemperatureUtils
import link.admin_side.medical.temperature.data.Child
import link.babysdays.R
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.models.SortingType
import link.general.models.Status
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.utils.DateTimeFormatter
import link.general.utils.DateUtils
import link.general.utils.TextUtils

open class TemperatureOverviewItem(id: String, private val context: Context, val person: Child, private val listener: SwipeCardButtonsListener<Child>) : BaseLeftAvatarCardListItem(id) {

    companion object {
        /**
         * Maps the sort option's string-resource id to an ordering; any unknown id falls back to
         * first name ascending.
         */
        fun getComparator(sortingType: SortingType): Comparator<TemperatureOverviewItem> {
            return when (sortingType.id) {
                // Compares j's age with i's, so the older child comes first. For ages of 5 and 3
                // years, compare returns a positive value when the 3-year-old is i, which puts the
                // 5-year-old ahead.
                R.string.helper_ageAsc -> Comparator { i, j -> DateUtils.getAgeInMillis(j.person.birth).compareTo(DateUtils.getAgeInMillis(i.person.birth)) }
                R.string.helper_ageDesc -> Comparator { i, j -> DateUtils.getAgeInMillis(i.person.birth).compareTo(DateUtils.getAgeInMillis(j.person.birth)) }
                R.string.helper_firstNameAsc -> Comparator { i, j -> i.person.firstName.compareTo(j.person.firstName) }
                R.string.helper_firstNameDesc -> Comparator { i, j -> j.person.firstName.compareTo(i.person.firstName) }
                R.string.helper_lastNameAsc -> Comparator { i, j -> i.person.lastName.compareTo(j.person.lastName) }
                R.string.helper_lastNameDesc -> Comparator { i, j -> j.person.lastName.compareTo(i.person.lastName) }
                else -> Comparator { i, j -> i.person.firstName.compareTo(j.person.firstName) }
            }
        }

    }

    var header: IHeader<*>? = null

    /**
     * Read once from the constructor's context and reused on every bind.
     */
    private var resources = context.resources

    /**
     * Builds the subtitle, status and dialog info from the last entry of person.records. A null or
     * empty list yields the n/a text and an undefined status.
     */
    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: BaseCardViewHolder, position: Int, payloads: List<Any>?) {
        val title = person.fullName
        val temperatureRecords = person.records
        // last recorded temperature with its time, coloured by grade
        val lastTemperatureValue = temperatureRecords?.lastOrNull()?.let { (_, datetime) ->
            TemperatureUtils.getSimpleColoredValue(holder.contentView, TextUtils.fromHtml(resources.getString(R.string.temperature_overview_item_records_last_value,
                    TemperatureUtils.getConvertedStringValue(context, temperatureRecords.last().temperature),
                    DateTimeFormatter.getHhMm(datetime))), temperatureRecords.last().grade) ?: context.getString(R.string.n_a)
        } ?: context.getString(R.string.n_a)
        // calculate grade status
        val gradeStatus: Status = if (temperatureRecords != null && temperatureRecords.isNotEmpty()) TemperatureUtils.getGradeStatus(temperatureRecords.last().grade)
        else run {
            // With no records the status strip is hidden, so a recycled holder does not keep a
            // previous child's status.
            holder.card.hideStatusLayout()
            Status.notDefined
        }

        // load avatar
        holder.card.loadAvatar(person.image)

        holder.card.setTitle(title)
        // The subtitle is joined with TextUtils.concat so the coloured span of the value is kept.
        holder.card.setSubTitle(android.text.TextUtils.concat(context.getString(R.string.temperature_overview_item_records_last_label), " ", lastTemperatureValue))
        holder.card.setCardStatus(gradeStatus)

        // create cardInfo object for the card details dialog
        val subInfos = ArrayList<TitleValuePair>()
        // The same possibly coloured value is reused in the details dialog.
        subInfos.add(TitleValuePair(R.string.temperature_overview_item_records_last_label, lastTemperatureValue))
        subInfos.add(TitleValuePair(R.string.temperature_overview_item_records, person.records?.size.toString()))
        val cardInfo = CardInfo(title, subInfos, person.image)

        // set on click listener
        holder.card.setCardListener { listener.onLACButton1Clicked(person, cardInfo, 0) }
        // Every listener call passes position 0, not the adapter position.
        holder.card.getButton2View().setOnClickListener { listener.onLACMenuClicked(person, cardInfo, 0) }
        holder.setListener(holder.swipeBtn1, R.drawable.ic_calendar) { listener.onSwipeBtn1Clicked(person, cardInfo, 0) }
        holder.setListener(holder.swipeBtn2, BottomSheetDialogItem.add.iconRes) { listener.onSwipeBtn2Clicked(person, cardInfo, 0) }
    }

    /**
     * The constraint has the form "query&filter_by:<resId>". For example, "ann&filter_by:" plus
     * the filter_noTemperatureToday id matches a child whose lowercased title contains "ann" only
     * when that child has no records.
     */
    override fun filter(constraint: String?): Boolean {
        val constraintParts = constraint?.split("&filter_by:") ?: listOf()
        val query = constraintParts[0]
        val filterId = if (constraintParts.size == 2) constraintParts[1].toInt() else 0
        var queryResult = false
        val queryText = query.takeUnless { it.isEmpty() }
        // An empty query matches every item, so only the filter id decides.
        queryResult = if (queryText == null) true else getTitle()?.lowercase(Locale.getDefault())?.contains(queryText) ?: false

        return when (filterId) {
            // Requires at least one record and a matching query.
            R.string.filter_temperatureToday -> person.records?.lastOrNull()?.let {
                queryResult
            } ?: false
            // Any existing record excludes the child; otherwise only the query decides.
            R.string.filter_noTemperatureToday -> person.records?.lastOrNull()?.let { false } ?: queryResult
            else -> queryResult
        }
    }

    override fun toString(): String {
        return javaClass.simpleName + "[" + super.toString() + "]"
    }

    override fun getBubbleText(position: Int): String {
        // Returns the same text for every position.
        return "no_bottom_margin_item"
    }
}
