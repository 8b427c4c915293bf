/*
 * Configures the shared flexible header for the moving-children overview by setting its info text,
 * search hint and empty-state text, and turning search on.
 */
package link.admin_side.children.moving.overview.models

import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.interfaces.FooterButtonActionable
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class MovingChildrenHeader(searchBinder: SearchBinder, val onClickListener: FooterButtonActionable) : BaseFlexibleHeader(searchBinder) {

  /**
   * Only the holder's texts come from string resources; isSearchEnabled is a property of the
   * header itself, not of the holder.
   */
  override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
    holder.infocellHelperView.setText(R.string.children_moving_overview_infocell)
    isSearchEnabled = true
    holder.editTextSearch.setHint(R.string.application_edittext_searchChild)
    holder.infoCellStateEmpty.setText(R.string.children_moving_overview_no_records)
  }
}
