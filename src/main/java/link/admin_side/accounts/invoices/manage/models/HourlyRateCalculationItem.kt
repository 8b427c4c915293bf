/*
 * Builds an invoice's rate breakdown inside an expandable list row: the item holds one
 * InvoicesManageResponse and, on each bind, turns its provision days and sessions into rows that
 * multiply minutes or session counts by the configured rates. Open-day amounts go to the open
 * totals card and closed-day amounts to the closed totals card. A running closed total decides at
 * the end whether the closed card is shown. The helper methods sum session minutes for the hourly
 * rows and for the invoice-wide total line, and roundValue rounds each hourly amount to two
 * decimals. The nested view holder looks the views up once, so each bind only clears and refills
 * them.
 */
package link.admin_side.accounts.invoices.manage.models

import android.view.View
import android.widget.TextView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import java.math.BigDecimal
import link.admin_side.accounts.invoices.accounts_settings.data.RateType
import link.admin_side.accounts.invoices.manage.data.InvoicesManageResponse
import link.babysdays.R
import link.general.ui.TextInputField
import link.general.ui.adapter.BaseExpandableItem
import link.general.ui.adapter.BaseExpandableViewHolder
import link.general.ui.view.ViewCard
import link.general.utils.TimeHelper

/**
 * Keeps no state beyond its constructor values, so every bind recomputes all figures from data.
 * The currency string is placed in front of each amount exactly as given, and isParent hides the
 * contracted-hours picker.
 */
