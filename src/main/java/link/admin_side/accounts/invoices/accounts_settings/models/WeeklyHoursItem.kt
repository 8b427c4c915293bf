/*
 * Shows and edits one session (matched by type, number, set id and UUID) of a child's weekly
 * contracted hours, with start, finish and rate fields for each of the seven weekdays. On bind,
 * the item finds that session in each day of childSetup.sessionsDays, fills the fields and
 * attaches picker actions. A time pick or clear writes straight into the shared childSetup through
 * getDaySession, so the caller's object holds the edit with no return value. Rate taps go to
 * onWeeklyContractedRateClicked, and updateFundingInfo runs after a time is picked.
 */
package link.admin_side.accounts.invoices.accounts_settings.models

import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import java.util.Calendar
import java.util.UUID
import link.admin_side.accounts.invoices.accounts_settings.data.ChildSetup
import link.admin_side.accounts.invoices.accounts_settings.data.DaySession
import link.admin_side.accounts.invoices.accounts_settings.data.RateType
import link.admin_side.accounts.invoices.accounts_settings.data.SessionType
import link.admin_side.accounts.invoices.accounts_settings.data.WeekDays
import link.admin_side.contracts.DateFormatter
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.TotalApp
import link.general.ui.TextInputField
import link.general.ui.adapter.BaseFlexibleViewHolder

/**
 * The four values sessionType, sessionNumber, sessionSetId and sessionSetUUID together pick out
 * the session this row edits. A null sessionSetId matches only sessions whose setId is also null.
 * The id goes to AbstractItem and is also passed back unchanged through the rate callback.
 */
