/*
 * A list header that shows one child's card and a caption for the chosen month or year.
 * initViewHolder turns on the card, the info cell and the date picker, and limits the picker to
 * years when isYear is set. Binding first lets the base header bind. It then builds a calendar
 * from month and year to format the caption, and fills the card from baseChildObject.
 */
package link.admin_side.progress.next_steps_new.ilp.overview.models

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import java.util.Calendar
import java.util.Locale

import link.babysdays.R
import link.general.models.BaseChild
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric
import link.general.utils.DateFormat

class NextStepIlpMonthYearHead(var baseChildObject: BaseChild<*>?,
                               var month: Int,
                               var year: Int,
                               private val isYear: Boolean,
                               dateInteractor: BaseFlexibleHeaderGeneric.DateInteractor) : BaseFlexibleHeader(dateInteractor) {

    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        setCardVisible(true)
        setInfoCellEnabled(true)
        setDatePickerVisible(true)
        setIsYearOnly(isYear)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH, position: Int,
                                payloads: List<*>?) {
        val context = holder.contentView.context
        super.bindViewHolder(adapter, holder, position, payloads)

        // The day is set to the first so the chosen month and year resolve as given. Month is
        // zero-based as in Calendar.MONTH.
        val calendar = Calendar.getInstance(Locale.UK)
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        calendar.set(Calendar.MONTH, month)
        calendar.set(Calendar.YEAR, year)

        // In year mode the caption is the bare year number. Otherwise it is DateFormat's short
        // month-and-year text for the calendar built above.
        val shortMonthYear = if (isYear) year.toString() else DateFormat(calendar).monthShortYearFormat

        // With no child, neither the info cell text nor the card fields are set here, so they keep
        // whatever the base bind left.
        baseChildObject?.let {
            holder.infocellHelperView.text = context.getString(R.string.nextsteps_monthBody, it.firstName, shortMonthYear)

            holder.card.loadAvatar(it.image)
            holder.card.setChildName(it.fullName)
            // Rows are cleared before the other fields are set, so a reused holder does not keep
            // rows from an earlier bind.
            holder.card.tableView.removeAllViews()
            holder.card.setChildDOB(it.birthFormatted)
            holder.card.setChildAge(it.getAgeFormatted(context))
            holder.card.setChildRoom(it.roomTitle)
        }
    }
}
