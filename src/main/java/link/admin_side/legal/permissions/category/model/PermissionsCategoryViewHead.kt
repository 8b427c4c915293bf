/*
 * Header for the categories list of a FlexibleAdapter screen, used by both the permission and
 * policy variants. Setting up its view holder switches the info cell on and fills in its helper
 * text and empty-state text.
 */
package link.admin_side.legal.permissions.category.model

import link.babysdays.R
import link.general.ui.interfaces.FooterButtonActionable
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class PermissionsCategoryViewHead(val clickListener: FooterButtonActionable,
    var isPolicies:Boolean) : BaseFlexibleHeader() {

    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        infoCellEnabled = true
        // isPolicies is a var and is read each time initViewHolder runs, so it picks the policy or
        // permission string pair at that moment.
        if (isPolicies) {

            holder.infocellHelperView.setText(R.string.policyCategory_overview_infocell)
            holder.infoCellStateEmpty.setText(R.string.policyCategory_overview_no_records)

        } else {

            holder.infocellHelperView.setText(R.string.permissionCategory_overview_infocell)
            holder.infoCellStateEmpty.setText(R.string.permissionCategory_overview_no_records)
        }
    }


}