class HourlyRateCalculationItem(
        id: String,
        private val data: InvoicesManageResponse,
        private val currency: String,
        private val onContractedHoursClicked: () -> Unit,
        private val isParent: Boolean = false,
) :
        BaseExpandableItem<HourlyRateCalculationItem.HourlyRateCalculationViewHolder>(id) {


    override
    /**
     * The layout must contain every id the view holder looks up, because the holder uses the
     * findViewById results without null checks.
     */
    fun getLayoutRes(): Int {
        return R.layout.layout_create_invoice_hourly_rates_item
    }

    /**
     * FlexibleAdapter calls this only to create a holder; all content is filled in later by
     * bindViewHolder.
     */
    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): HourlyRateCalculationViewHolder {
        return HourlyRateCalculationViewHolder(view, adapter)
    }

    /**
     * The steps run in a fixed order: picker, open hourly rows, invoice minutes, open hourly
     * total, then closed hourly rows, the optional rate sections, and finally the closed card's
     * visibility and grand total. Payloads are ignored, so every bind redraws everything.
     */
    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: HourlyRateCalculationViewHolder, position: Int, payloads: MutableList<Any>) {
        // setup must be non-null. The !! throws NullPointerException before any view is touched.
        val settings = data.setup!!
        val context = holder.contentView.context
        // totalClosed collects every closed-day amount from all sections and decides the closed
        // card's visibility. totalOpen only ever receives the hourly sum.
        var totalClosed = 0f
        var totalOpen = 0f
        // Fallback picker text, kept when the selected session set id matches none of the
        // additional sets.
        var title = context.getString(R.string.n_a)
        val beforeSchoolRateTitle = RateType.getRateTitle(context, RateType.before_school)
        val afterSchoolRateTitle = RateType.getRateTitle(context, RateType.after_school)

        if (isParent) {
            holder.contractedHoursPicker.visibility = View.GONE
        } else {

            holder.contractedHoursPicker.apply {
                // A null or zero sessionSetId shows the default label. Any other id is looked up
                // among additionalSessionSets and its name is capitalized, so id 7 named
                // "mornings" shows "Mornings".
                title = if (data.sessionSetId == null) {
                    context.getString(R.string.invoices_createInvoice_edittext_default)
                } else {

                    when (val setId = data.sessionSetId) {
                        0L -> context.getString(R.string.invoices_createInvoice_edittext_default)
                        else -> settings.additionalSessionSets.find { it.id == setId }?.name?.capitalize()
                                ?: title
                    }

                }
                setText(title)
                // The tap is only passed on to onContractedHoursClicked; the item never changes
                // the selection itself.
                setPickerMode {
                    onContractedHoursClicked.invoke()
                }
            }
        }

        // This check reads settings.type, a different field from the settings.rateType that the
        // half/full and fixed sections check.
        holder.extraHoursTv.visibility =
                if (RateType.fixed.name == settings.type) View.VISIBLE else View.GONE

        holder.ratesCard.apply {
            // Cleared first because the holder may be reused for another bind; without this, rows
            // would pile up on each rebind.
            tableView.removeAllViews()
            var sumOfHours = 0f
            // Always writes five rows, pairing rate ids 1 to 5 with indexes 0 to 4 of
            // rateHourlyOpen, even where no minutes were booked. rateHourlyOpen needs at least
            // five entries or the indexing throws.
            for (i in 0 until 5) {
                val total = getTotalMinutesForRateType(RateType.hourly, (i + 1).toLong(), isClosed = false)
                val hours = settings.rateHourlyOpen[i].toFloat()
                // Minutes times the per-minute rate, rounded to two decimals: 90 minutes at 12.0
                // gives 90 * 0.2 = 18.0, and 50 minutes at 10.0 gives 8.333… which rounds to 8.33.
                val totalCalculated = roundValue(total * (hours / 60))
                sumOfHours += totalCalculated
                addTitleAndValue(
                        context.getString(R.string.invoices_createInvoice_item_rate_android,
                                i + 1, TimeHelper.getTimeString(total), currency, hours),
                        "%s%.2f".format(currency, totalCalculated)
                )

            }
            // Only hourly amounts reach totalOpen, so the open total row below reflects the hourly
            // rows alone.
            totalOpen += sumOfHours
        }

        // Counts every session minute on every day, open or closed and of any rate type, so it can
        // exceed the minutes in the hourly rows.
        holder.invoiceTotalsTv.text = context.getString(R.string.invoices_createInvoice_item_totalHours_android,
                TimeHelper.getTimeString(getInvoiceTotalMinutes()))


        holder.totalsCard.apply {
            tableView.removeAllViews()
            addTitleAndValue(R.string.invoices_createInvoice_item_totalForHours,
                    context.getString(R.string.invoices_createInvoice_item_totalFormat_android,
                            currency, totalOpen))
        }

        // All later sections only append to this card and totalsCard, so they rely on the clearing
        // done here and above.
        holder.totalsClosedCard.apply {
            tableView.removeAllViews()
            addTitleForStringValue(R.string.invoices_createInvoice_item_closedHourlyRate)
            // False means no closed hourly row has been added yet. Only the first row gets the
            // hourly-rate label; later rows get an empty title.
            var isFirstLoop = false
            for (i in 0 until 5) {
                var titleText = ""

                val total = getTotalMinutesForRateType(RateType.hourly, (i + 1).toLong(), isClosed = true)
                // Unlike the open rows, a closed rate with zero minutes adds no row, and
                // rateHourlyClosed is only indexed when the total is non-zero.
                if (total != 0) {
                    val hours = settings.rateHourlyClosed[i].toFloat()
                    val totalCalculated = roundValue(total * (hours / 60))
                    totalClosed += totalCalculated
                    if (!isFirstLoop) {
                        isFirstLoop = true
                        titleText = context.getString(R.string.invoices_createInvoice_item_hourlyRate)
                    }

                    addTitleAndValue(titleText,
                            context.getString(R.string.invoices_createInvoice_item_hourlyRateFormat_android,
                                    TimeHelper.getTimeString(total), currency, hours, currency, totalCalculated))
                }
            }
            // At this point totalClosed holds only the closed hourly amounts, so the subtotal row
            // appears only when some closed hourly time was charged.
            if (totalClosed > 0) {
                addTitleAndValue(R.string.invoices_createInvoice_item_totalForHours,
                        context.getString(R.string.invoices_createInvoice_item_totalFormat_android,
                                currency, totalClosed))
            }
        }


        // Runs only when the rate type is half/full day. It counts sessions rather than minutes
        // and charges a flat rate for each one.
        if (RateType.half_full_day.name == settings.rateType) {
            var openHalfDays = 0
            var closedHalfDays = 0
            var openFullDays = 0
            var closedFullDays = 0

            data.provisionDays?.forEach { day ->
                val closedDate = data.closureDates.find { it.date == day.date }
                // Here a day is closed when its date matches an entry in closureDates, whereas
                // getTotalMinutesForRateType tests the day's closureDateId.
                val isClosedDate = closedDate != null
                day.sessions?.filter { it.rateType == RateType.half_day.name || it.rateType == RateType.full_day.name }?.forEach { session ->
                    val isHalfDay = session.rateType == RateType.half_day.name
                    // Each matching session counts as one day, so two half-day sessions on one
                    // date count as two half days.
                    if (isClosedDate)
                        if (isHalfDay)
                            closedHalfDays++
                        else
                            closedFullDays++
                    else
                        if (isHalfDay)
                            openHalfDays++
                        else
                            openFullDays++
                }
            }
            // The rows and subtotal go into the open card only when at least one open session was
            // found. The subtotal is added to no other total.
            if (openHalfDays + openFullDays > 0) {
                var openHalfTotal = 0f
                if (openHalfDays > 0) {
                    // A missing rate counts as zero: 3 half days at 20.0 give 60.0, and with a
                    // null rate they give 0.0.
                    val rate = settings.rateHalfDayOpen ?: 0f
                    openHalfTotal = openHalfDays * rate
                    holder.totalsCard.addTitleAndValueTwoLines(
                            R.string.invoices_createInvoice_item_halfFullRate,
                            context.getString(R.string.invoices_createInvoice_item_halfFullRateFormat_android,
                                    openHalfDays,
                                    context.getString(R.string.invoices_createInvoice_item_halfDay_format,
                                            context.resources.getQuantityString(R.plurals.daysUpperCase, openHalfDays)),
                                    currency, rate,
                                    currency, openHalfTotal)
                    )
                }
                var openFullTotal = 0f
                if (openFullDays > 0) {
                    val rateFull = settings.rateFullDayOpen ?: 0f
                    openFullTotal = openFullDays * rateFull
                    // The group label is printed only once: when the half-day row already carries
                    // it, the full-day row gets an empty title.
                    holder.totalsCard.addTitleAndValueTwoLines(
                            if (openHalfDays > 0) {
                                ""
                            } else {
                                context.getString(R.string.invoices_createInvoice_item_halfFullRate)
                            },
                            context.getString(R.string.invoices_createInvoice_item_halfFullRateFormat_android,
                                    openFullDays,
                                    context.getString(R.string.invoices_createInvoice_item_fullDay_format,
                                            context.resources.getQuantityString(R.plurals.daysUpperCase, openFullDays)),
                                    currency, rateFull,
                                    currency, openFullTotal)
                    )

                }
                holder.totalsCard.addTitleAndValueTwoLines(R.string.invoices_createInvoice_item_totalForHalfFullRate,
                        context.getString(R.string.invoices_createInvoice_item_totalFormat_android,
                                currency, openHalfTotal + openFullTotal))


            }

            // Mirrors the open block but also adds to totalClosed, so closed half or full days
            // alone can make the closed card visible.
            if (closedHalfDays + closedFullDays > 0) {
                var halfDayClosedTotal = 0f
                if (closedHalfDays > 0) {
                    val rate = settings.rateHalfDayClosed ?: 0f
                    halfDayClosedTotal = closedHalfDays * rate
                    totalClosed += halfDayClosedTotal
                    holder.totalsClosedCard.addTitleAndValueTwoLines(
                            R.string.invoices_createInvoice_item_halfFullRate,
                            context.getString(R.string.invoices_createInvoice_item_halfFullRateFormat_android,
                                    closedHalfDays,
                                    context.getString(R.string.invoices_createInvoice_item_halfDay_format,
                                            context.resources.getQuantityString(R.plurals.daysUpperCase, closedHalfDays)),
                                    currency, rate,
                                    currency, halfDayClosedTotal)
                    )
                }
                var fullDayClosedTotal = 0f
                if (closedFullDays > 0) {
                    val rateFullDay = settings.rateFullDayClosed ?: 0f
                    fullDayClosedTotal = closedFullDays * rateFullDay
                    totalClosed += fullDayClosedTotal
                    holder.totalsClosedCard.addTitleAndValueTwoLines(if (closedHalfDays > 0) {
                        ""
                    } else {
                        context.getString(R.string.invoices_createInvoice_item_halfFullRate)
                    },
                            context.getString(R.string.invoices_createInvoice_item_halfFullRateFormat_android,
                                    closedFullDays,
                                    context.getString(R.string.invoices_createInvoice_item_fullDay_format,
                                            context.resources.getQuantityString(R.plurals.daysUpperCase, closedFullDays)),
                                    currency, rateFullDay,
                                    currency, fullDayClosedTotal)
                    )
                }



                holder.totalsClosedCard.addTitleAndValueTwoLines(R.string.invoices_createInvoice_item_totalForHalfFullRate,
                        context.getString(R.string.invoices_createInvoice_item_totalFormat_android,
                                currency, halfDayClosedTotal + fullDayClosedTotal))
            }

        }

        // Appends the configured fixed amount, or zero when it is unset, as a row only; the amount
        // is not added to totalOpen.
        if (RateType.fixed.name == settings.rateType) {
            holder.totalsCard.addTitleAndValueTwoLines(R.string.invoices_createInvoice_item_totalForFixedRate,
                    context.getString(R.string.invoices_createInvoice_item_totalFormat_android,
                            currency, settings.rateFixed ?: 0f))

        }


        // The == true check treats a null flag as off. The same applies to the session and funded
        // flags below.
        if (settings.rateBeforeAfterSchoolStatus == true) {
            var openBeforeSchool = 0
            var openAfterSchool = 0
            var closedBeforeSchool = 0
            var closedAfterSchool = 0

            // Uses the same date-based closed test as the half/full block. Sessions are counted by
            // before_school or after_school rate type, and a null session list counts as zero.
            data.provisionDays?.forEach { day ->
                val closedDate = data.closureDates.find { it.date == day.date }
                val isClosedDate = closedDate != null

                if (isClosedDate) {
                    closedBeforeSchool += day.sessions?.count { it.rateType == RateType.before_school.name }
                            ?: 0
                    closedAfterSchool += day.sessions?.count { it.rateType == RateType.after_school.name }
                            ?: 0
                } else {
                    openBeforeSchool += day.sessions?.count { it.rateType == RateType.before_school.name }
                            ?: 0
                    openAfterSchool += day.sessions?.count { it.rateType == RateType.after_school.name }
                            ?: 0
                }
            }

            // Each kind's row appears only when it has sessions, while the school subtotal appears
            // when either kind has any.
            if (openBeforeSchool + openAfterSchool > 0) {
                var openBeforeTotal = 0f
                if (openBeforeSchool > 0) {
                    val rate = settings.rateBeforeSchoolOpen ?: 0f
                    openBeforeTotal = openBeforeSchool * rate
                    holder.totalsCard.addTitleAndValueTwoLines(
                            R.string.invoices_createInvoice_item_schoolRates,
                            context.getString(R.string.invoices_createInvoice_item_halfFullRateFormat_android,
                                    openBeforeSchool,
                                    beforeSchoolRateTitle,
                                    currency, rate,
                                    currency, openBeforeTotal)
                    )
                }
                var openAfterTotal = 0f
                if (openAfterSchool > 0) {
                    val rateAfterSchool = settings.rateAfterSchoolOpen ?: 0f
                    openAfterTotal = openAfterSchool * rateAfterSchool
                    holder.totalsCard.addTitleAndValueTwoLines(
                            if (openBeforeSchool > 0) {
                                ""
                            } else {
                                context.getString(R.string.invoices_createInvoice_item_schoolRates)
                            },
                            context.getString(R.string.invoices_createInvoice_item_halfFullRateFormat_android,
                                    openAfterSchool,
                                    afterSchoolRateTitle,
                                    currency, rateAfterSchool,
                                    currency, openAfterTotal)
                    )

                }
                holder.totalsCard.addTitleAndValueTwoLines(R.string.invoices_createInvoice_item_totalForSchoolRates,
                        context.getString(R.string.invoices_createInvoice_item_totalFormat_android,
                                currency, openBeforeTotal + openAfterTotal))


            }

            if (closedBeforeSchool + closedAfterSchool > 0) {
                // Despite its name, this holds the before-school closed amount. Together with
                // afterDayClosedTotal it forms the closed school subtotal, and both amounts are
                // added to totalClosed.
                var halfDayClosedTotal = 0f
                if (closedBeforeSchool > 0) {
                    val rate = settings.rateBeforeSchoolClosed ?: 0f
                    halfDayClosedTotal = closedBeforeSchool * rate
                    totalClosed += halfDayClosedTotal
                    holder.totalsClosedCard.addTitleAndValueTwoLines(
                            R.string.invoices_createInvoice_item_schoolRates,
                            context.getString(R.string.invoices_createInvoice_item_halfFullRateFormat_android,
                                    closedBeforeSchool,
                                    beforeSchoolRateTitle,
                                    currency, rate,
                                    currency, halfDayClosedTotal)
                    )
                }
                var afterDayClosedTotal = 0f
                if (closedAfterSchool > 0) {
                    val rateAfterDay = settings.rateAfterSchoolClosed ?: 0f
                    afterDayClosedTotal = closedAfterSchool * rateAfterDay
                    totalClosed += afterDayClosedTotal
                    holder.totalsClosedCard.addTitleAndValueTwoLines(if (closedBeforeSchool > 0) {
                        ""
                    } else {
                        context.getString(R.string.invoices_createInvoice_item_schoolRates)
                    },
                            context.getString(R.string.invoices_createInvoice_item_halfFullRateFormat_android,
                                    closedAfterSchool,
                                    afterSchoolRateTitle,
                                    currency, rateAfterDay,
                                    currency, afterDayClosedTotal)
                    )
                }

                holder.totalsClosedCard.addTitleAndValueTwoLines(R.string.invoices_createInvoice_item_totalForSchoolRates,
                        context.getString(R.string.invoices_createInvoice_item_totalFormat_android,
                                currency, halfDayClosedTotal + afterDayClosedTotal))
            }

        }

        if (settings.rateSessionsStatus == true) {

            var totalOpenSessions = 0f
            // Here true means the section label is still to be printed. Each flag turns false
            // after its card's first row, so later rows use the empty-string resource.
            var openSessionTitleAdded = true
            var totalClosedSessions = 0f
            var closedSessionTitleAdded = true
            // Each configured rate session is matched to booked sessions of rate type session with
            // the same rateId. For example, a rate with 4 open matches at 15.0 adds 60.0 to
            // totalOpenSessions.
            settings.rateSessions.forEach { rateSession ->
                var openSessionCount = 0
                var closedSessionCount = 0
                data.provisionDays?.forEach { day ->
                    val closedDate = data.closureDates.find { it.date == day.date }
                    val isClosedDate = closedDate != null
                    // A day with no matches gives a count of 0, which adds nothing. A day with a
                    // null session list skips the also block entirely.
                    day.sessions?.count {
                        RateType.session.name == it.rateType && it.rateId == rateSession.id
                    }?.also { count ->
                        if (isClosedDate) {
                            closedSessionCount += count
                        } else {
                            openSessionCount += count
                        }
                    }

                }
                if (openSessionCount > 0) {
                    val rateSessionOpen = rateSession.rateOpen ?: 0f
                    val openSessionTotal = openSessionCount * rateSessionOpen
                    totalOpenSessions += openSessionTotal
                    holder.totalsCard.addTitleAndValueTwoLines(if (openSessionTitleAdded) {
                        R.string.invoices_createInvoice_item_sessionRates
                    } else {
                        R.string.invoices_createInvoice_item_emptyString
                    },
                            context.getString(R.string.invoices_createInvoice_item_halfFullRateFormat_android,
                                    openSessionCount,
                                    rateSession.name,
                                    currency, rateSessionOpen,
                                    currency, openSessionTotal)
                    )
                    openSessionTitleAdded = false
                }

                if (closedSessionCount > 0) {
                    val rateSessionClosed = rateSession.rateClosed ?: 0f
                    val closedSessionTotal = closedSessionCount * rateSessionClosed
                    totalClosedSessions += closedSessionTotal
                    holder.totalsClosedCard.addTitleAndValueTwoLines(if (closedSessionTitleAdded) {
                        R.string.invoices_createInvoice_item_sessionRates
                    } else {
                        R.string.invoices_createInvoice_item_emptyString
                    },
                            context.getString(R.string.invoices_createInvoice_item_halfFullRateFormat_android,
                                    closedSessionCount,
                                    rateSession.name,
                                    currency, rateSessionClosed,
                                    currency, closedSessionTotal)
                    )
                    closedSessionTitleAdded = false
                }
            }

            // Added once after the loop, after every configured rate session has been tallied.
            totalClosed += totalClosedSessions

            if (totalOpenSessions > 0) {
                holder.totalsCard.addTitleAndValueTwoLines(R.string.invoices_createInvoice_item_totalForSessionRates,
                        context.getString(R.string.invoices_createInvoice_item_totalFormat_android,
                                currency, totalOpenSessions))
            }

            if (totalClosedSessions > 0) {
                holder.totalsClosedCard.addTitleAndValueTwoLines(R.string.invoices_createInvoice_item_totalForSessionRates,
                        context.getString(R.string.invoices_createInvoice_item_totalFormat_android,
                        currency, totalClosedSessions))
            }

        }

        // Funded time is shown as a formatted duration only and enters no currency total.
        if (settings.fundedStatus == true) {
            // Closed days are excluded by their closureDateId here, not by matching closureDates,
            // so funded minutes on such days are left out.
            val totalFundedMinutes = data.provisionDays?.filter { it.closureDateId == null }
                    ?.sumOf {
                        it.sessions?.filter { session -> session.rateType == RateType.funded.name }?.sumOf { filteredSessions -> filteredSessions.minutes }
                                ?: 0
                    } ?: 0
            if (totalFundedMinutes > 0) {
                holder.totalsCard.addTitleAndValue(R.string.invoices_createInvoice_item_totalFundedHours,
                        TimeHelper.getTimeStringFormatted(context, totalFundedMinutes))
            }
        }

        // Visibility depends on every closed amount gathered above. A card holding only zero-rated
        // closed rows stays hidden.
        holder.totalsClosedCard.visibility = if (totalClosed > 0f) View.VISIBLE else View.GONE

        // The grand closed total row is appended even when the card has just been hidden.
        holder.totalsClosedCard.addTitleAndValue(R.string.invoices_createInvoice_item_totalForClosedRate,
                context.getString(R.string.invoices_createInvoice_item_totalFormat_android,
                        currency, totalClosed))

    }

    /**
     * Goes through the float's string form so BigDecimal sees the printed digits rather than the
     * exact binary value. HALF_DOWN rounds a tie toward zero, so 2.345 becomes 2.34 and 2.346
     * becomes 2.35.
     */
    fun roundValue(value: Float): Float {
        val divideValue = value.toString()
        return BigDecimal(divideValue).setScale(2, BigDecimal.ROUND_HALF_DOWN).toFloat()
    }

    // Days linked to a closure date count as closed, all others as open
    fun getTotalMinutesForRateType(type: RateType, id: Long, isClosed: Boolean): Int {
        // A null provisionDays or a day with null sessions contributes 0. Only sessions whose
        // rateType name and rateId both match are summed, so two 30-minute sessions with rate id 2
        // on open days give 60 for id 2.
        return data.provisionDays?.filter { if (isClosed) it.closureDateId != null else it.closureDateId == null }?.sumOf { day ->
            day.sessions?.filter { it.rateType == type.name && it.rateId == id }?.sumOf { it.minutes }
                    ?: 0
        } ?: 0
    }

    /**
     * Adds up the minutes of every session on every day, whatever its rate type or closure, funded
     * sessions included. Null lists are skipped.
     */
    fun getInvoiceTotalMinutes(): Int {
        var invoiceTotalMinutes = 0
        data.provisionDays?.forEach {
            it.sessions?.forEach { session ->
                invoiceTotalMinutes += session.minutes
            }
        }
        return invoiceTotalMinutes;
    }

    /**
     * Looks each view up once when the holder is created; bindViewHolder then only clears and
     * refills them.
     */
    class HourlyRateCalculationViewHolder(
            view: View, adapter: FlexibleAdapter<out IFlexible<*>>
    ) : BaseExpandableViewHolder(view, adapter) {

        val invoiceTotalsTv = view.findViewById<TextView>(R.id.hourly_rates_total_invoice_text)
        var extraHoursTv = view.findViewById<TextView>(R.id.hourly_rates_extra_hours_text)
        val ratesCard = view.findViewById<ViewCard>(R.id.hourly_rates_card)
                .apply {
                    setShowDividers(5)
                }
        val totalsCard = view.findViewById<ViewCard>(R.id.hourly_rates_totals_open_card)
        val totalsClosedCard = view.findViewById<ViewCard>(R.id.hourly_rates_totals_closed_card)
                .apply {
                    // Applied once at creation, so the closed card keeps this padding through
                    // every rebind.
                    removeTopCardPadding()
                }
        /**
         * Hidden for parent items; otherwise it shows the selected session set and passes taps on.
         */
        val contractedHoursPicker = view.findViewById<TextInputField>(R.id.hourly_rates_set_input)
    }


}
