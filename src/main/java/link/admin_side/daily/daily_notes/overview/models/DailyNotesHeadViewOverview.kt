/*
 * Fills the shared flexible header with one child's profile card (avatar, full name, date of
 * birth, age and room), then turns on the search field and date picker for the list below it. The
 * child record and room title are fixed at construction and are read only in initViewHolder, when
 * the base header binds its view holder.
 */
package link.admin_side.daily.daily_notes.overview.models

import android.text.TextUtils
import link.admin_side.daily.daily_notes.data.DailyNotesItemsModel
import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric
import link.general.utils.DateFormat
import link.general.utils.DateUtils

class DailyNotesHeadViewOverview(searchBinder: SearchBinder, dateInteractor: BaseFlexibleHeaderGeneric.DateInteractor,
                                 private val dailyNotesChild: DailyNotesItemsModel.DailyNotesChild,
                                 private val roomTitle: String) : BaseFlexibleHeader(searchBinder, dateInteractor) {

    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        cardVisible = true
        holder.card.loadAvatar(dailyNotesChild.child_image)
        holder.card.setTitle(dailyNotesChild.first_name + " " + dailyNotesChild.last_name)
        holder.card.showTableView()
        holder.card.addTitleAndValue(R.string.dob, DateFormat(dailyNotesChild.birth).currentDateFormat)
        var age = DateUtils.getAge(dailyNotesChild.birth).toString()
        // A purely numeric age gets a pluralised months word chosen by its value, so 1 and 5 can
        // pick different plural forms; any other age text is shown unchanged.
        if (TextUtils.isDigitsOnly(age.trim { it <= ' ' })) {
            age = age + " " + holder.contentView.resources.getQuantityString(R.plurals.Months_type, age.toInt())
        }
        holder.card.addTitleAndValue(R.string.child_manage_age, age)
        holder.card.addTitleAndValue(R.string.room, roomTitle)

        infoCellEnabled = false
        searchEnabled = true
        bindSearch(holder.editTextSearch)
        holder.editTextSearch.setHint(R.string.ps_children_dailyNotes_overview_edittext_search)
        holder.infoCellStateEmpty.setText(R.string.empty_list_search_not_found_common)

        setDatePickerVisible(true)
    }
}
