/*
 * Sets up the header for today's register list. It turns on the info cell and fills it with an
 * HTML message that carries today's date. It then turns on search with a child-search hint and
 * sets the text shown when the list has no records.
 */
package link.admin_side.register.today.models

import android.text.Html
import java.util.Calendar
import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric
import link.general.utils.DateFormat
import link.general.utils.TextUtils

class RegisterTodayHeader(searchBinder: SearchBinder) : BaseFlexibleHeader(searchBinder) {
    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        setInfoCellEnabled(true)
        // The resource string goes through TextUtils.replaceParagraphCharacter before
        // Html.fromHtml parses it, and the date is read from Calendar.getInstance() each time a
        // holder is initialised.
        holder.infocellHelperView.text = Html.fromHtml(TextUtils.replaceParagraphCharacter(
                holder.infocellHelperView.resources.getString(R.string.todaysRegister_infocell_android,
                        DateFormat(Calendar.getInstance()).currentDateFormat)))
        setSearchEnabled(true)
        holder.editTextSearch.setHint(R.string.application_edittext_searchChild)
        holder.infoCellStateEmpty.setText(R.string.register_todaysRegister_overview_no_records)
    }

}
