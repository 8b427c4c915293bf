/*
 * Binds one child's gallery entry to a reused left-avatar card in a FlexibleAdapter list and sends
 * its taps to the listener. On each bind it shows the child's name, avatar and age in months, and
 * builds a CardInfo summary. It then passes the same item, summary and position to each callback:
 * the menu button, the card body and four swipe buttons. The swipe button icons come from the
 * upload video, general, parent and progress gallery entries.
 */
package link.parent_side.gallery.video.models

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.babysdays.R
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.parent_side.gallery.data.GalleriesPhotoItems

class VideoGalleryOverviewItem(
    id : String,
    private val galleryItem: GalleriesPhotoItems.ParentPhotoItem,
    private val listener: SwipeCardButtonsListener<GalleriesPhotoItems.ParentPhotoItem>
) : BaseLeftAvatarCardListItem(id) {

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: BaseCardViewHolder,
        position: Int,
        payloads: MutableList<Any?>?
    ) {
        val context = holder.contentView.context
        val  name_and_last_name = galleryItem.firstName + " " + galleryItem.lastName
        // Age reads as the number followed by the plural form chosen for that same number, so 5
        // becomes "5 " plus the form Months_type gives for a quantity of 5.
        val ageTitle = "${galleryItem.ageConvertedFromBirth} " + context.resources.getQuantityString(
            R.plurals.Months_type,
            galleryItem.ageConvertedFromBirth,
        )
        holder.card.loadAvatar(galleryItem.image)
        holder.card.title = name_and_last_name
        holder.card.subTitle = context.getString(R.string.child_manage_age) + " " + ageTitle

        // Rebuilt on each bind and shared by all six callbacks below, so a handler receives date
        // of birth, age and room in that order.
        val cardInfo = CardInfo().apply {
            avatarUrl = galleryItem.image
            title = name_and_last_name
            pairs.add(TitleValuePair(R.string.child_manage_dob2, galleryItem.birthFormatted))
            pairs.add(TitleValuePair(R.string.child_manage_age, ageTitle))
            pairs.add(TitleValuePair(R.string.child_manage_room, galleryItem.roomTitle))
        }

        // Handlers are set again on every bind because holders are recycled, so a click reports
        // this item and position rather than an earlier one.
        holder.card.apply {
            button2View.setOnClickListener {
                listener.onLACMenuClicked(galleryItem, cardInfo, position)
            }
            setCardListener {
                listener.onLACButton1Clicked(galleryItem, cardInfo, position)
            }
        }

        // Swipe card
        holder.setListener(
            holder.swipeBtn1,
            BottomSheetDialogItem.uploadVideo.iconRes,
        ) {
            listener.onSwipeBtn1Clicked(galleryItem, cardInfo, position)
        }
        holder.setListener(
            holder.swipeBtn2,
            BottomSheetDialogItem.generalGallery.iconRes,
        ) {
            listener.onSwipeBtn2Clicked(galleryItem, cardInfo, position)
        }
        // Swipe card
        holder.setListener(
            holder.swipeBtn3,
            BottomSheetDialogItem.parentGallery.iconRes,
        ) {
            listener.onSwipeBtn3Clicked(galleryItem, cardInfo, position)
        }
        // Swipe card
        holder.setListener(
            holder.swipeBtn4,
            BottomSheetDialogItem.progressGallery.iconRes,
        ) {
            listener.onSwipeBtn4Clicked(galleryItem, cardInfo, position)
        }
    }

    override fun filter(constraint: String?): Boolean {
        // A null or empty constraint keeps every item; otherwise the item stays when title
        // contains it ignoring case, so "ann" keeps "Anna".
        return if (constraint?.isNotEmpty() == true) {
            title.contains(constraint, true)
        } else true
    }
}
