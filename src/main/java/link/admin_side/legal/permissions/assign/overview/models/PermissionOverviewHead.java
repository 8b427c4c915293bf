/*
 * A list header that turns on search, binds its search field, and sets the info-cell and
 * empty-state texts. It picks the policy or permission strings from the flag fixed at
 * construction.
 */
package link.admin_side.legal.permissions.assign.overview.models;

import link.babysdays.R;
import link.general.SearchBinder;
import link.general.ui.view.BaseFlexibleHeader;
import link.general.ui.view.BaseFlexibleHeaderGeneric;

public class PermissionOverviewHead extends BaseFlexibleHeader {

    private final boolean isPolicies;

    public PermissionOverviewHead(SearchBinder searchBinder, boolean isPolicies) {
        super(searchBinder);
        this.isPolicies = isPolicies;
    }

    @Override
    public void initViewHolder(BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH holder) {
        // Search is enabled first and then bound to the holder's edit text, so typing drives the
        // SearchBinder passed to the constructor.
        setSearchEnabled(true);
        bindSearch(holder.getEditTextSearch());
        if (isPolicies) {
            holder.getInfocellHelperView().setText(R.string.policies_assign_overview_infocell);
            holder.getInfoCellStateEmpty().setText(R.string.policies_assign_overview_no_records);
        } else {
            holder.getInfocellHelperView().setText(R.string.permissions_assign_overview_infocell);
            holder.getInfoCellStateEmpty().setText(R.string.permissions_assign_overview_no_records);
        }
    }
}
