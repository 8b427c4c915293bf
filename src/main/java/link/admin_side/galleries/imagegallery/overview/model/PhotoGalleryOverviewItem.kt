/*
 * Binds one child's gallery entry into a left-avatar card inside a FlexibleAdapter list and routes
 * every tap to a SwipeCardButtonsListener. bindViewHolder fills in the avatar, name and age,
 * builds a CardInfo with birth date, age and room, and passes the same Gallery object, CardInfo
 * and adapter position to each listener callback. filter decides whether the item stays visible
 * during a text search. The companion's getComparator maps a SortingType id to an ordering by
 * birthday timestamp or by name.
 */
package link.admin_side.galleries.imagegallery.overview.model

import android.content.Context

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import java.util.Comparator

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
 * galleryChild supplies all displayed data; listener receives the card, menu and swipe-button
 * events.
 */
class PhotoGalleryOverviewItem(
        id: String?,
        private val galleryChild: Galleries.Gallery,
        private val listener: SwipeCardButtonsListener<Galleries.Gallery>

) : BaseLeftAvatarCardListItem(id) {


    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>,
                                holder: BaseCardViewHolder,
                                position: Int, payloads: List<Any>?) {
        // Taken from the bound view, this context is used for string resources and for formatting
        // the age.
        val context: Context = holder.contentView.context


        val childName = galleryChild.first_name + " " + galleryChild.last_name
        val age = galleryChild.getPhotoAgeFormatted(context)

        holder.card.loadAvatar(galleryChild.child_image)
        holder.card.setTitle(childName)
        holder.card.setSubTitle(context.getString(R.string.age) + " " + age)

        // CardInfo bundles the details the listener receives; the birthday passes through
        // DateUtils.getRightDate and DateFormat before display, and a null child_image becomes an
        // empty url.
        val info = CardInfo(
                title = childName,
                pairs = arrayListOf(
                        TitleValuePair(R.string.dob, DateFormat(DateUtils.getRightDate(galleryChild.birthday)).currentDateFormat),
                        TitleValuePair(R.string.age, age),
                        TitleValuePair(R.string.room, galleryChild.title)
                ),
                url = galleryChild.child_image ?: ""
        )

        // Each lambda captures position at bind time, so it reports the position from this
        // holder's latest bind.
        holder.card.setCardListener {
            listener.onLACButton1Clicked(galleryChild, info, position)
        }
        holder.btnMenu.setOnClickListener {
            listener.onLACMenuClicked(galleryChild, info, position)
        }
        // Swipe buttons 1 to 4 get the icons of the upload, general, parent and progress
        // bottom-sheet entries, paired in that order with onSwipeBtn1Clicked through
        // onSwipeBtn4Clicked.
        with(holder) {

            setListener(swipeBtn1, BottomSheetDialogItem.uploadPhoto.iconRes) {
                listener.onSwipeBtn1Clicked(galleryChild, info, position)
            }

            setListener(swipeBtn2, BottomSheetDialogItem.generalGallery.iconRes) {
                listener.onSwipeBtn2Clicked(galleryChild, info, position)
            }

            setListener(swipeBtn3, BottomSheetDialogItem.parentGallery.iconRes) {
                listener.onSwipeBtn3Clicked(galleryChild, info, position)
            }

            setListener(swipeBtn4, BottomSheetDialogItem.progressGallery.iconRes) {
                listener.onSwipeBtn4Clicked(galleryChild, info, position)
            }
        }



    }

    /**
     * A null or empty constraint keeps the item; otherwise the lowercased, trimmed title must
     * contain constraint as given, so "anna" matches the title " Anna " but "Anna" does not, and a
     * null title never matches.
     */
    override fun filter(constraint: String?): Boolean
            = constraint == null
            || constraint.isEmpty()
            || title?.toLowerCase()
            ?.trim()
            ?.contains(constraint) == true

    override fun toString(): String {
        return "SubItem[${super.toString()}]"
    }

    companion object {
        /**
         * Chooses by sortingType.id, a string resource id; any id not listed falls back to first
         * name ascending.
         */
        fun getComparator(sortingType: SortingType) = when (sortingType.id) {
            // Youngest first because timestamps are compared in reverse: with st1 at 100 and st2
            // at 200, 200.compareTo(100) is 1, so the later-born st2 sorts ahead, and a null
            // timestamp counts as 0 and sorts last.
            R.string.helper_ageAsc ->

                Comparator<PhotoGalleryOverviewItem> { st1, st2 ->
                    (st2.galleryChild.birthday_timestamp?.toLong() ?: 0L).compareTo(st1.galleryChild.birthday_timestamp?.toLong() ?: 0L)
                }
            // Oldest first, with a smaller timestamp earlier and a null timestamp, read as 0,
            // placed at the front.
            R.string.helper_ageDesc ->
                Comparator<PhotoGalleryOverviewItem> { st1, st2 ->
                    (st1.galleryChild.birthday_timestamp?.toLong() ?: 0L).compareTo(st2.galleryChild.birthday_timestamp?.toLong() ?: 0L)
                }
            // Case-insensitive order; the !! operator makes a null first_name throw
            // NullPointerException, so every compared item needs one.
            R.string.helper_firstNameAsc ->
                Comparator<PhotoGalleryOverviewItem> { st1, st2 ->
                    st1.galleryChild?.first_name!!.compareTo((st2.galleryChild?.first_name!!), ignoreCase = true)
                }
            R.string.helper_firstNameDesc ->
                Comparator<PhotoGalleryOverviewItem> { st1, st2 ->
                    st2.galleryChild?.first_name!!.compareTo((st1.galleryChild?.first_name!!), ignoreCase = true)
                }
            // Same rule for last_name: comparison ignores case, and a null value throws
            // NullPointerException.
            R.string.helper_lastNameAsc ->
                Comparator<PhotoGalleryOverviewItem> { st1, st2 ->
                    st1.galleryChild?.last_name!!.compareTo((st2.galleryChild?.last_name!!), ignoreCase = true)
                }
            R.string.helper_lastNameDesc ->
                Comparator<PhotoGalleryOverviewItem> { st1, st2 ->
                    st2.galleryChild?.last_name!!.compareTo((st1.galleryChild?.last_name!!), ignoreCase = true)
                }
            else ->
                Comparator<PhotoGalleryOverviewItem> { st1, st2 ->
                    st1.galleryChild?.first_name!!.compareTo((st2.galleryChild?.first_name!!), ignoreCase = true)
                }
        }

    }
}
