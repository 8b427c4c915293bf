/*
 * A list card for one ILP week, showing its date range, its place as week num plus one, its
 * completed and assigned counts, and a status. A week whose id is null, empty or "0" counts as not
 * yet created. It gets notDefined status and only an add swipe button. Other weeks get allOk when
 * the completed and assigned strings match and alert otherwise, and offer view, second and delete
 * swipe buttons. Every click passes the week item, a CardInfo tagged with ilpWeekDates, and the
 * adapter position to the listener.
 */
package link.admin_side.progress.next_steps_new.ilp.overview.models

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFilterable
import eu.davidea.flexibleadapter.items.IFlexible

import link.admin_side.progress.next_steps_new.data.ILPWeekItem
import link.babysdays.R
import link.general.models.CardInfo
import link.general.models.Status
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.utils.DateFormat
import link.general.utils.DateUtils
import link.general.utils.ImageUtils

class NextStepMonthIlpItem(id: String, val weekItem: ILPWeekItem, val num: Int,
                           val ilpWeekDates: ArrayList<String>,
                           val listener: SwipeCardButtonsListener<ILPWeekItem>
) : BaseLeftAvatarCardListItem(id), IFilterable<String> {

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: BaseCardViewHolder, position: Int, payloads: List<Any>?) {
        val context = holder.contentView.context

        // The bracketed completed count appears only when countOfAssigned is non-empty and above
        // zero. For example, assigned "3" with completed "1" gives the ns_completed text followed
        // by 1 in brackets, while assigned "0" gives an empty suffix. toInt throws if
        // countOfAssigned is non-empty but not numeric.
        val pending = "" + if (weekItem.countOfAssigned?.isNotEmpty() == true && weekItem.countOfAssigned.toInt() > 0)
            "(" + context.getString(R.string.ns_completed) + " " + weekItem.countOfCompleted + ")" else ""

        // The same ISO date string is parsed twice with different flags, and getILPFormat builds
        // the card title from the two calendars.
        val dateStr = DateFormat("").getILPFormat(DateUtils.getCalendarObjectFromISO(weekItem.date, false),
                DateUtils.getCalendarObjectFromISO(weekItem.date, true))

        val status: Status = if (weekItem.id.isNullOrEmpty() || weekItem.id == "0") Status.notDefined else {
            // A null or empty completed count always gives alert for a defined week, even when
            // assigned is also empty.
            if (weekItem.countOfCompleted?.isNotEmpty() == true && weekItem.countOfCompleted == weekItem.countOfAssigned)
                Status.allOk else Status.alert
        }

        holder.card.setLeftImageIcon(R.drawable.ic_nextsteps_44)
        holder.card.title = dateStr
        // num is zero-based, so num 0 is shown as week 1.
        holder.card.setSubTitle(context.getString(R.string.ns_week) + (num + 1) + " " + pending)
        holder.card.setStatusText(weekItem.countOfAssigned,
                ImageUtils.getThemeColor(holder.contentView, R.attr._Brand_accent))
        holder.card.setCardStatus(status)

        val fields = ArrayList<TitleValuePair>()
        fields.add(TitleValuePair(R.string.ns_completed, weekItem.countOfCompleted))
        fields.add(TitleValuePair(R.string.ns_notes, weekItem.countOfAssigned))

        val cardInfo = CardInfo(dateStr, fields, R.drawable.ic_nextsteps)
        // The tag lets listeners reach the full list of week dates from the CardInfo they receive.
        cardInfo.tag = ilpWeekDates
        holder.card.setCardListener { listener.onLACButton1Clicked(weekItem, cardInfo, position) }
        holder.btnMenu.setOnClickListener { listener.onLACMenuClicked(weekItem, cardInfo, position) }

        // An empty id here is treated as undefined, matching the status check above.
        if (weekItem.id.isNullOrEmpty() || weekItem.id == "0") {
            // Passing null for the other two buttons removes their handlers, so a reused holder
            // does not keep actions from a defined week.
            holder.setListener(holder.swipeBtn1, R.drawable.ic_add_btn) { listener.onSwipeBtn1Clicked(weekItem, cardInfo, position) }
            holder.setListener(holder.swipeBtn2, null)
            holder.setListener(holder.swipeBtnDel, null)
        } else {
            holder.setListener(holder.swipeBtn1, R.drawable.ic_magnifier) { listener.onSwipeBtn1Clicked(weekItem, cardInfo, position) }
            holder.setListener(holder.swipeBtn2) { listener.onSwipeBtn2Clicked(weekItem, cardInfo, position) }
            holder.setListener(holder.swipeBtnDel) { listener.onSwipeBtnDelClicked(weekItem, cardInfo, position) }
        }

    }
}
