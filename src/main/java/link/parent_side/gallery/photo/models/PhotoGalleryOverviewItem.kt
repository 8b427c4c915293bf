/*
 * Binds one child's gallery entry into a swipeable avatar card in a flexible list. On each bind it
 * builds a CardInfo with the avatar, name, birth date, age and room. It then fills the visible
 * card with the avatar, the name and an age subtitle, and wires the menu button, the card tap and
 * four swipe buttons. Every click hands the same child item, CardInfo and adapter position back to
 * the one SwipeCardButtonsListener, which decides what each action does.
 */
package link.parent_side.gallery.photo.models

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.babysdays.R
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.parent_side.gallery.data.GalleriesPhotoItemsChanged

class PhotoGalleryOverviewItem(id: String?,
                               private val galleryItem: GalleriesPhotoItemsChanged.ParentPhotoItem,
                               private val listener: SwipeCardButtonsListener<GalleriesPhotoItemsChanged.ParentPhotoItem>)
    : BaseLeftAvatarCardListItem(id) {

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: BaseCardViewHolder, position: Int,
                                payloads: List<*>?) {
        val context = holder.contentView.context

        val name = galleryItem.fullName
        // Age is shown in months, e.g. 14 becomes "14" plus the months label (" months").
        val ageFormatted = galleryItem.ageConvertedFromBirth.toString() +
                context.getString(R.string.application_item_Months)

        // CardInfo is rebuilt on every bind and never drawn here; it only travels to the listener,
        // carrying the birth date, age and room pairs that the card itself leaves out.
        val cardInfo = CardInfo()
        cardInfo.avatarUrl = galleryItem.image
        cardInfo.title = name
        cardInfo.pairs.add(TitleValuePair(R.string.child_manage_dob2, galleryItem.birthFormatted))
        cardInfo.pairs.add(TitleValuePair(R.string.child_manage_age, ageFormatted))
        cardInfo.pairs.add(TitleValuePair(R.string.child_manage_room, galleryItem.roomTitle))

        val card = holder.card

        card.loadAvatar(galleryItem.image)
        card.title = name
        // The subtitle is the age label, one space, then the formatted age, so the age number and
        // months label both appear after it.
        card.subTitle = context.getString(R.string.child_manage_age) + " " + ageFormatted

        card.button2View.setOnClickListener { listener.onLACMenuClicked(galleryItem, cardInfo, position) }
        card.setCardListener { listener.onLACButton1Clicked(galleryItem, cardInfo, position) }

        // Each swipe button takes its icon from the matching BottomSheetDialogItem entry; buttons
        // 1 to 4 map to the upload, general, parent and progress gallery icons, each reporting to
        // its own callback.
        holder.setListener(holder.swipeBtn1, BottomSheetDialogItem.uploadPhoto.iconRes) {
            listener.onSwipeBtn1Clicked(galleryItem, cardInfo, position)
        }
        holder.setListener(holder.swipeBtn2, BottomSheetDialogItem.generalGallery.iconRes) {
            listener.onSwipeBtn2Clicked(galleryItem, cardInfo, position)
        }
        holder.setListener(holder.swipeBtn3, BottomSheetDialogItem.parentGallery.iconRes) {
            listener.onSwipeBtn3Clicked(galleryItem, cardInfo, position)
        }
        holder.setListener(holder.swipeBtn4, BottomSheetDialogItem.progressGallery.iconRes) {
            listener.onSwipeBtn4Clicked(galleryItem, cardInfo, position)
        }
    }
}
