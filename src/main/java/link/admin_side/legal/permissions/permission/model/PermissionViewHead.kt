/*
 * Header for the list of individual permissions or policies. Its view holder setup turns the info
 * cell on and fills in the helper text and the no-records text. These come from the policy strings
 * when isPolicies is true and from the permission strings otherwise.
 */
package link.admin_side.legal.permissions.permission.model

import link.babysdays.R
import link.general.ui.interfaces.FooterButtonActionable
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class PermissionViewHead(private val clickListener: FooterButtonActionable,
    private val isPolicies:Boolean
) : BaseFlexibleHeader() {

    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        infoCellEnabled = true
        if (isPolicies) {
            holder.infocellHelperView.setText(R.string.policies_overview_infocell)
            holder.infoCellStateEmpty.setText(R.string.policies_assign_view_no_records)
        }
        else {
            holder.infocellHelperView.setText(R.string.permissions_overview_infocell)
            holder.infoCellStateEmpty.setText(R.string.permissions_view_no_records)
        }
    }


}
