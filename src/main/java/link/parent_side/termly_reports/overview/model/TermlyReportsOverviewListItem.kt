/*
 * Binds one termly report to a left-avatar card. The card shows the child's name, the report title
 * and a status icon. The bind step also builds a CardInfo summary for the menu callback. Card
 * taps, the view button and the swipe button all report the item id and archived flag to
 * onViewClicked.
 */
package link.parent_side.termly_reports.overview.model

import android.content.Context
import android.text.TextUtils
import androidx.core.content.ContextCompat
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.babysdays.R
import link.general.models.CardInfo
import link.general.models.Status
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.parent_side.termly_reports.DateFormatter
import org.apache.commons.lang3.StringUtils

class TermlyReportsOverviewListItem(
    private val context: Context,
    private val item: TermlyReportOverviewItem,
    private val onViewClicked: (Long, Boolean) -> Unit,
    private val onMenuClicked: (TermlyReportOverviewItem, CardInfo) -> Unit
) : BaseLeftAvatarCardListItem(StringUtils.EMPTY) {

    /**
     * Resolved once from the given context and reused as the fallback text and as the feedback yes
     * and no values.
     */
    private val noInfo: String = context.getString(R.string.application_item_na)
    private val yes: String = context.getString(R.string.termlyReports_overview_item_feedback_yes)
    private val no: String = context.getString(R.string.termlyReports_overview_item_feedback_no)

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: BaseCardViewHolder,
        position: Int,
        payloads: List<Any>?
    ) {
        val title = "${item.childFirstName} ${item.childLastName}"
        // TextUtils.isEmpty treats null and "" alike, so the !! only runs on a non-null title;
        // capitalize changes only the first character, so "autumn term" becomes "Autumn term".
        val subTitle = if (!TextUtils.isEmpty(item.title)) {
            StringUtils.capitalize(item.title!!)
        } else {
            noInfo
        }

        val card = holder.card
        // An empty photo path is passed as null, so the loader gets null for both missing and
        // blank paths.
        card.loadAvatar(if (!item.photoPath.isNullOrEmpty()) item.photoPath else null)
        card.setTitle(title)
        card.setSubTitle("${card.context.getString(R.string.termlyReports_overview_item_title)} $subTitle")
        card.showButton2()

        // Alert only when feedback is required and none was given. For example, required with
        // feedback "ok" gives allOk and hides the status, and not required always gives allOk.
        val status = if (item.isParentFeedbackRequired) {
            if (item.feedback.isNullOrEmpty()) {
                card.setStatusIcon(R.drawable.ic_completed_n, R.color.status_red)
                Status.alert
            } else {
                card.hideStatusLayout()
                Status.allOk
            }
        } else {
            card.hideStatusLayout()
            Status.allOk
        }

        card.setCardStatus(status)

        val cardInfo = CardInfo()
        cardInfo.avatarUrl = item.photoPath
        cardInfo.title = title
        cardInfo.pairs.add(
            TitleValuePair(
                R.string.termlyReports_overview_item_title,
                item.title ?: noInfo
            )
        )
        cardInfo.pairs.add(
            TitleValuePair(
                R.string.termlyReports_overview_item_complete,
                DateFormatter.getDateConverted(item.completionDate) ?: noInfo
            )
        )
        cardInfo.pairs.add(
            TitleValuePair(
                R.string.termlyReports_overview_item_feedback,
                if (status == Status.allOk) yes else no,
                ContextCompat.getColor(context, status.colorRes)
            )
        )

        holder.card.setCardListener { onViewClicked(item.id, item.isArchivedProgress) }
        holder.btnView.setOnClickListener { onViewClicked(item.id, item.isArchivedProgress) }
        // Gets the CardInfo built in this bind, so the menu reflects the current item data.
        holder.btnMenu.setOnClickListener { onMenuClicked(item, cardInfo) }
        holder.setListener(holder.swipeBtn1) { onViewClicked(item.id, item.isArchivedProgress) }
    }
}
