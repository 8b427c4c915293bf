/*
 * Header for the general-setup list that reuses the shared searchable header and only sets its
 * info cell to the general-setup edit text when the holder is initialised.
 */
package link.admin_side.accounts.generalsetup.models

import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class GeneralSetupHeader(searchBinder: SearchBinder): BaseFlexibleHeader(searchBinder) {
    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        holder.infocellHelperView.setText(R.string.generalSetupEdit_infocell)
    }
}
