/*
 * Models one month row in the register year list on a left-avatar card. Binding builds the title
 * from the month and year of its RegisterMonthItem. It sets the status and swipe buttons by
 * isParent and by whether the item id is zero. Card, menu and swipe taps go to the
 * SwipeCardButtonsListener with the month item and a CardInfo.
 */
package link.admin_side.register.regmonth.month_list.models

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import java.util.ArrayList
import java.util.List

import link.admin_side.register.regmonth.month_list.data.RegisterMonthItem
import link.babysdays.R
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.models.Status
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.utils.DateTimeFormatter

class RegisterYearListItem(
        id: String,
        val monthItem: RegisterMonthItem,
        val isParent: Boolean,
        val listener: SwipeCardButtonsListener<RegisterMonthItem>
) : BaseLeftAvatarCardListItem(id) {

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: BaseCardViewHolder, position: Int, payloads: MutableList<*>?) {

        // The month is passed minus one, with day 1, so month 3 is passed as 2.
        val monthName = DateTimeFormatter.getMonthFullYearFormatted(1, monthItem.month - 1, monthItem.year)

        holder.card.setLeftImageIcon(R.drawable.ic_register)
        holder.card.title = monthName

        //Adding card values
        val cardInfo = CardInfo(monthName, ArrayList<TitleValuePair>(), R.drawable.ic_register)
        // Tagged with the view holder rather than the item.
        cardInfo.tag = holder

        //Setting card status
        holder.card.setCardStatus(if (monthItem.id == 0L) Status.alert else Status.allOk)
        holder.card.setCardListener {
            listener.onLACButton1Clicked(monthItem, cardInfo, position)
        }
        //Setting card buttons
        holder.btnMenu.setOnClickListener {
            listener.onLACMenuClicked(monthItem, cardInfo, position)
        }

        // Parent rows show the view icon; otherwise a nonzero id shows edit and an id of 0 shows
        // the register icon.
        val swipeBtn1Icon = if (isParent) {
            BottomSheetDialogItem.view.iconRes
        } else {
            if (monthItem.id != 0L) {R.drawable.ic_edit} else { R.drawable.ic_register}
        }
        holder.setListener(holder.swipeBtn1, swipeBtn1Icon) {listener.onSwipeBtn1Clicked(monthItem, cardInfo, position)}

        // The delete swipe gets no callback for parent rows or for id 0; only other rows call
        // onSwipeBtnDelClicked.
        if (isParent || monthItem.id == 0L) holder.setListener(holder.swipeBtnDel, null) else holder.setListener(holder.swipeBtnDel) { listener.onSwipeBtnDelClicked(monthItem, cardInfo, position) }


    }

    override fun filter(constraint: String?): Boolean {
        // A null or empty constraint matches every item.
        if (constraint == null || constraint.length == 0) return true
        return if (title != null && title.toLowerCase().trim().contains(constraint)) true else false

    }

}
