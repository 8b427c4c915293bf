/*
 * Renders one authorised collector of a child as a swipeable card in a FlexibleAdapter list. On
 * each bind it turns the AuthChildInner record into display strings for relationship, signature,
 * password and identification method, and decides whether the card shows a red alert. The same
 * strings are packed into one CardInfo. That CardInfo and the record go to the
 * SwipeCardButtonsListener on a card tap, a menu tap or the first swipe button, always with index
 * 0.
 */
package link.parent_side.children.auth.model

import android.text.TextUtils
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.admin_side.parent.auth.data.AuthChildrenItems
import link.babysdays.R
import link.general.models.CardInfo
import link.general.models.Status
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.ui.interfaces.SwipeCardButtonsListener

/**
 * The record and the listener are fixed for the item's life, and each bind reads them again, so a
 * changed record shows only after a rebind.
 */
class ParentAuthChildrenOverviewSubItem(id: String,
                                        private val subChildren: AuthChildrenItems.AuthChildrenItem.AuthChild.AuthChildInner,
                                        val listener: SwipeCardButtonsListener<AuthChildrenItems.AuthChildrenItem.AuthChild.AuthChildInner>)
  : BaseLeftAvatarCardListItem(id) {

  override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: BaseCardViewHolder, position: Int, payloads: List<*>?) {
    val context = holder.contentView.context

    /* Status types */
    var alert = Status.alert
    // alert starts as Status.alert and is lowered to notDefined only in the branch where no check
    // fails.
    val notDefined = Status.notDefined

    val na = context.getString(R.string.n_a)
    val yes = context.getString(R.string.word_yes)
    val no = context.getString(R.string.word_no)
    // This relative path serves twice: as the fallback avatar, and as the marker of a photograph
    // that is still the default image.
    val placeholderImage = "components/com_sted/images/default_icons/collector"

    /* Pickup */
    val pickup = subChildren.relationship ?: na
    /* Signature */
    val signatureMissing = "1" == subChildren.signature && subChildren.signature_image.isNullOrEmpty()
    // A signature value of "1" means a signature is expected. Signature "1" with an empty
    // signature_image gives "no", and any other signature value gives n/a.
    val signature = if ("1" == subChildren.signature) {
      if (subChildren.signature_image.isNullOrEmpty()) no else yes
    } else {
      na
    }

    /* Photo: missing or still the placeholder image */
    val photoMissing = "0" != subChildren.photograpth_type &&
        (subChildren.photograph.isNullOrEmpty() || subChildren.photograph.contains(placeholderImage))

    /* Password */
        val password = subChildren.password.let { if (it.isNullOrEmpty()) na else subChildren.password }

    /* Verification - status */
    if (signatureMissing || photoMissing || "0" == subChildren.verified) {
      // The red exclamation shows if any check fails: a signature is expected but has no image, a
      // photo is expected (photograpth_type not "0") but is empty or still the placeholder, or
      // verified is "0". For example, signature "0", photograpth_type "0" and verified "1" take
      // the else branch.
      holder.card.setStatusIcon(R.drawable.ic_exclam, R.color.status_red)
    } else {
      holder.card.hideStatusLayout()
      alert = notDefined
    }

    /* Identify authorisation */
    val identifyBy = subChildren.authorisation.toString().toLowerCase()

    // The first matching substring wins, checked in the order call, photo, password, signature.
    // For example, "Photo and Password" lower-cases to a string that matches photo first. Text
    // with none of the four gives n/a.
    val identification = when {
      identifyBy.contains("call") -> context.getString(R.string.ps_children_authorised_overview_item_identify_call)
      identifyBy.contains("photo") -> context.getString(R.string.ps_children_authorised_overview_item_identify_photo)
      identifyBy.contains("password") -> context.getString(R.string.ps_children_authorised_overview_item_identify_password)
      identifyBy.contains("signature") -> context.getString(R.string.ps_children_authorised_overview_item_identify_signature)
      else -> na
    }

    /* Card info */
    val title = "${subChildren.first_name} ${subChildren.last_name}"
    // TextUtils.isEmpty is true for both null and "", so either one falls back to the placeholder
    // path.
    val imageUrl = if (!TextUtils.isEmpty(subChildren.photograph)) subChildren.photograph else placeholderImage
    val details = ArrayList<TitleValuePair>()

    details.add(TitleValuePair(R.string.ps_children_authorised_overview_item_alertRelationship, pickup))
    details.add(TitleValuePair(R.string.ps_children_authorised_overview_item_alertSignature, signature))
    details.add(TitleValuePair(R.string.ps_children_authorised_overview_item_alertPassword, if (subChildren.password.isNullOrEmpty()) na else password))
    details.add(TitleValuePair(R.string.ps_children_authorised_overview_item_alertAuthorisation, identification))

    // The one CardInfo built here is shared by all three listeners below, so they all see the rows
    // exactly as they were shown.
    val cardInfo = CardInfo(title, details, imageUrl)

    holder.card.loadAvatar(imageUrl)
    holder.card.setTitle(title)
    holder.card.setSubTitle("${context.getString(R.string.ps_children_authorised_overview_item_alertRelationship)} $pickup")
    // Status.alert stays only when the exclamation icon was set above; otherwise notDefined is
    // passed.
    holder.card.setCardStatus(alert)

    holder.card.setCardListener { listener.onLACButton1Clicked(subChildren, cardInfo, 0) }
    holder.btnMenu.setOnClickListener { listener.onLACMenuClicked(subChildren, cardInfo, 0) }
    // The swipe button handler goes through holder.setListener, while the card and menu handlers
    // are set directly on their views.
    holder.setListener(holder.swipeBtn1) { listener.onSwipeBtn1Clicked(subChildren, cardInfo, 0) }

  }


}
