/*
 * Renders a CardInfo as a header card with a title, an avatar and one title/value table row per
 * pair, plus an optional info cell. The secondary constructors fill in a literal info text, an
 * info string resource, or only an empty-state text. initViewHolder uses those fields to switch
 * the info cell on or off, and bindViewHolder rebuilds the whole card on every bind.
 * updateCardInfo only swaps the data, so the change appears on the next bind.
 */
package link.general.ui.view

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import link.general.SearchBinder
import link.general.models.CardInfo

class BaseCardHead(searchBinder: SearchBinder?, var cardInfo: CardInfo) : BaseFlexibleHeader(searchBinder) {

    var infocellText: String? = null
    var infocellTextRes: Int? = null
    var emptyTextRes: Int? = null

    constructor(searchBinder: SearchBinder, cardInfo: CardInfo, infocellText: String, emptyTextRes: Int? = null) : this(searchBinder, cardInfo) {
        this.infocellText = infocellText
        this.emptyTextRes = emptyTextRes
    }

    constructor(searchBinder: SearchBinder, cardInfo: CardInfo, infocellTextRes: Int, emptyTextRes: Int? = null) : this(searchBinder, cardInfo) {
        this.infocellTextRes = infocellTextRes
        this.emptyTextRes = emptyTextRes
    }

    constructor(searchBinder: SearchBinder, cardInfo: CardInfo, emptyTextRes: Int) : this(searchBinder, cardInfo) {
        this.emptyTextRes = emptyTextRes
    }

    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        // A non-empty literal text wins over the resource, so an empty infocellText with
        // infocellTextRes set shows the resource. With neither, the info cell is disabled.
        if (infocellText.isNullOrEmpty().not()) {
            setInfoCellEnabled(true)
            holder.infocellHelperView.setText(infocellText)
        } else if (infocellTextRes != null) {
            setInfoCellEnabled(true)
            holder.infocellHelperView.setText(infocellTextRes!!)
        } else {
            setInfoCellEnabled(false)
        }
        // The empty-state text is only set when given; otherwise the holder keeps whatever text it
        // already has.
        emptyTextRes?.let { holder.infoCellStateEmpty.setText(it) }
    }


    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH, position: Int, payloads: List<*>?) {
        super.bindViewHolder(adapter, holder, position, payloads)

        setCardVisible(true)
        holder.card.setTitle(cardInfo.title)
        holder.card.showTableView()
        // Clears the rows before adding them again, so a rebound holder does not stack duplicate
        // rows.
        holder.card.tableView.removeAllViews()

        // The URL takes precedence and an icon resource of 0 means none. With neither, the avatar
        // is left as it was on the holder.
        if (cardInfo.avatarUrl.isNullOrEmpty().not()) {
            holder.card.loadAvatar(cardInfo.avatarUrl)
        } else if (cardInfo.avatarIconRes != 0) {
            holder.card.setLeftImageIcon(cardInfo.avatarIconRes)
        }

        cardInfo.pairs.forEach { info ->
            val addTitleAndValue = holder.card.addTitleAndValue(info.titleRes, info.value)

            if (info.color != 0) {
                // A positive end index colours only that range of the value, e.g. start 0 and end
                // 3 on "12.50" colour "12.". Otherwise the whole text is coloured, and a colour of
                // 0 leaves it uncoloured.
                if (info.colorSpanEndIndex > 0) {
                    val spValue = SpannableString(info.value)
                    spValue.setSpan(ForegroundColorSpan(info.color), info.colorSpanStartIndex, info.colorSpanEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    addTitleAndValue.text = spValue
                } else {
                    addTitleAndValue.setTextColor(info.color)
                }
            }
        }

    }

    /**
     * The view is not refreshed here; it only changes when the header is bound again.
     */
    fun updateCardInfo(info: CardInfo) {
        cardInfo = info
    }

}
