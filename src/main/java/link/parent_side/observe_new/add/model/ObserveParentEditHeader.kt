package link.parent_side.observe_new.add.model

import android.widget.LinearLayout

import androidx.annotation.StringRes

import link.admin_side.progress.progress_new.data.ProgressChild
import link.babysdays.R
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH

/**
 * Header for editing a child's observations: the card shows the child's avatar, name, date of
 * birth, age and room. The card's top and bottom margins depend on whether the info cell is
 * visible. The helper text resource is formatted with the child's first name. Everything is set
 * once in initViewHolder from the fixed ProgressChild.
 */
class ObserveParentEditHeader(
    private val child: ProgressChild,
    @StringRes private val helperText: Int) : BaseFlexibleHeader() {

    override fun initViewHolder(holder: BaseFlexibleHeaderVH) {
        setCardVisible(true)

        val context = holder.contentView.context
        val resources = context.resources

        // The bottom margin is dropped to 0 when the info cell is visible; otherwise it is
        // figma_margin_8.
        val bottomMargin = if (getIsInfocellVisible()) 0 else resources.getDimensionPixelSize(R.dimen.figma_margin_8)
        val topMargin = resources.getDimensionPixelSize(R.dimen.figma_margin_4)

        holder.card.run {

            setTitleMaxLines(2)
            loadAvatar(child.image)
            setTitle(child.fullName)
            setChildDOB(child.birthFormatted)
            setChildAge(child.getAgeFormatted(context))
            setChildRoom(child.roomTitle)

            // The cast assumes the card's parent is a LinearLayout; the margins are changed on
            // this params object in place.
            val params = layoutParams as LinearLayout.LayoutParams

            params.topMargin = topMargin
            params.bottomMargin = bottomMargin
        }

        // The helper string resource is expected to take the first name as its format argument.
        holder.infocellHelperView.text = resources.getString(helperText, child.firstName)

    }
}
