/*
 * Shows one day session as an expandable list row with start time, end time and rate fields, and
 * lets a non-parent user edit them. bindViewHolder fills the three fields from daySession and
 * childSetup. It then either disables them (parent mode) or attaches pickers to them. The time
 * pickers write both the visible text and daySession.timeRange in place, so edits are kept on the
 * shared DaySession object itself. The rate field does no editing here: it passes this item's id
 * and the session details to the showRatePopup callback from the owner.
 */
package link.admin_side.accounts.invoices.manage.add_sessions.models

import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import java.util.Calendar
import link.admin_side.accounts.accounts_data.GeneralSetupSession
import link.admin_side.accounts.invoices.accounts_settings.data.ChildSetup
import link.admin_side.accounts.invoices.accounts_settings.data.DaySession
import link.admin_side.accounts.invoices.accounts_settings.data.RateType
import link.admin_side.contracts.DateFormatter
import link.babysdays.R
import link.general.TotalApp
import link.general.ui.TextInputField
import link.general.ui.adapter.BaseExpandableItem
import link.general.ui.adapter.BaseExpandableViewHolder

/**
 * showRatePopup receives, in order, this item's id, the session type, the session number and its
 * set id.
 */
class AddSessionItem(
    id: String,
    val daySession: DaySession,
    val childSetup: ChildSetup,
    val showRatePopup: (String, String?, Int, Long?) -> Unit,
    private val isParent: Boolean = false,
) : BaseExpandableItem<AddSessionItem.AddSessionViewHolder>(id) {

    class AddSessionViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>) :
        BaseExpandableViewHolder(view, adapter) {

        val startTv =
            view.findViewById<TextInputField>(R.id.add_session_from)
        val endTv =
            view.findViewById<TextInputField>(R.id.add_session_to)
        val rateTv: TextInputField =
            view.findViewById<TextInputField>(R.id.add_session_rate)

    }

    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<IFlexible<*>>
    ): AddSessionViewHolder {
        return AddSessionViewHolder(view, adapter)
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>?,
        holder: AddSessionViewHolder,
        position: Int,
        payloads: MutableList<Any>?
    ) {

        val context = holder.contentView.context

        val rate = daySession.rateType

        // Each built-in rate type shows its helper string. A session rate shows the name of the
        // childSetup.rateSessions entry whose id matches rateId, capitalized, or blank if none
        // matches. An hourly rate formats rateId into its string. Any other or null rateType
        // leaves the field empty.
        val rateValue = when {
            rate == RateType.fixed.name -> {
                context.getString(RateType.fixed.helperRes)
            }
            rate == RateType.half_day.name -> {
                context.getString(RateType.half_day.helperRes)
            }
            rate == RateType.full_day.name -> {
                context.getString(RateType.full_day.helperRes)
            }
            rate == RateType.before_school.name -> {
                context.getString(RateType.before_school.helperRes)
            }
            rate == RateType.after_school.name -> {
                context.getString(RateType.after_school.helperRes)
            }
            rate == RateType.funded.name -> {
                context.getString(RateType.funded.helperRes)
            }
            rate == RateType.session.name -> {
                childSetup.rateSessions.find { it.id == daySession.rateId }?.name?.capitalize() ?: ""
            }
            rate == RateType.hourly.name -> {
                context.getString(R.string.accountsSettings_helper_hourlyRate_android, daySession.rateId)
            }
            else -> ""
        }

        // timeRange is read at indices 0 and 1 directly, so it must hold at least two entries; the
        // clear button can leave either slot null.
        holder.startTv.setText(daySession.timeRange[0])
        holder.endTv.setText(daySession.timeRange[1])

        holder.rateTv.setText(rateValue)

        // In parent mode the inner edit texts are disabled and no picker is attached, so the row
        // is read-only.
        if (isParent) {
            holder.startTv.editText.isEnabled = false
            holder.endTv.editText.isEnabled = false
            holder.rateTv.editText.isEnabled = false
        } else {
            holder.startTv.setPickerMode {
                val context = holder.contentView.context
                showTimePickerDialog(context, holder.startTv, true)
            }

            holder.endTv.setPickerMode {
                val context = holder.contentView.context
                showTimePickerDialog(context, holder.endTv, false)
            }

            holder.rateTv.setPickerMode {
                // number is force-unwrapped, so tapping the rate on a session with a null number
                // throws.
                showRatePopup(id, daySession.type, daySession.number!!, daySession.setId)
            }
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_create_invoice_add_session_item
    }

    /**
     * Opens a 24-hour dialog that starts at TotalApp.getCalendar()'s hour and minute, not at the
     * field's current value; isStart picks which timeRange slot is written.
     */
    private fun showTimePickerDialog(context: Context, edtText: TextInputField, isStart: Boolean) {
        val timePickerDialog = TimePickerDialog(
            context,
            R.style.DatePickerDialogStyle,
            { _, hour, minute ->
                val calendar = Calendar.getInstance()
                // The calendar keeps today's date but takes the chosen hour and minute with
                // seconds zeroed; it is used only to produce the stored value through
                // DateFormatter.
                calendar.set(Calendar.HOUR_OF_DAY, hour)
                calendar.set(Calendar.MINUTE, minute)
                calendar.set(Calendar.SECOND, 0)
                calendar.set(Calendar.MILLISECOND, 0)

                // Each part below 10 gets a leading zero: hour 7, minute 5 shows "07:05"; hour 14,
                // minute 30 shows "14:30".
                if(hour < 10){
                    if(minute < 10) {
                        edtText.setText("0$hour:0$minute")
                    } else {
                        edtText.setText("0$hour:$minute")
                    }
                } else {
                    if(minute < 10) {
                        edtText.setText("$hour:0$minute")
                    } else {
                        edtText.setText("$hour:$minute")
                    }
                }

                if(isStart) {
                    daySession.timeRange[0] = DateFormatter.getTimeFormatted(calendar.time)
                } else {
                    daySession.timeRange[1] = DateFormatter.getTimeFormatted(calendar.time)
                }
            },
            TotalApp.getCalendar().get(Calendar.HOUR_OF_DAY),
            TotalApp.getCalendar().get(Calendar.MINUTE),
            true
        )

        // The negative button clears rather than cancels: it empties the field and sets the
        // matching timeRange slot to null.
        timePickerDialog.setButton(
            DialogInterface.BUTTON_NEGATIVE,
            context.getString(R.string.btn_clear)
        ) { dialog, which ->
            edtText.setText("")
            if(isStart) {
                daySession.timeRange[0] = null
            } else {
                daySession.timeRange[1] = null
            }

        }
        timePickerDialog.show()
    }
}
