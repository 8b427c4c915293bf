/*
 * Header for the permission or policy groups list. When its view holder is set up, it enables the
 * info cell and sets the helper and empty-state texts. It takes the policy group strings when
 * isPolicies is true and the permission group strings otherwise.
 */
package link.admin_side.legal.permissions.group.models

import link.babysdays.R
import link.general.ui.interfaces.FooterButtonActionable
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class PermissionsGroupViewHead(private val clickListener: FooterButtonActionable,
                               private val isPolicies:Boolean
) : BaseFlexibleHeader() {

    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        infoCellEnabled = true
        if (isPolicies) {
            holder.infocellHelperView.setText(R.string.policyGroup_overview_infocell)
            holder.infoCellStateEmpty.setText(R.string.policyGroup_overview_no_groups)
        }
        else {
            holder.infocellHelperView.setText(R.string.permissionGroup_view_infocell)
            holder.infoCellStateEmpty.setText(R.string.permissionGroup_view_no_records)
        }
    }


}
