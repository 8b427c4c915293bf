/*
 * Header row for one child: it fills a card with the child's avatar, name, birth date, age and
 * room. It also sets the card's margins and writes an info-cell sentence that names the child and
 * a section label chosen by region.
 */
package link.parent_side.next_step_new.add.model

import android.widget.LinearLayout
import link.admin_side.progress.next_steps_new.data.NextStepsOverviewModel
import link.babysdays.R
import link.general.TotalApp
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class NextStepParentAddHeader(private val child: NextStepsOverviewModel.NextStepsChild) : BaseFlexibleHeader() {

    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        // The card is marked visible on every bind.
        this.cardVisible = true

        val context = holder.contentView.context
        val res = context.resources

        // The bottom margin is 0 when the info cell is visible, so the card sits flush against it;
        // otherwise it is figma_margin_8.
        val margin = if (getIsInfocellVisible()) 0
        else res.getDimensionPixelSize(R.dimen.figma_margin_8)
        val topMargin = res.getDimensionPixelSize(R.dimen.figma_margin_4)

        val card = holder.card
        card.setTitleMaxLines(2)
        card.loadAvatar(child.getImage())
        card.title = child.fullName
        card.setChildDOB(child.birthFormatted)
        card.setChildAge(child.getAgeFormatted(context))
        card.setChildRoom(child.roomTitle)

        // The cast assumes the card's parent is a LinearLayout.
        val layoutParams =
                card.layoutParams as LinearLayout.LayoutParams
        layoutParams.topMargin = topMargin
        layoutParams.bottomMargin = margin

        // British regions get the British section label, and every other region gets the Scottish
        // one.
        val section = if (TotalApp.isRegionBritish())
            res.getString(R.string.parent_NS_section_british)
        else res.getString(R.string.parent_NS_section_scottish)

        // The format string takes the child's first name, then the section label.
        holder.infocellHelperView.text = res.getString(R.string.parent_NextS_B, child.firstName, section)
    }
}
