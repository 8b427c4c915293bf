/*
 * Shows one pending user as an avatar card in a flexible list and decides whether that user passes
 * the list's search filter. Binding reads the user's observation metadata for two things. The
 * approval flag becomes a coloured yes/no text, and the amount string becomes the status count,
 * which also decides whether the menu button and card click are active. The same card data object
 * goes to the swipe-card listener on every click. Filtering splits a combined text-and-filter-id
 * constraint and applies the same approval and amount rules that binding uses.
 */
package link.admin_side.progress.pending_observation_new.overview.models

import android.annotation.SuppressLint
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.admin_side.progress.pending_observation_new.data.PendingUserModel
import link.babysdays.R
import link.general.models.CardInfo
import link.general.models.Status
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.utils.ImageUtils

class PendingObservationOverviewItem(
        id: String,
        var pendingUserModel: PendingUserModel,
        private val listener: SwipeCardButtonsListener<PendingUserModel>

): BaseLeftAvatarCardListItem(id) {

    /**
     * The title set here is the value that filter matches against; bindViewHolder sets the card's
     * displayed title on its own.
     */
    init {
        title = pendingUserModel.fullName
    }


    @SuppressLint("ResourceType")
    override fun bindViewHolder(
            adapter: FlexibleAdapter<IFlexible<*>>,
            holder: BaseCardViewHolder,
            position: Int,
            payloads: MutableList<Any?>?
    ) {

        val ctx = holder.contentView.context

        val approvalText: SpannableString
        val colorInt: Int
        // Only the exact string "true" counts as approval required; any other value shows the red
        // "no" text.
        if(pendingUserModel.relationships.observationsMetaData.approvalRequired == "true") {
            approvalText = SpannableString(ctx.getString(R.string.word_yes))
            colorInt = R.color.status_green
        }
        else {
            approvalText = SpannableString(ctx.getString(R.string.word_no))
            colorInt = R.color.status_red
        }
        // The span covers the whole yes/no text, so the same coloured text is used both in the
        // subtitle and in the card info entry below.
        approvalText.setSpan(ForegroundColorSpan(ContextCompat.getColor(ctx, colorInt)), 0, approvalText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        // A null or empty amount counts as 0. For "3" the status is allOk and the badge shows 3;
        // for "" the status is notDefined and the badge shows 0.
        val amount: Int = pendingUserModel.relationships.observationsMetaData.amount.let { if (it.isNullOrEmpty()) 0 else it.toInt() }
        val status = if(amount>0) Status.allOk else Status.notDefined


        val card = holder.card
        card.loadAvatar(pendingUserModel.image)
        card.setTitle(pendingUserModel.fullName)

        val subTitle: CharSequence = TextUtils.concat(
                ctx.getString(R.string.progress_pending_overview_item_2),
                " ",
                approvalText
        )

        card.setSubTitle(subTitle)

        card.setCardStatus(status)
        card.setStatusText(amount.toString(), ImageUtils.getThemeColor(holder.contentView, R.attr._Brand_accent))


        val cardInfo = ArrayList<TitleValuePair>()
        // The entry reuses the subtitle label and the coloured approval text, and passes the
        // colour resource id alongside them.
        cardInfo.add(TitleValuePair(R.string.progress_pending_overview_item_2, approvalText, colorInt))

        val cardObject = CardInfo(pendingUserModel.fullName, cardInfo, pendingUserModel.image)

        // Users with nothing pending get no menu and no card click. Views are recycled, so the
        // else branch clears whatever an earlier bind may have set.
        if(amount>0) {
            holder.btnMenu.visibility = View.VISIBLE
            holder.card.setCardListener {
                listener.onLACButton1Clicked(pendingUserModel, cardObject, position)
            }
            holder.btnMenu.setOnClickListener {
                listener.onLACMenuClicked(pendingUserModel, cardObject, position)
            }
        }
        else {
            holder.btnMenu.visibility = View.GONE
            holder.card.setCardListener(null)
        }




        // The swipe button is wired whatever the amount is, so it responds even for users with
        // nothing pending.
        holder.setListener(holder.swipeBtn1) {
            listener.onSwipeBtn1Clicked(pendingUserModel, cardObject, position)
        }

    }

    override fun filter(constraint: String?): Boolean {
        // A null or empty constraint lets every item through.
        if (constraint.isNullOrEmpty()) return true

        // The constraint has the form "text&filter_by:id", where id is a string resource id that
        // names the filter. For example, "ann&filter_by:123" gives the text "ann" and the id 123.
        // Without the marker the id is 0, which falls through to the plain title match.
        val filter = constraint.split("&filter_by:")
        val filterInputText = filter[0]
        val byFilterId = if(filter.size==2) filter[1].toInt() else 0

        // The title is lowercased but the input text is used as given, so the input must already
        // be lowercase to match. Empty input matches every title.
        val titleMatches = (filterInputText.isEmpty() || (!this.title.isNullOrEmpty() && this.title!!.lowercase().contains(filterInputText)))

        return when (byFilterId) {
            R.string.filter_approvalRequired -> {
                pendingUserModel.relationships.observationsMetaData.approvalRequired == "true" && titleMatches
            }
            R.string.filter_withPendingObservations -> {
                val amount: Int = pendingUserModel.relationships.observationsMetaData.amount.let { if (it.isNullOrEmpty()) 0 else it.toInt() }
                amount>0 && titleMatches
            }
            else -> {
                titleMatches
            }
        }
    }

    override fun toString(): String {
        return "PendingObservationOverviewItem[" + super.toString() + "]"
    }
}
