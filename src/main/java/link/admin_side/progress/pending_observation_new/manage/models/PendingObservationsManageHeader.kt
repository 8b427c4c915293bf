/*
 * The header for the manage list. It always turns on its info cell, which shows custom text if any
 * was set and a default string otherwise.
 */
package link.admin_side.progress.pending_observation_new.manage.models

import link.babysdays.R
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric
import link.general.utils.TextUtils

class PendingObservationsManageHeader : BaseFlexibleHeader() {
    /**
     * Empty means the default string is used. Set it before the holder is initialised.
     */
    var infoCellText: String = ""

    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        isInfoCellEnabled = true
        if (TextUtils.isEmpty(infoCellText)) {
            holder.infocellHelperView.setText(R.string.progress_pending_manage_body)
        } else {
            holder.infocellHelperView.text = infoCellText
        }
    }
}
