/*
 * Shows one compliment as a card row in a FlexibleAdapter list, filling the title, the subtitle
 * and the left icon, and wiring the card tap, the menu button and the swipe buttons to callbacks
 * passed in by the owner. Each bind builds a CardInfo holding the same display text, and every
 * callback receives it with the item. Search filtering checks the item's title.
 */
package link.parent_side.compliments_complaints.overview.models

import android.content.Context
import android.text.TextUtils
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import java.util.Locale
import link.babysdays.R
import link.general.TotalApp
import link.general.models.CardInfo
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem

class ComplimentsOverviewListItem(
        id: String,
        private val context: Context,
        private val item: ComplimentItem,
        private val onViewClicked: (ComplimentItem, CardInfo) -> Unit,
        private val onMenuClicked: (ComplimentItem, CardInfo) -> Unit,
        private val onDelClicked: (ComplimentItem, CardInfo) -> Unit) : BaseLeftAvatarCardListItem(id) {

    /**
     * Fallback text for any empty or missing field.
     */
    private val noInfo: String = context.getString(R.string.n_a)

    /**
     * A null or blank constraint keeps every item; otherwise the title is lowercased and trimmed,
     * but the constraint is used as given, so "great" matches a title of "Great job".
     */
    override fun filter(constraint: String?): Boolean =
            constraint == null || constraint.isBlank() || (!item.title.isNullOrBlank() && item.title!!.lowercase(Locale.getDefault()).trim().contains(constraint))

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: BaseCardViewHolder, position: Int, payloads: List<Any>?) {
        // Only the first letter is uppercased and the rest is kept, so "praise" becomes "Praise".
        val typeText = if (TextUtils.isEmpty(item.type)) noInfo else item.type!!.substring(0, 1).uppercase(Locale.getDefault()) + item.type!!.substring(1)
        val titleText = if (TextUtils.isEmpty(item.title)) noInfo else item.title!!.capitalize(Locale.getDefault())
        // The value "setting", in any letter case, is replaced by a localized label; any other
        // value is shown as stored.
        val relatedText = if (item.userRelatedTo.isNullOrEmpty()) noInfo else if ("setting".equals(item.userRelatedTo, ignoreCase = true)) context.getString(R.string.compliments_user_related_to_the_setting) else item.userRelatedTo!!
        // The icon uses the same rule as the left image below: the file type's small icon, or the
        // compliment icon when there is no file or file type.
        val info = CardInfo(titleText, arrayListOf(
                TitleValuePair(R.string.compliments_overview_item_type, typeText),
                TitleValuePair(R.string.compliments_overview_item_relatedTo, relatedText),
                TitleValuePair(R.string.compliments_overview_item_description, item.description ?: noInfo)
        ), item.file?.type?.smallIconRes ?: R.drawable.ic_compliment)
        holder.card.setTitle(titleText)
        holder.card.setSubTitle("${context.getString(R.string.compliments_overview_item_type)} $typeText")
        if (item.file != null && item.file?.type != null) holder.card.setLeftImageIcon(item.file!!.type!!.smallIconRes) else holder.card.setLeftImageIcon(R.drawable.ic_compliment)
        holder.card.setCardListener { onViewClicked(item, info) }
        holder.btnMenu.setOnClickListener {
            onMenuClicked(item, info)
        }
        holder.setListener(holder.swipeBtn1) { onViewClicked(item, info) }
        // Only the creator may delete a compliment that is not yet approved
        if ((!item.isApproved && TotalApp.isSameUserId(item.userCreatedBy?.id ?: 0L))) {
            holder.setListener(holder.swipeBtnDel) { onDelClicked(item, info) }
        } else holder.setListener(holder.swipeBtnDel, null)
    }

}
