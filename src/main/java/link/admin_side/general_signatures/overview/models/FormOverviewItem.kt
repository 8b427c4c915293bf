/*
 * Binds one signature record to a card in a FlexibleAdapter list, showing its title, date and
 * whether the parent and the admin have signed. Colours and the yes, no and n/a strings are
 * resolved once at construction through the listener cast to Context, so a listener that is not a
 * Context throws ClassCastException when the item is created. On each bind the card status follows
 * signing order, and a CardInfo summary is built and handed with the signature to the card, menu
 * and swipe callbacks. filter matches search text against the title.
 */
package link.admin_side.general_signatures.overview.models

import android.content.Context

import androidx.core.content.ContextCompat

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import link.babysdays.R
import link.general.models.CardInfo
import link.general.models.Status
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.ui.interfaces.CardButtonsListener
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.utils.DateTimeFormatter

class FormOverviewItem(id: String,
                       val signature: GeneralSignatureOverviewItem,
                       val listener: CardButtonsListener<GeneralSignatureOverviewItem>,
                       val swipeListener: SwipeCardButtonsListener<GeneralSignatureOverviewItem>):
        BaseLeftAvatarCardListItem(id) {

    // The listener is expected to be the hosting Context
    val context = listener as Context
    private val colorGreen = ContextCompat.getColor(context, R.color.status_green)
    private val colorRed = ContextCompat.getColor(context, R.color.status_red)
    /**
     * These strings are fixed when the item is created, so a later change of language only shows
     * once the items are rebuilt.
     */
    private val NA: String = context.getString(R.string.n_a)
    private val YES: String = context.getString(R.string.word_yes)
    private val NO: String = context.getString(R.string.word_no)


    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: BaseCardViewHolder, position: Int, payloads: List<Any>?) {
        //Title
        var title = signature.title
        // A null or blank title shows NA; otherwise it is trimmed and its first letter raised, so
        // " nappy form " becomes "Nappy form".
        var titleConverted: String = if (title==null || title.isBlank()) NA else title.trim().capitalize()
        //Date
        var datetime = signature.datetime
        // Only null or empty counts as missing here; any other string goes to the formatter as is.
        var datetimeConverted: String = if (datetime==null || datetime.isEmpty()) NA else DateTimeFormatter.getDateConverted(signature.datetime)

        //ViewHolder Props&Rows
        var parentInfoText: String = if (signature.isParentSigned) YES else NO
        var parentInfoColor: Int = if (signature.isParentSigned) colorGreen else colorRed
        var adminInfoText: String = if (signature.isAdminSigned) YES else NO
        var adminInfoColor: Int = if (signature.isAdminSigned) colorGreen else colorRed

        var status = Status.alert

        // Parent signing is checked first, so a form that neither side has signed gets the red
        // alert and not the orange warning; parent signed with admin unsigned gives orange and
        // Status.warning.
        if (!signature.isParentSigned) {
            //Change Card status and icon
            holder.card.setStatusIcon(R.drawable.ic_sign_pen, R.color.status_red)
            status = Status.alert
        } else if (!signature.isAdminSigned) {
            //Change Card status and icon
            holder.card.setStatusIcon(R.drawable.ic_sign_pen, R.color.status_orange)
            status = Status.warning
        } else if (signature.isParentSigned && signature.isAdminSigned) {
            //All signed
            holder.card.hideStatusLayout()
            status = Status.allOk
        } else {
            //Error
            holder.card.hideStatusLayout()
            status = Status.notDefined
        }

        //binding
        
        holder.card.setLeftImageIcon(R.drawable.ic_general_signatures)
        holder.card.setTitle(titleConverted)
        // The subtitle label is read through the holder's view context, not the cached one.
        holder.card.setSubTitle(holder.contentView.context.getString(R.string.generalSignatures_overview_item_date) + " " + datetimeConverted)
        holder.card.setCardStatus(status)

        var dataSet = ArrayList<TitleValuePair>()
        dataSet.add(TitleValuePair(R.string.generalSignatures_overview_item_date, datetimeConverted))
        dataSet.add(TitleValuePair(R.string.generalSignatures_overview_item_parentSigned, parentInfoText, parentInfoColor))
        dataSet.add(TitleValuePair(R.string.generalSignatures_overview_item_adminSigned, adminInfoText, adminInfoColor))

        var info = CardInfo(titleConverted, dataSet, R.drawable.ic_general_signatures)

        // Each lambda captures this bind's signature and info, and every callback gets 0 as its
        // last argument.
        holder.card.setCardListener {
            listener.onLACButton1Clicked(signature, info, 0)
        }

        holder.btnMenu.setOnClickListener {
            listener.onLACMenuClicked(signature, info, 0)
        }

        //Bind onSwipeClick
        holder.setListener(holder.swipeBtn1) { swipeListener.onSwipeBtn1Clicked(signature, info, 0) }

        // The second swipe action is only live while the parent hasn't signed; otherwise it is set
        // to null so a recycled holder does not keep the action from an item bound before.
        if (!signature.isParentSigned) {
            holder.setListener(holder.swipeBtn2) { swipeListener.onSwipeBtn2Clicked(signature, info, 0) }
        } else {
            holder.setListener(holder.swipeBtn2, null)
        }

        holder.setListener(holder.swipeBtnDel) { swipeListener.onSwipeBtnDelClicked(signature, info, 0) }

    }

    //Search Filter
    override fun filter(constraint: String?): Boolean {
        var result = false
        // A null or empty constraint matches every item.
        if (!constraint.isNullOrEmpty()) {
            // Only the title is lowercased and trimmed before the contains check; the constraint
            // is compared as it was passed.
            if (this.getTitle() != null && this.getTitle().toLowerCase().trim().contains(constraint!!))
                result = true
        } else {
            result = true
        }
        return result
    }

}