class WeeklyHoursItem(
    id: String,
    val childSetup: ChildSetup,
    val sessionType: SessionType,
    val sessionNumber: Int,
    val sessionSetId: Long?,
    val sessionSetUUID: UUID,
    private val onWeeklyContractedRateClicked: (String, SessionType, Int, Long?, WeekDays, UUID) -> Unit,
    private val updateFundingInfo: (Long) -> Unit
) : AbstractItem<WeeklyHoursItem.InvoiceContactVH>(id) {

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): InvoiceContactVH {
        return InvoiceContactVH(view, adapter)
    }

    /**
     * Fills every field on each bind and re-attaches every picker action, so a recycled holder
     * never keeps another item's text or lambdas.
     */
    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: InvoiceContactVH,
        position: Int,
        payloads: MutableList<Any?>
    ) {
        val context = holder.contentView.context
        // Two nested finds: the first day entry whose day equals the weekday's apiKey, then the
        // first session in it matching all four keys. The result is null when the day entry is
        // missing or no session matches. The six blocks below repeat this for the other days.
        val mondaySession =
            childSetup.sessionsDays.find { it.day == WeekDays.monday.apiKey }?.sessions?.find {
                it.type == sessionType.apiKey && it.number == sessionNumber && it.setId == sessionSetId && it.uuid == sessionSetUUID
            }
        val tuesdaySession =
            childSetup.sessionsDays.find { it.day == WeekDays.tuesday.apiKey }?.sessions?.find {
                it.type == sessionType.apiKey && it.number == sessionNumber && it.setId == sessionSetId && it.uuid == sessionSetUUID
            }
        val wednesdaySession =
            childSetup.sessionsDays.find { it.day == WeekDays.wednesday.apiKey }?.sessions?.find {
                it.type == sessionType.apiKey && it.number == sessionNumber && it.setId == sessionSetId && it.uuid == sessionSetUUID
            }
        val thursdaySession =
            childSetup.sessionsDays.find { it.day == WeekDays.thursday.apiKey }?.sessions?.find {
                it.type == sessionType.apiKey && it.number == sessionNumber && it.setId == sessionSetId && it.uuid == sessionSetUUID
            }
        val fridaySession =
            childSetup.sessionsDays.find { it.day == WeekDays.friday.apiKey }?.sessions?.find {
                it.type == sessionType.apiKey && it.number == sessionNumber && it.setId == sessionSetId && it.uuid == sessionSetUUID
            }
        val saturdaySession =
            childSetup.sessionsDays.find { it.day == WeekDays.saturday.apiKey }?.sessions?.find {
                it.type == sessionType.apiKey && it.number == sessionNumber && it.setId == sessionSetId && it.uuid == sessionSetUUID
            }
        val sundaySession =
            childSetup.sessionsDays.find { it.day == WeekDays.sunday.apiKey }?.sessions?.find {
                it.type == sessionType.apiKey && it.number == sessionNumber && it.setId == sessionSetId && it.uuid == sessionSetUUID
            }

        // The session's timeRange must hold at least two entries: index 0 is the start and index 1
        // the finish. A null entry is shown as an empty field.
        if (mondaySession != null) {
            holder.startMonEdt.setText(mondaySession.timeRange[0] ?: "")
            holder.finishMonEdt.setText(mondaySession.timeRange[1] ?: "")
            holder.rateMonEdt.setText(
                getRate(
                    context,
                    mondaySession.rateType,
                    mondaySession.rateId
                )
            )
        } else {
            // Clearing here matters because holders are reused. Without it, a day with no session
            // would show the previous item's times and rate.
            holder.startMonEdt.setText("")
            holder.finishMonEdt.setText("")
            holder.rateMonEdt.setText("")
        }
        if (tuesdaySession != null) {
            holder.startTueEdt.setText(tuesdaySession.timeRange[0] ?: "")
            holder.finishTueEdt.setText(tuesdaySession.timeRange[1] ?: "")
            holder.rateTueEdt.setText(
                getRate(
                    context,
                    tuesdaySession.rateType,
                    tuesdaySession.rateId
                )
            )
        } else {
            holder.startTueEdt.setText("")
            holder.finishTueEdt.setText("")
            holder.rateTueEdt.setText("")
        }
        if (wednesdaySession != null) {
            holder.startWedEdt.setText(wednesdaySession.timeRange[0] ?: "")
            holder.finishWedEdt.setText(wednesdaySession.timeRange[1] ?: "")
            holder.rateWedEdt.setText(
                getRate(
                    context,
                    wednesdaySession.rateType,
                    wednesdaySession.rateId
                )
            )
        } else {
            holder.startWedEdt.setText("")
            holder.finishWedEdt.setText("")
            holder.rateWedEdt.setText("")
        }
        if (thursdaySession != null) {
            holder.startThuEdt.setText(thursdaySession.timeRange[0] ?: "")
            holder.finishThuEdt.setText(thursdaySession.timeRange[1] ?: "")
            holder.rateThuEdt.setText(
                getRate(
                    context,
                    thursdaySession.rateType,
                    thursdaySession.rateId
                )
            )
        } else {
            holder.startThuEdt.setText("")
            holder.finishThuEdt.setText("")
            holder.rateThuEdt.setText("")
        }
        if (fridaySession != null) {
            holder.startFriEdt.setText(fridaySession.timeRange[0] ?: "")
            holder.finishFriEdt.setText(fridaySession.timeRange[1] ?: "")
            holder.rateFriEdt.setText(
                getRate(
                    context,
                    fridaySession.rateType,
                    fridaySession.rateId
                )
            )
        } else {
            holder.startFriEdt.setText("")
            holder.finishFriEdt.setText("")
            holder.rateFriEdt.setText("")
        }
        if (saturdaySession != null) {
            holder.startSatEdt.setText(saturdaySession.timeRange[0] ?: "")
            holder.finishSatEdt.setText(saturdaySession.timeRange[1] ?: "")
            holder.rateSatEdt.setText(
                getRate(
                    context,
                    saturdaySession.rateType,
                    saturdaySession.rateId
                )
            )
        } else {
            holder.startSatEdt.setText("")
            holder.finishSatEdt.setText("")
            holder.rateSatEdt.setText("")
        }
        if (sundaySession != null) {
            holder.startSunEdt.setText(sundaySession.timeRange[0] ?: "")
            holder.finishSunEdt.setText(sundaySession.timeRange[1] ?: "")
            holder.rateSunEdt.setText(
                getRate(
                    context,
                    sundaySession.rateType,
                    sundaySession.rateId
                )
            )
        } else {
            holder.startSunEdt.setText("")
            holder.finishSunEdt.setText("")
            holder.rateSunEdt.setText("")
        }

        // Start fields pass isStart = true and finish fields pass false. That flag alone decides
        // whether timeRange slot 0 or 1 is written.
        holder.startMonEdt.setPickerMode {
            showTimePickerDialog(context, holder.startMonEdt, WeekDays.monday, true)
        }
        holder.finishMonEdt.setPickerMode {
            showTimePickerDialog(context, holder.finishMonEdt, WeekDays.monday, false)
        }
        // The item does not change the rate text itself. It hands its identity keys and the
        // weekday to the caller, which can find the same session. A later bind then shows the new
        // rateType and rateId through getRate.
        holder.rateMonEdt.setPickerMode {
            onWeeklyContractedRateClicked.invoke(
                id,
                sessionType,
                sessionNumber,
                sessionSetId,
                WeekDays.monday,
                sessionSetUUID
            )
        }
        holder.startTueEdt.setPickerMode {
            showTimePickerDialog(context, holder.startTueEdt, WeekDays.tuesday, true)
        }
        holder.finishTueEdt.setPickerMode {
            showTimePickerDialog(context, holder.finishTueEdt, WeekDays.tuesday, false)
        }
        holder.rateTueEdt.setPickerMode {
            onWeeklyContractedRateClicked.invoke(
                id,
                sessionType,
                sessionNumber,
                sessionSetId,
                WeekDays.tuesday,
                sessionSetUUID
            )
        }
        holder.startWedEdt.setPickerMode {
            showTimePickerDialog(context, holder.startWedEdt, WeekDays.wednesday, true)
        }
        holder.finishWedEdt.setPickerMode {
            showTimePickerDialog(context, holder.finishWedEdt, WeekDays.wednesday, false)
        }
        holder.rateWedEdt.setPickerMode {
            onWeeklyContractedRateClicked.invoke(
                id,
                sessionType,
                sessionNumber,
                sessionSetId,
                WeekDays.wednesday,
                sessionSetUUID
            )
        }
        holder.startThuEdt.setPickerMode {
            showTimePickerDialog(context, holder.startThuEdt, WeekDays.thursday, true)
        }
        holder.finishThuEdt.setPickerMode {
            showTimePickerDialog(context, holder.finishThuEdt, WeekDays.thursday, false)
        }
        holder.rateThuEdt.setPickerMode {
            onWeeklyContractedRateClicked.invoke(
                id,
                sessionType,
                sessionNumber,
                sessionSetId,
                WeekDays.thursday,
                sessionSetUUID
            )
        }
        holder.startFriEdt.setPickerMode {
            showTimePickerDialog(context, holder.startFriEdt, WeekDays.friday, true)
        }
        holder.finishFriEdt.setPickerMode {
            showTimePickerDialog(context, holder.finishFriEdt, WeekDays.friday, false)
        }
        holder.rateFriEdt.setPickerMode {
            onWeeklyContractedRateClicked.invoke(
                id,
                sessionType,
                sessionNumber,
                sessionSetId,
                WeekDays.friday,
                sessionSetUUID
            )
        }
        holder.startSatEdt.setPickerMode {
            showTimePickerDialog(context, holder.startSatEdt, WeekDays.saturday, true)
        }
        holder.finishSatEdt.setPickerMode {
            showTimePickerDialog(context, holder.finishSatEdt, WeekDays.saturday, false)
        }
        holder.rateSatEdt.setPickerMode {
            onWeeklyContractedRateClicked.invoke(
                id,
                sessionType,
                sessionNumber,
                sessionSetId,
                WeekDays.saturday,
                sessionSetUUID
            )
        }
        holder.startSunEdt.setPickerMode {
            showTimePickerDialog(context, holder.startSunEdt, WeekDays.sunday, true)
        }
        holder.finishSunEdt.setPickerMode {
            showTimePickerDialog(context, holder.finishSunEdt, WeekDays.sunday, false)
        }
        holder.rateSunEdt.setPickerMode {
            onWeeklyContractedRateClicked.invoke(
                id,
                sessionType,
                sessionNumber,
                sessionSetId,
                WeekDays.sunday,
                sessionSetUUID
            )
        }
    }

    /**
     * Turns a session's rate into display text. A null or blank type gives "". The hourly type
     * formats its helper string with rateId as the argument; for example, rateId 12 fills the
     * string's placeholder with 12. The session type shows the name of the childSetup.rateSessions
     * entry with that id, or "" if none matches. Any other type is resolved with RateType.valueOf,
     * which matches enum constant names, not apiKeys. It throws IllegalArgumentException for a
     * string that is not exactly a constant name.
     */
    private fun getRate(
        context: Context,
        type: String?,
        rateId: Long?
    ): String {
        if (type.isNullOrBlank()) {
            return ""
        } else {
            if (type == RateType.hourly.apiKey) {
                return context.getString(RateType.hourly.helperRes, rateId)
            } else if (type == RateType.session.apiKey) {
                return childSetup.rateSessions.find { it.id == rateId }?.name ?: ""
            } else {
                return context.getString(RateType.valueOf(type).helperRes)
            }
        }
    }

    private fun showTimePickerDialog(
        context: Context,
        edtText: TextInputField,
        day: WeekDays,
        isStart: Boolean
    ) {
        // The dialog opens at the current hour and minute from TotalApp.getCalendar(), not at the
        // time already in the field. The final true selects 24-hour mode.
        val timePickerDialog = TimePickerDialog(
            context,
            R.style.DatePickerDialogStyle,
            { _, hourOfDay, minute ->
                val calendar = Calendar.getInstance()
                // The calendar keeps today's date and only takes the chosen hour and minute.
                // Seconds and milliseconds are zeroed, so the stored value depends only on the
                // pick.
                calendar[Calendar.HOUR_OF_DAY] = hourOfDay
                calendar[Calendar.MINUTE] = minute
                calendar[Calendar.SECOND] = 0
                calendar[Calendar.MILLISECOND] = 0
                // Pads each part to two digits for the field: 7:05 becomes "07:05" and 14:30 stays
                // "14:30". The model gets DateFormatter.getTimeFormatted's output instead, so
                // field text and stored text come from different formatting paths.
                if (hourOfDay < 10) {
                    if (minute < 10) edtText.setText("0$hourOfDay:0$minute")
                    else edtText.setText("0$hourOfDay:$minute")
                } else {
                    if (minute < 10) edtText.setText("$hourOfDay:0$minute")
                    else edtText.setText("$hourOfDay:$minute")
                }
                // getDaySession may create and add the session here, so picking a time for an
                // empty day makes a new entry. If the weekday has no entry in sessionsDays at all,
                // the result is null. The field still shows the time, but nothing is stored.
                getDaySession(day)?.let { session ->
                    if (isStart) {
                        session.timeRange[0] = DateFormatter.getTimeFormatted(calendar.time)
                    } else {
                        session.timeRange[1] = DateFormatter.getTimeFormatted(calendar.time)
                    }
                }
                // The funding refresh runs only after a time is set, and only for a non-null set
                // id. It runs whether the start or the finish changed.
                sessionSetId?.let { updateFundingInfo(it) }
            },
            TotalApp.getCalendar()[Calendar.HOUR_OF_DAY],
            TotalApp.getCalendar()[Calendar.MINUTE],
            true
        )
        // Puts a clear action on the negative button. It empties the field and nulls the matching
        // timeRange slot. Unlike a pick, it does not call updateFundingInfo.
        timePickerDialog.setButton(
            DialogInterface.BUTTON_NEGATIVE,
            context.getString(R.string.btn_clear)
        ) { _, _ ->
            edtText.setText("")
            // Like a pick, clearing goes through getDaySession. It can therefore add a new empty
            // session for a day that had none, as long as the day entry exists.
            getDaySession(day)?.let { session ->
                if (isStart) {
                    session.timeRange[0] = null
                } else {
                    session.timeRange[1] = null
                }
            }
        }
        // Nothing is written until the user confirms or clears. Dismissing the dialog leaves both
        // the field and the model unchanged.
        timePickerDialog.show()
    }

    // Returns the matching session of the given day, adding a new empty one when the day has none yet.
    private fun getDaySession(day: WeekDays): DaySession? {
        // Stays null when the weekday has no entry in sessionsDays; in that case no session is
        // created.
        var session: DaySession? = null
        childSetup.sessionsDays.find { it.day == day.apiKey }?.sessions?.let { sessions ->
            session = sessions.find {
                it.type == sessionType.apiKey && it.number == sessionNumber && it.setId == sessionSetId && it.uuid == sessionSetUUID
            }
            // A new session starts with timeRange [null, null], so indexes 0 and 1 already exist
            // for the caller to assign. The rate fields start as null, which getRate shows as "".
            if (session == null) {
                session =
                    DaySession(
                        sessionType.apiKey,
                        sessionSetId,
                        sessionNumber,
                        arrayListOf(null, null),
                        null,
                        null,
                        null,
                        sessionSetUUID
                    )
                // Adds the new session to the day's own list inside childSetup. Later binds and
                // picks then find the same object instead of making another one.
                childSetup.sessionsDays.find { it.day == day.apiKey }?.sessions?.add(session!!)
            }
        }
        return session
    }

    /**
     * Holds 21 fields, three per weekday (start, finish, rate), each found once by id when the
     * holder is created. Binding only sets text and actions on them.
     */
    class InvoiceContactVH(view: View, adapter: FlexibleAdapter<*>) :
        BaseFlexibleViewHolder(view, adapter) {
        val startMonEdt: TextInputField = view.findViewById(R.id.weekly_contract_mon_start_edt)
        val finishMonEdt: TextInputField = view.findViewById(R.id.weekly_contract_mon_end_edt)
        val rateMonEdt: TextInputField = view.findViewById(R.id.weekly_contract_mon_rate_edt)
        val startTueEdt: TextInputField = view.findViewById(R.id.weekly_contract_tue_start_edt)
        val finishTueEdt: TextInputField = view.findViewById(R.id.weekly_contract_tue_end_edt)
        val rateTueEdt: TextInputField = view.findViewById(R.id.weekly_contract_tue_rate_edt)
        val startWedEdt: TextInputField = view.findViewById(R.id.weekly_contract_wed_start_edt)
        val finishWedEdt: TextInputField = view.findViewById(R.id.weekly_contract_wed_end_edt)
        val rateWedEdt: TextInputField = view.findViewById(R.id.weekly_contract_wed_rate_edt)
        val startThuEdt: TextInputField = view.findViewById(R.id.weekly_contract_thu_start_edt)
        val finishThuEdt: TextInputField = view.findViewById(R.id.weekly_contract_thu_end_edt)
        val rateThuEdt: TextInputField = view.findViewById(R.id.weekly_contract_thu_rate_edt)
        val startFriEdt: TextInputField = view.findViewById(R.id.weekly_contract_fri_start_edt)
        val finishFriEdt: TextInputField = view.findViewById(R.id.weekly_contract_fri_end_edt)
        val rateFriEdt: TextInputField = view.findViewById(R.id.weekly_contract_fri_rate_edt)
        val startSatEdt: TextInputField = view.findViewById(R.id.weekly_contract_sat_start_edt)
        val finishSatEdt: TextInputField = view.findViewById(R.id.weekly_contract_sat_end_edt)
        val rateSatEdt: TextInputField = view.findViewById(R.id.weekly_contract_sat_rate_edt)
        val startSunEdt: TextInputField = view.findViewById(R.id.weekly_contract_sun_start_edt)
        val finishSunEdt: TextInputField = view.findViewById(R.id.weekly_contract_sun_end_edt)
        val rateSunEdt: TextInputField = view.findViewById(R.id.weekly_contract_sun_rate_edt)
    }

    /**
     * The row layout must contain all 21 field ids looked up in InvoiceContactVH. A missing id
     * fails at holder creation.
     */
    override fun getLayoutRes(): Int {
        return R.layout.bookkeeping_child_setup_weekly_contracted_item
    }
}
