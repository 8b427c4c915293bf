/*
 * Binds one month of funded hours into a left-avatar card in a FlexibleAdapter list. The
 * constructor takes the month, an optional FundingHoursRecord, a currency prefix and a listener,
 * and bindViewHolder uses them to set the card's title, subtitle and status. When a record exists,
 * it builds a CardInfo summary and wires the menu button, the card click and three swipe buttons
 * to the listener with that record. When no record exists, the menu is hidden and those handlers
 * are replaced.
 */
package link.admin_side.accounts.funded_children.funded_hours.models

import android.view.View

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import java.util.Calendar
import java.util.Locale

import link.admin_side.accounts.funded_children.data.FundStatus
import link.admin_side.accounts.funded_children.data.FundingHoursRecord
import link.babysdays.R
import link.general.models.CardInfo
import link.general.models.Status
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.utils.DateFormat

/**
 * record may be null, and the binding below handles that case with n/a text, an undefined status
 * and inactive buttons.
 */
class FundedHoursMonthItem(
    id: String,
    private val monthCalendar: Calendar,
    private val record: FundingHoursRecord?,
    private val currency: String,
    private val listener: SwipeCardButtonsListener<FundingHoursRecord>
) : BaseLeftAvatarCardListItem(id) {

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>, holder: BaseCardViewHolder?,
        position: Int, payloads: List<Any>
    ) {
        holder?.run {
            val context = contentView.context
            val na = context.getString(R.string.n_a)
            // The record's hours are shown as they are, else the n/a placeholder.
            val hours = record?.run {
                this.hours
            } ?: na
            // The month name is in UK English, so a March calendar gives "March". A null name
            // leaves the title empty.
            val month = monthCalendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.UK)
                ?: ""
            // With a record, the subtitle adds the currency and the sum to two decimals: hours
            // "12", currency "£" and sum 45.5 give "<hours label> 12, £45.50", and a null sum
            // shows 0.00. Without a record, only the hours part is shown.
            val subTitle = record?.let {
                context.getString(R.string.fundedChildren_spoiler_hours) + " " + hours + ", " + currency +
                        "%.2f".format(it.sum ?: 0f)
            }
                ?: context.getString(R.string.fundedChildren_spoiler_hours) + " " + hours
            card.subTitle = subTitle

            card.setLeftImageIcon(R.drawable.ic_calendar31)
            card.title = month

            // The status string is matched against FundStatus names, so a null record or any
            // unmatched string gives notDefined.
            card.setCardStatus(
                when (record?.status) {
                    FundStatus.paid.name -> Status.allOk
                    FundStatus.submitted.name -> Status.warning
                    FundStatus.not_submitted.name -> Status.alert
                    else -> Status.notDefined
                }
            )

            if (record != null) {
                val cardInfo = CardInfo(card.titleTv.text,
                    mutableListOf(
                        TitleValuePair(
                            R.string.fundedChildren_spoiler_hours,
                            hours
                        ),
                        TitleValuePair(
                            R.string.fundedChildren_spoiler_lastInvoice,
                            DateFormat(record.date).getCurrentDateFormat()
                        ),
                        TitleValuePair(
                            R.string.fundedChildren_spoiler_sum, "%s%.2f".format(
                                currency,
                                record.sum ?: 0f
                            )
                        )
                    ), R.drawable.ic_calendar31
                )
                with(this) {
                    btnMenu.visibility = View.VISIBLE
                    // Each callback captures the position at bind time, and both the card click
                    // and swipeBtn1 call onSwipeBtn1Clicked.
                    btnMenu.setOnClickListener {
                        listener.onLACMenuClicked(record, cardInfo, position)
                    }
                    card.setOnClickListener {
                        listener.onSwipeBtn1Clicked(record, cardInfo, position)
                    }
                    setListener(swipeBtn1) {
                        listener.onSwipeBtn1Clicked(record, cardInfo, position)
                    }
                    setListener(swipeBtn2, R.drawable.ic_fund) {
                        listener.onSwipeBtn2Clicked(record, cardInfo, position)
                    }
                    setListener(swipeBtnDel) {
                        listener.onSwipeBtnDelClicked(record, cardInfo, position)
                    }
                }
            } else {
                // The adapter reuses view holders, so the handlers set for an earlier item are
                // replaced here. Without this, a month with no record could fire callbacks
                // carrying another month's record.
                with(this) {
                    btnMenu.visibility = View.GONE
                    card.setOnClickListener {  }
                    setListener(swipeBtn1, null)
                    setListener(swipeBtn2, null)
                    setListener(swipeBtnDel, null)
                }
            }
        }
    }
}
