/*
 * Header above the list of authorised persons that shows the selected child. initViewHolder turns
 * on the child picker and the info cell and sets their helper and empty-state texts.
 * bindViewHolder runs the base binding first, then fills the card from child when one is set.
 */
package link.parent_side.children.auth.model

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.admin_side.parent.auth.data.AuthChildrenItems
import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class ParentAuthDetailsHeader(searchBinder: SearchBinder) : BaseFlexibleHeader(searchBinder) {
  /**
   * While this is null, bind leaves the card as the base binding left it. It must be set before a
   * bind for the child to appear.
   */
  var child: AuthChildrenItems.AuthChildrenItem.AuthChild? = null

  override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
    setChildPickerVisible(true)
    setInfoCellEnabled(true)

    holder.infocellHelperView.setText(R.string.ps_children_authorised_overview_infocell)
    holder.infoCellStateEmpty.setText(R.string.authorizedPersons_overview_no_records)
  }

  override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH, position: Int, payloads: List<*>?) {
    super.bindViewHolder(adapter, holder, position, payloads)

    child?.apply {

      /* Avatar */
      if (image.isNullOrEmpty())
      // The default child icon path is used when image is null or empty.
      holder.card.loadAvatar("components/com_sted/images/default_icons/child")
      else
        holder.card.loadAvatar(image)

      /* Child data */
      holder.card.setTitle(fullName)
      // The subtitle joins the localised age label and getAgeFormatted with one space.
      holder.card.setSubTitle("${holder.contentView.context.getString(R.string.age)} ${getAgeFormatted(holder.contentView.context)}")
    }
  }

}
