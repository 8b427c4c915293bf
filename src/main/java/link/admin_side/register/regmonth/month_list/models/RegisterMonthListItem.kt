/*
 * Models one month row in the register month list, shown on a left-avatar card and placed under a
 * section header by the flexible adapter. Binding builds a CardInfo tagged with this item and
 * wires clicks to the CardButtonsListener, keyed by monthIndex. Which callback fires, and whether
 * a status is shown, depends on isParent. Filtering checks the item title.
 */
package link.admin_side.register.regmonth.month_list.models

import android.view.View

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IFilterable
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.flexibleadapter.items.ISectionable

import java.util.ArrayList
import java.util.List

import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.models.CardInfo
import link.general.models.Status
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.ui.interfaces.CardButtonsListener
import link.general.ui.view.LeftAvatarCard
import link.general.utils.TextUtils

class RegisterMonthListItem(
        id: String,
        val monthIndex: Int,
        val monthName: String,
        val monthData: String?,
        val isParent: Boolean,
        val listener: CardButtonsListener<Int>
) : AbstractItem<RegisterMonthListItem.RegisterViewHolder>(id), IFilterable<String>, ISectionable<RegisterMonthListItem.RegisterViewHolder, IHeader<*>> {

    /**
     * Section header assigned by the adapter through setHeader; it stays null until assigned.
     */
    private var header: IHeader<*>? = null

    override fun getHeader(): IHeader<*>? {
        return header
    }

    override fun setHeader(header: IHeader<*>?) {
        this.header = header
    }

    class RegisterViewHolder(view: View, adapter: FlexibleAdapter<*>) : BaseFlexibleViewHolder(view, adapter) {
        val card: LeftAvatarCard = view.findViewById(R.id.notes_view_card)

        /**
         * The card's first button, used as the menu button or the chevron depending on isParent.
         */
        val btnMenu = card.button1View
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): RegisterViewHolder {
        return RegisterViewHolder(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: RegisterViewHolder, position: Int, payloads: MutableList<*>?) {

        holder.card.setLeftImageIcon(R.drawable.ic_register)
        holder.card.title = monthName

        // Starts with an empty value list; the tag lets the listener get back to this item.
        val cardInfo = CardInfo(monthName, ArrayList<TitleValuePair>(), R.drawable.ic_register)
        cardInfo.tag = this

        // Non-parent rows get a menu button and a status: null or empty monthData gives alert, and
        // any other text, such as "x", gives allOk.
        if (!isParent) {
            holder.card.setButton1Icon(R.drawable.ic_menu)
            holder.card.setCardStatus(if (TextUtils.isEmpty(monthData)) Status.alert else Status.allOk)
            holder.btnMenu.setOnClickListener {
                listener.onLACMenuClicked(monthIndex, cardInfo, position)
            }
        } else {
            // Parent rows show a chevron and send both a card tap and a button tap to
            // onLACButton1Clicked, with no status set.
            holder.card.setButton1Icon(R.drawable.ic_chevron_right_new)
            holder.card.setCardListener {
                listener.onLACButton1Clicked(monthIndex, cardInfo, position)
            }
            holder.btnMenu.setOnClickListener {
                listener.onLACButton1Clicked(monthIndex, cardInfo, position)
            }
        }

    }

    override fun filter(constraint: String): Boolean {
        // A null title never matches; otherwise the title is lowercased and trimmed before the
        // contains check.
        return title?.toLowerCase()?.trim { it <= ' ' }?.contains(constraint) ?: false
    }

    override fun toString(): String {
        return "NoteViewItem[" + super.toString() + "]"
    }

    override fun getBubbleText(position: Int): String {
        return "no_bottom_margin_item"
    }

    override fun getLayoutRes(): Int {
        return R.layout.list_item_left_avatar_card
    }

}
