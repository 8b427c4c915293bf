/*
 * Header row of the week list. It shows the selected date in a help text and turns on search and
 * the date picker. Because calendar is a public var, the date text is written again on every bind.
 */
package link.admin_side.daily.dailychecklist.week.models

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import java.util.Calendar

import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric
import link.general.utils.DateFormat

// Header of the week list: shows the selected date, the search field and the date picker
class SelectWeekHead constructor(searchBinder: SearchBinder, dateInteractor: BaseFlexibleHeaderGeneric.DateInteractor, var calendar: Calendar) : BaseFlexibleHeader(searchBinder, dateInteractor)
{
    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH)
    {
        // Formats calendar with the DAILY_FULL_SELECT pattern and inserts it into the localized
        // help string.
        holder.infocellHelperView.text = holder.contentView.context.getString(R.string.dailyChecklist_selectWeek_overview_infocell_android,
                                                                              DateFormat(calendar).getFormatted(DateFormat.DAILY_FULL_SELECT))
        isSearchEnabled = true
        bindSearch(holder.editTextSearch)
        holder.editTextSearch.setHint(R.string.application_edittext_searchChild)
        // Clears the empty-state text so the header shows no empty message.
        holder.infoCellStateEmpty.text = ""
        isDatePickerVisible = true
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH, position: Int, payloads: List<*>?)
    {
        super.bindViewHolder(adapter, holder, position, payloads)
        // This runs after the super call, so this date text is what stays on the view. A changed
        // calendar appears on the next bind.
        holder.infocellHelperView.text = holder.contentView.context.getString(R.string.dailyChecklist_selectWeek_overview_infocell_android,
                                                                              DateFormat(calendar).getFormatted(DateFormat.DAILY_FULL_SELECT))
    }
}
