/*
 * A list header that always shows a date picker and passes date events to the given
 * DateInteractor.
 */
package link.admin_side.accounts.monthly_income.models

import eu.davidea.flexibleadapter.FlexibleAdapter
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class MonthlyIncomeDatePickerHeader(dateInteractor : BaseFlexibleHeaderGeneric.DateInteractor) : BaseFlexibleHeader(dateInteractor) {

    override fun initViewHolder(
        holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH,
        adapter: FlexibleAdapter<*>
    ) {
        super.initViewHolder(holder, adapter)
        // Called after super.initViewHolder, so it overrides whatever visibility the base setup
        // left.
        setDatePickerVisible(true)
    }
}
