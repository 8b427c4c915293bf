/*
 * A card for one RoomWeeks entry. It parses the entry's yyyy-MM-dd start and end strings into
 * dates, builds a "week N" title and a date-range subtitle, and picks the status and active
 * listeners from shortTermPlanId. A null or 0 plan id marks the week as not defined and removes
 * the card tap and swipe actions. Any other id marks it all OK and sends those actions to the
 * SwipeCardButtonsListener. The menu button is always wired.
 */
package link.parent_side.short_term.overview.models

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import link.babysdays.R
import link.general.models.CardInfo
import link.general.models.Status
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.parent_side.short_term.getDateFormatMMMdd
import link.parent_side.short_term.overview.data.RoomWeeks

class ShortTermOverviewListItem(id: String, private val listener: SwipeCardButtonsListener<RoomWeeks>, private val week: RoomWeeks?) : BaseLeftAvatarCardListItem(id) {

    /**
     * Uses a fixed UK locale so that parsing the numeric pattern does not depend on the device's
     * locale.
     */
    private val yyyyMMddSDF = SimpleDateFormat("yyyy-MM-dd", Locale.UK)

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: BaseCardViewHolder, position: Int, payloads: List<Any>) {
        val context = holder.contentView.context
        var dStart: Date? = null
        var dEnd: Date? = null
        // If the start parses and the end does not, dStart keeps its value and dEnd stays null.
        // The error is only logged, and the card still binds.
        try {
            dStart = yyyyMMddSDF.parse(week?.dateStart)
            dEnd = yyyyMMddSDF.parse(week?.dateEnd)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        val weekNameStr = context.getString(R.string.short_term_week_android, week?.number.toString())
        // The subtitle is the two formatted dates joined with " - ". The same text is reused in
        // the card details below.
        val weekDates = getDateFormatMMMdd(dStart?.time) + " - " + getDateFormatMMMdd(dEnd?.time)

        holder.card.setLeftImageIcon(R.drawable.ic_calendar_question)
        holder.card.setTitle(weekNameStr)
        holder.card.setSubTitle(weekDates)
        // A missing plan id and a plan id of 0 both give notDefined. Any other id, for example 42,
        // gives allOk.
        holder.card.setCardStatus(when {
            (week?.shortTermPlanId != null) -> {
                when(week?.shortTermPlanId) {
                    0L -> Status.notDefined
                    else -> Status.allOk
                }
            }
            else -> Status.notDefined
        })

        val detailsList: ArrayList<TitleValuePair> = ArrayList()
        detailsList.add(TitleValuePair(R.string.short_term_week, weekDates))
        // This CardInfo, with the title and one row holding the week dates, is passed to every
        // listener callback from this card.
        val info = CardInfo(weekNameStr, detailsList, R.drawable.ic_calendar_question)
        holder.card.showButton2()

        // The menu stays active whatever the plan id is, so weeks without a plan can still open
        // it.
        holder.btnMenu.setOnClickListener {
            listener.onLACMenuClicked(
                    week, info, position
            )
        }

        when {
            (week?.shortTermPlanId != null) -> {
                when(week.shortTermPlanId) {
                    0L -> {
                        // The listeners are cleared on purpose, because holders are reused and
                        // could otherwise keep the actions of a week that has a plan.
                        holder.setListener(holder.swipeBtn1, null)
                        holder.card.setCardListener(null)
                    }
                    else -> {
                        // The swipe button and a tap on the card both pass the same week, info and
                        // adapter position to the listener.
                        holder.setListener(holder.swipeBtn1) {
                            listener.onSwipeBtn1Clicked(
                                week, info, position
                            )
                        }
                        holder.card.setCardListener {
                            listener.onLACButton1Clicked(
                                week, info, position
                            )
                        }
                    }
                }
            }
            else -> {
                holder.setListener(holder.swipeBtn1, null)
                holder.card.setCardListener(null)
            }
        }
    }
}
