/*
 * Sets up the header of a gallery overview list. The header always turns on an info cell and a
 * search field. The isVideo flag, fixed at construction, chooses whether the info text and the
 * empty-state text come from the video strings or the photo strings.
 */
package link.admin_side.galleries.models

import android.text.Html

import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric
import link.general.utils.TextUtils

class ScrollableHeadGalleryOverview(searchBinder: SearchBinder, private val isVideo: Boolean) : BaseFlexibleHeader(searchBinder) {

    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        setInfoCellEnabled(true)
        if (isVideo) {
            // The resource string goes through TextUtils.replaceParagraphCharacter and then
            // through Html.fromHtml, so any markup in the string is shown as styled text.
            holder.infocellHelperView.text = Html.fromHtml(
                    TextUtils.replaceParagraphCharacter(holder.infocellHelperView.resources
                    .getString(R.string.videos_overview_infocell)))
            holder.infoCellStateEmpty.setText(R.string.videos_overview_no_records)
        } else {
            holder.infocellHelperView.text = Html.fromHtml(TextUtils.replaceParagraphCharacter(holder.infocellHelperView.resources
                    .getString(R.string.photographs_overview_infocell)))
            holder.infoCellStateEmpty.setText(R.string.photographs_overview_no_records)
        }


        // Search is turned on after either branch, so photo and video overviews share the same
        // search field and hint.
        setSearchEnabled(true)
        holder.editTextSearch.hint = holder.editTextSearch.resources
                .getString(R.string.application_edittext_searchChild)
    }
}
