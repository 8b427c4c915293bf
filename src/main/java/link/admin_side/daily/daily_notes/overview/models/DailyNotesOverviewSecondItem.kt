/*
 * Shows one child's daily-notes summary as a swipeable avatar card in a FlexibleAdapter list,
 * filters it by text and an optional unread-comments flag, and builds comparators for sorting such
 * cards. The card status is worked out once when the item is created. The viewed label, its colour
 * and the badge are recomputed from numComments and viewed on every bind. During each bind, one
 * CardInfo is built and handed to the card click, menu and swipe callbacks.
 */
package link.admin_side.daily.daily_notes.overview.models

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan

import androidx.core.content.ContextCompat

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFilterable
import eu.davidea.flexibleadapter.items.IFlexible

import java.io.Serializable

import link.admin_side.daily.daily_notes.data.DailyNotesItemsModel
import link.babysdays.R
import link.general.models.CardInfo
import link.general.models.SortingType
import link.general.models.Status
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.utils.DateUtils
import link.general.utils.ImageUtils

class DailyNotesOverviewSecondItem(var dailyNotesChild: DailyNotesItemsModel.DailyNotesChild,
                                   private val listener: SwipeCardButtonsListener<Serializable>)
    : BaseLeftAvatarCardListItem(""), IFilterable<String>
{

    /**
     * Worked out once, at construction, so later changes to the child model do not change it. A
     * note today takes priority over unread comments: numComments 3, viewed 1 and isHasTodayNote
     * true gives allOk.
     */
    private var cardStatus = when {
        dailyNotesChild.isHasTodayNote -> Status.allOk
        (dailyNotesChild.numComments > 0) && (dailyNotesChild.numComments > dailyNotesChild.viewed) -> Status.alert
        else -> Status.notDefined
    }


    /**
     * Only title is compared, so changes to the counts alone do not report a change. newItem must
     * be a DailyNotesOverviewSecondItem, otherwise the cast throws.
     */
    override fun shouldNotifyChange(newItem: IFlexible<*>): Boolean {
        return title != (newItem as DailyNotesOverviewSecondItem).title
    }


    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>,
                                holder: BaseCardViewHolder,
                                position: Int,
                                payloads: List<Any>?) {

        //init
        val context: Context = holder.contentView.context
        val card = holder.card
        // Uses positional arguments, so first name always comes before last name regardless of
        // argument order.
        val name = "%1\$s %2\$s".format(dailyNotesChild.first_name, dailyNotesChild.last_name)


        //handle unread comments
        var status: String
        var color: Int

        // The zero case is tested first, so viewed is never compared when there are no comments.
        // Examples: 2 comments with 1 viewed gives the red "no" label and icon; 2 comments with 2
        // viewed gives the green "yes" label and badge "2".
        when {
            (dailyNotesChild.numComments == 0) -> {
                status = context.getString(R.string.n_a)
                color = ImageUtils.getThemeColor(holder.contentView, R.attr._Text_pole_text)
                card.setStatusText("0", ImageUtils.getThemeColor(card, R.attr._LAC_status_text_background))
            }
            (dailyNotesChild.numComments > dailyNotesChild.viewed) -> {
                status = context.getString(R.string.word_no)
                color = ContextCompat.getColor(context, R.color.status_red)
                card.setStatusIcon(R.drawable.ic_cl, R.color.status_red)
            }
            else -> {
                status = context.getString(R.string.word_yes)
                color = ContextCompat.getColor(context, R.color.status_green)
                card.setStatusText(dailyNotesChild.numComments.toString(), ImageUtils.getThemeColor(card, R.attr._LAC_status_text_background))
            }
        }

        val subTitleFirst = context.getString(R.string.ps_children_dailyNotes_overview_item_viewed)
        val spannedViewedVal = SpannableString(status)
        // The colour span covers the whole status string, so the entire yes, no or n/a word is
        // tinted.
        spannedViewedVal.setSpan(ForegroundColorSpan(color), 0, status.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)


        //handle dialog info
        val notes = context.getString(R.string.dailyNotes_overview_item_total_android,
                dailyNotesChild.numMonthNotes.toString(),
                dailyNotesChild.numNotes.toString()
        )

        // The rows appear in this order in the info built for the callbacks; the viewed row reuses
        // the status text and colour chosen above.
        val cardInfo = arrayListOf<TitleValuePair>()
        cardInfo.add(TitleValuePair(R.string.ps_children_dailyNotes_overview_item_viewed, status, color))
        cardInfo.add(TitleValuePair(R.string.ps_children_dailyNotes_overview_item_notes, notes))
        cardInfo.add(TitleValuePair(R.string.ps_children_dailyNotes_overview_item_comments, dailyNotesChild.numComments.toString()))
        // This one instance is shared by all three callbacks below, so each receives the same data
        // from this bind.
        val card_info = CardInfo(name, cardInfo, dailyNotesChild.child_image)


        //fill card with data
        card.loadAvatar(dailyNotesChild.child_image)
        card.setTitle(name)
        // TextUtils.concat keeps the colour span on the status part while the prefix stays
        // unstyled.
        card.setSubTitle(TextUtils.concat(subTitleFirst, " ", spannedViewedVal))

        card.setCardStatus(cardStatus)

        // All three listeners are set again on every bind, so a recycled holder calls back with
        // this item's child. Each call passes 0 as the last argument.
        card.setCardListener {listener.onLACButton1Clicked(dailyNotesChild, card_info, 0)}
        holder.btnMenu.setOnClickListener {listener.onLACMenuClicked(dailyNotesChild, card_info, 0)}
        holder.setListener(holder.swipeBtn1) {listener.onSwipeBtn1Clicked(dailyNotesChild, card_info, 0)}
    }


    override fun filter(constraint: String?): Boolean {

        // A null or empty constraint matches every item.
        return if (constraint.isNullOrEmpty()) {
            true
        } else {
            //split filter text from filter status
            val list = constraint!!.split("&filter_by:")
            val filterText = list[0]
            var filterByStatus = 0
            if (list.size == 2) {
                // A non-numeric suffix makes toInt throw. If the marker appears more than once,
                // the list has more than two parts and filterByStatus stays 0.
                filterByStatus = list[1].toInt()
            }

            // title is lowercased but filterText is used as given, so the filter text must already
            // be lowercase to match.
            var include = (filterText.isEmpty() || (!title.isNullOrEmpty() && title!!.toLowerCase().contains(filterText)))

            // The parsed number is compared with the resource id itself. This extra condition is
            // the same unread test used for the red label in bindViewHolder.
            if (R.string.filter_unreadComments == filterByStatus) {
                include = include &&(dailyNotesChild.numComments > 0 && dailyNotesChild.numComments > dailyNotesChild.viewed)
            }
            include
        }
    }

    override fun toString(): String {
        return "PrivateMsgOverviewItem[" + super.toString() + "]"
    }

    companion object {

        /**
         * Every name comparison ignores case, so "anna" and "Anna" compare as equal. Any sorting
         * type not listed falls back to first name ascending.
         */
        fun getComparator(sortingType: SortingType): Comparator<DailyNotesOverviewSecondItem> {
            return when(sortingType.id) {
                // Ascending age compares item2 against item1, so the youngest come first when a
                // larger value in millis means younger.
                R.string.helper_ageAsc -> Comparator { item1: DailyNotesOverviewSecondItem, item2: DailyNotesOverviewSecondItem ->
                    DateUtils.getAgeInMillis(item2.dailyNotesChild.birth).compareTo(DateUtils.getAgeInMillis(item1.dailyNotesChild.birth))
                }

                R.string.helper_ageDesc -> Comparator { item1: DailyNotesOverviewSecondItem, item2: DailyNotesOverviewSecondItem ->
                    DateUtils.getAgeInMillis(item1.dailyNotesChild.birth).compareTo(DateUtils.getAgeInMillis(item2.dailyNotesChild.birth))
                }

                R.string.helper_firstNameAsc -> Comparator { item1: DailyNotesOverviewSecondItem, item2: DailyNotesOverviewSecondItem ->
                    (item1.dailyNotesChild.first_name).compareTo(item2.dailyNotesChild.first_name, true)
                }

                // Swapping item1 and item2 reverses the order instead of negating the result.
                R.string.helper_firstNameDesc -> Comparator { item1: DailyNotesOverviewSecondItem, item2: DailyNotesOverviewSecondItem ->
                    (item2.dailyNotesChild.first_name).compareTo(item1.dailyNotesChild.first_name, true)
                }

                R.string.helper_lastNameAsc -> Comparator { item1: DailyNotesOverviewSecondItem, item2: DailyNotesOverviewSecondItem ->
                    (item1.dailyNotesChild.last_name).compareTo(item2.dailyNotesChild.last_name, true)
                }

                R.string.helper_lastNameDesc -> Comparator { item1: DailyNotesOverviewSecondItem, item2: DailyNotesOverviewSecondItem ->
                    (item2.dailyNotesChild.last_name).compareTo(item1.dailyNotesChild.last_name, true)
                }

                //empty String is first
                else -> Comparator { item1: DailyNotesOverviewSecondItem, item2: DailyNotesOverviewSecondItem ->
                    (item1.dailyNotesChild.first_name).compareTo(item2.dailyNotesChild.first_name, true)
                }
            }
        }
    }
}
