/*
 * Shows one child's video gallery entry as a card in a FlexibleAdapter list, and sorts such
 * entries. On bind, the item fills the card with the child's avatar, full name and formatted age.
 * It also builds a CardInfo of date of birth, age and room. That CardInfo goes, with the child and
 * row position, to the SwipeCardButtonsListener for every card tap, menu tap and swipe button. A
 * companion function picks a comparator from a SortingType's string resource id.
 */
package link.admin_side.galleries.videogallery.overview.models

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.admin_side.galleries.imagegallery.overview.model.Galleries
import link.babysdays.R
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.models.SortingType
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.utils.DateFormat
import link.general.utils.DateUtils

/**
 * The id goes to the base item; the child record and listener are kept for each later bind and for
 * the comparators.
 */
class VideoGalleryOverviewItem(
    id: String,
    private val galleryChild: Galleries.Gallery,
    private val listener: SwipeCardButtonsListener<Galleries.Gallery>
) : BaseLeftAvatarCardListItem(id) {

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: BaseCardViewHolder,
        position: Int,
        payloads: List<Any?>?
    ) {
        val context = holder.contentView.context

        val fullName = "${galleryChild.first_name} ${galleryChild.last_name}"
        // Computed once and reused for both the subtitle and the info list.
        val videoAgeFormatted = galleryChild.getVideoAgeFormatted(context)

        holder.card.loadAvatar(this.galleryChild.child_image)
        holder.card.title = fullName
        holder.card.subTitle = context.getString(R.string.age) + " " + videoAgeFormatted

        val list = arrayListOf<TitleValuePair>()
        // The pairs are added in the order date of birth, age, room; the birth value passes
        // through DateUtils.getRightDate before DateFormat renders it.
        list.add(
            TitleValuePair(
                R.string.dob,
                DateFormat(DateUtils.getRightDate(galleryChild.birth)).currentDateFormat
            )
        )
        list.add(TitleValuePair(R.string.age, videoAgeFormatted))
        list.add(TitleValuePair(R.string.room, galleryChild.room_title))

        val info = CardInfo(
            fullName,
            list,
            galleryChild.child_image
        )

        // Every callback below receives the same child, info and the position captured at this
        // bind, so a row that moves without being rebound reports its old position.
        holder.card.setCardListener {
            this.listener.onLACButton1Clicked(galleryChild, info, position)
        }
        holder.btnMenu.setOnClickListener { this.listener.onLACMenuClicked(galleryChild, info, position) }

        // Swipe buttons 1 to 4 take the icons of the upload photo, general, parent and progress
        // gallery entries, and call the listener's matching numbered method.
        holder.setListener(
            holder.swipeBtn1,
            BottomSheetDialogItem.uploadPhoto.iconRes
        ) {
            this.listener.onSwipeBtn1Clicked(galleryChild, info, position)
        }
        holder.setListener(
            holder.swipeBtn2,
            BottomSheetDialogItem.generalGallery.iconRes
        ) {
            this.listener.onSwipeBtn2Clicked(galleryChild, info, position)
        }
        holder.setListener(
            holder.swipeBtn3,
            BottomSheetDialogItem.parentGallery.iconRes
        ) {
            this.listener.onSwipeBtn3Clicked(galleryChild, info, position)
        }
        holder.setListener(
            holder.swipeBtn4,
            BottomSheetDialogItem.progressGallery.iconRes
        ) {
            this.listener.onSwipeBtn4Clicked(galleryChild, info, position)
        }
    }

    override fun filter(constraint: String?): Boolean {
        // A null or empty constraint matches everything. Otherwise the title is lowercased and
        // trimmed of characters up to a space, and must contain the constraint as given; a null
        // title never matches. Example: title " Anna " becomes "anna", which contains "ann".
        return if (constraint.isNullOrEmpty()) true else this.title?.toLowerCase()?.trim { it <= ' ' }?.contains(
            constraint
        ) ?: false
    }

    override fun toString(): String {
        return "SubItem[" + super.toString() + "]"
    }

    companion object {

        /**
         * Any id not listed falls back to first name ascending. String compareTo is
         * case-sensitive, so "Zoe" sorts before "adam".
         */
        fun getComparatorForVideo(sortingType: SortingType): Comparator<VideoGalleryOverviewItem> {
            return when (sortingType.id) {
                R.string.helper_firstNameAsc -> Comparator { i1,
                     i2 ->  i1.galleryChild.first_name.compareTo(i2.galleryChild.first_name)
                }
                R.string.helper_firstNameDesc -> Comparator { i1,
                     i2 ->  i2.galleryChild.first_name.compareTo(i1.galleryChild.first_name)
                }
                R.string.helper_lastNameAsc -> Comparator { i1,
                     i2 ->  i1.galleryChild.last_name.compareTo(i2.galleryChild.last_name)
                }
                R.string.helper_lastNameDesc -> Comparator { i1,
                     i2 ->  i2.galleryChild.last_name.compareTo(i1.galleryChild.last_name)
                }
                // The arguments are swapped here: i2's age is compared with i1's, so "age
                // ascending" puts the youngest child (latest birth in millis) first, and ageDesc
                // below does the reverse.
                R.string.helper_ageAsc -> Comparator { i1,
                     i2 -> DateUtils.getAgeInMillis(i2.galleryChild.birth).compareTo(
                        DateUtils.getAgeInMillis(i1.galleryChild.birth)
                    )
                }
                R.string.helper_ageDesc -> Comparator { i1,
                     i2 -> DateUtils.getAgeInMillis(i1.galleryChild.birth).compareTo(
                        DateUtils.getAgeInMillis(i2.galleryChild.birth)
                    )
                }
                else -> Comparator { i1,
                     i2 ->  i1.galleryChild.first_name.compareTo(i2.galleryChild.first_name) }
            }
        }
    }
}
