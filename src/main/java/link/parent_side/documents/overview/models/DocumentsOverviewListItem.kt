/*
 * Turns a DocumentItem into a swipeable left-avatar card in a FlexibleAdapter list. filter decides
 * whether the item stays visible for a search constraint. bindViewHolder fills the card's title,
 * subtitle, icon and expiry status, then builds a CardInfo with the same values. A card tap, a
 * menu tap or either swipe button passes the item, that CardInfo and the adapter position to the
 * supplied listener, which handles the action.
 */
package link.parent_side.documents.overview.models

import android.app.Activity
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
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.utils.ImageUtils
import link.parent_side.documents.DocumentDateFormat

class DocumentsOverviewListItem(id: String,
                                private val context: Activity,
                                private val item: DocumentItem,
                                private val listener: SwipeCardButtonsListener<DocumentItem>
) : BaseLeftAvatarCardListItem(id) {

    /**
     * Fallback text shown for any field the item lacks.
     */
    private val noInfo = context.getString(R.string.n_a)
    private val redColor = ContextCompat.getColor(context, R.color.status_red)
    private val normalColor = ImageUtils.getThemeColor(context, R.attr._Text_pole_text)

    override fun filter(constraint: String?): Boolean {
        val title = item.title
        // A null or blank constraint matches every item. Otherwise the title is lowercased,
        // trimmed of spaces and control characters, and searched for the constraint as given. An
        // item with no title never matches a non-blank constraint.
        return constraint.isNullOrBlank() || !title.isNullOrBlank() && title.toLowerCase().trim { it <= ' ' }.contains(constraint)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: BaseCardViewHolder, position: Int, payloads: MutableList<Any>?) {
        val title = if (!item.title.isNullOrEmpty()) item.title!!.capitalize() else noInfo
        var relatedTo = item.userRelatedTo
        // A related-to value of "setting", in any letter case, shows a localized label instead of
        // the raw value.
        relatedTo = if (TextUtils.isEmpty(relatedTo)) {
            noInfo
        } else if ("setting".equals(relatedTo!!, true)) {
            context.getString(R.string.documents_user_related_to_the_setting)
        } else {
            relatedTo
        }
        val docIconRes = item.type?.smallIconRes?: R.drawable.ic_file_txt
        val docIconColorRes = item.type?.colorRes?: R.color.document_icon_grey
        // When canExpire is false or null, a "does not expire" string is shown instead of a date.
        val expiryDate = if (item.canExpire == true) DocumentDateFormat.getDateFormatted(item.expiredAt) else context.getString(R.string.documents_does_not_expire)
        val expiryDateColor = if (item.isExpired == true) redColor else normalColor
        val fileSize = item.file?.formattedSize ?: noInfo
        // The red alert icon and status appear only when both flags are true; isExpired alone only
        // colors the expiry date red.
        if (item.canExpire == true && item.isExpired == true) {
            holder.card.setStatusIcon(R.drawable.ic_exclam,
                    R.color.status_red)
            holder.card.setCardStatus(Status.alert)
        } else {
            holder.card.hideStatusLayout()
            holder.card.setCardStatus(Status.notDefined)
        }

        holder.card.setLeftImageIcon(docIconRes, docIconColorRes)
        holder.card.setTitle(title)
        holder.card.setSubTitle(context.getString(R.string.documents_overview_item_relatedTo) + " " + relatedTo)
        val fields = ArrayList<TitleValuePair>()
        fields.add(TitleValuePair(R.string.documents_overview_item_relatedTo, relatedTo))
        fields.add(TitleValuePair(R.string.documents_overview_item_expires, expiryDate, expiryDateColor))
        fields.add(TitleValuePair(R.string.documents_overview_item_size, fileSize))
        // The title, fields and icon shown on the card reach the listener through this CardInfo.
        val info = CardInfo(title, fields, docIconRes)
        info.iconColorRes = docIconColorRes
        holder.card.setCardListener { listener.onLACButton1Clicked(item, info, position) }
        holder.btnMenu.setOnClickListener { listener.onLACMenuClicked(item, info, position) }
        holder.setListener(holder.swipeBtn1) { listener.onSwipeBtn1Clicked(item, info, position) }
        holder.setListener(holder.swipeBtn2, R.drawable.ic_download_1) { listener.onSwipeBtn2Clicked(item, info, position) }

    }
}
