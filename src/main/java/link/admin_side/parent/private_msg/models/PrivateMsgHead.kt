/*
 * Binds the private message list header. The info cell body text and the empty state text are set
 * on every bind. Search is enabled and wired to the holder's search box only when isParent is
 * true.
 */
package link.admin_side.parent.private_msg.models

import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class PrivateMsgHead(searchBinder: SearchBinder, private var isParent: Boolean) : BaseFlexibleHeader(searchBinder) {

    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        if (isParent) {
            setSearchEnabled(true)
            bindSearch(holder.editTextSearch)
        }
        holder.infocellHelperView.setText(R.string.communicate_pm_overview_body)
        holder.infoCellStateEmpty.setText(R.string.privateMessage_overview_no_records)
    }
}
