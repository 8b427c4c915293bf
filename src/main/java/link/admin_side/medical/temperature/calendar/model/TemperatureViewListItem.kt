/*
 * Binds one TemperatureRecord into a card with a left icon. The card shows a grade-colored title
 * with the time added, a thermometer icon, a single note row and a status taken from the grade.
 * The same title and rows are packed into a CardInfo. That CardInfo, the record and the adapter
 * position go to the listener when the card or its menu button is tapped.
 */
package link.admin_side.medical.temperature.calendar.model

import android.content.Context
import android.text.SpannableStringBuilder
import android.view.View

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import link.admin_side.medical.temperature.TemperatureUtils
import link.admin_side.medical.temperature.data.TemperatureRecord
import link.babysdays.R
import link.general.models.CardInfo
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.ui.interfaces.CardButtonsListener
import link.general.utils.TextUtils

/**
 * CLASS to inflate a card for a single temperature record.
 *
 * @see BaseLeftAvatarCardListItem More info
 */
class TemperatureViewListItem(
    private val context: Context,
    private val isParentMode: Boolean,
    val item: TemperatureRecord,
    private val timeAdded: String,
    private val listener: CardButtonsListener<TemperatureRecord>
) : BaseLeftAvatarCardListItem(id = item.id.toString()) {
    /**
     * Placeholder shown for a blank time or a null or blank note; it is resolved once, when the
     * item is built.
     */
    private val noInfo = context.getString(R.string.n_a)

    /**
     * Sets every view and both click listeners again on each bind, so a recycled holder gets this
     * record's handlers in place of earlier ones.
     */
    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: BaseCardViewHolder, position: Int, payloads: List<Any>?) {
        // Category Icon and Title
        val title = run {
            // The temperature is turned into a display string, parsed as HTML, then colored by
            // grade against the card view.
            val simpleValue = TemperatureUtils.getSimpleColoredValue(
                holder.card as View,
                TextUtils.fromHtml(TemperatureUtils.getConvertedStringValue(context, item.temperature)),
                item.grade
            )
            // Produces a title such as "37.5 @ 10:30"; a blank time shows the placeholder in its
            // place.
            SpannableStringBuilder(simpleValue)
                .append(" @ ")
                .append(if (timeAdded.isBlank()) noInfo else timeAdded)
        }
        holder.card.setLeftImageIcon(R.drawable.ic_thermometer)
        holder.card.setTitle(title)

        // Only the note row is shown; a null or blank note falls back to the placeholder, so the
        // !! is reached only for a non-null note.
        val keyList = mutableListOf<TitleValuePair>().also { list ->
            list.add(
                TitleValuePair(
                    titleRes = R.string.daily_item_note,
                    value = if (item.note.isNullOrBlank()) noInfo else item.note!!
                )
            )
        }

        // Built once per bind and shared by both listeners, so callbacks receive the same title
        // and rows the card displays.
        val cardInfo = CardInfo(title, keyList, R.drawable.ic_thermometer)

        // Handle action listeners
        holder.card.setCardListener {
            listener.onLACButton1Clicked(item, cardInfo, position)
        }
        holder.btnMenu.setOnClickListener {
            listener.onLACMenuClicked(item, cardInfo, position)
        }
        // The status comes from the grade alone, the same grade that colors the title.
        holder.card.setCardStatus(TemperatureUtils.getGradeStatus(item.grade))
    }
}
