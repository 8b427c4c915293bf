/*
 * Sets the birthday overview header's info cell and empty-state cell texts when the base flexible
 * header binds its view holder; no search binder is passed to the base.
 */
package link.admin_side.children.birthday.models

import link.babysdays.R
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class BirthdaysHeader : BaseFlexibleHeader() {

    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        holder.infocellHelperView.setText(R.string.children_birthdays_overview_infocell)
        holder.infoCellStateEmpty.setText(R.string.children_birthdays_overview_no_records)
    }
}
