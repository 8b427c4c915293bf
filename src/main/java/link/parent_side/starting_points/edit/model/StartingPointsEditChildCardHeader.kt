/*
 * Shows a header with an optional child card and a helper text that names the child.
 * initViewHolder fills the card first and then the helper text. When cardInfo is null, the card
 * step does nothing, so setCardVisible(true) is not called.
 */
package link.parent_side.starting_points.edit.model

import link.babysdays.R
import link.general.models.CardInfo
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class StartingPointsEditChildCardHeader(private val cardInfo: CardInfo?, private val childName: String) : BaseFlexibleHeader() {

    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        initCardView(holder)
        initHelperText(holder)
    }

    private fun initCardView(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        cardInfo?.let {
            setCardVisible(true)
            holder.card.setTitleMaxLines(2)
            // An avatar URL wins over an icon. The icon resource is used only when the URL is null
            // or empty and the resource is non-zero. With neither, no image is set.
            if (!it.avatarUrl.isNullOrEmpty()) {
                holder.card.loadAvatar(it.avatarUrl)
            } else if (it.avatarIconRes != 0) {
                holder.card.setLeftImageIcon(it.avatarIconRes)
            }
            holder.card.setTitle(it.title)
            // Each pair is added as one title and value row, in list order. An empty list adds no
            // rows.
            for (item in it.pairs) {
                holder.card.addTitleAndValue(item.titleRes, item.value)
            }
        }
    }

    private fun initHelperText(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        // childName is supplied for both format arguments that the string resource is given.
        holder.infocellHelperView.setText(holder.infocellHelperView.context.getString(R.string.starting_points_edit_body, childName, childName))
        setInfoCellEnabled(true)
    }

}
