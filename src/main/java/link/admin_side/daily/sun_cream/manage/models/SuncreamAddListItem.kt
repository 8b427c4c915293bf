/*
 * Binds one sun cream application record into a card that shows its time and its note, and each
 * falls back to the n_a string when empty. The view holder adds the card's rows once, when it is
 * created, and bindViewHolder only fills their text and sets up the two action buttons. Edit and
 * delete clicks go to listeners the caller supplies. The record is set as the button's tag, so one
 * shared listener can read which record was pressed from the clicked view. The item also keeps
 * whatever section header the adapter assigns to it.
 */
package link.admin_side.daily.sun_cream.manage.models

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IFilterable
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.flexibleadapter.items.ISectionable

import link.admin_side.daily.sun_cream.data.SuncreamApplication
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.TotalApp
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.ui.view.TitleValueActionButton
import link.general.ui.view.ViewCard

class SuncreamAddListItem (private val context: Context, private val timeAdded: String,
                           val item: SuncreamApplication,
                           private val onEditClickListener: View.OnClickListener,
                           private val onDeleteClickListener: View.OnClickListener) :
        AbstractItem<SuncreamAddListItem.SuncreamAddListItemViewHolder> ("") ,
        ISectionable<SuncreamAddListItem.SuncreamAddListItemViewHolder, IHeader<*>>, IFilterable<String> {

    /**
     * Resolved once per item at construction and shown in place of an empty time or note.
     */
    private val noInfo = context.getString(R.string.n_a)
    private var header: IHeader<*>? = null

    override fun getHeader (): IHeader<*>? = header
    override fun setHeader (header: IHeader<*>) { this.header = header }
    override fun createViewHolder (view: View, adapter: FlexibleAdapter<IFlexible<*>>): SuncreamAddListItemViewHolder {
        return SuncreamAddListItemViewHolder(view, adapter)
    }
    override fun getLayoutRes (): Int = R.layout.layout_sun_cream_add_list_item

    override fun bindViewHolder (adapter: FlexibleAdapter<IFlexible<*>>, holder: SuncreamAddListItemViewHolder,
                                position: Int, payloads: List<Any>) {
        //time
        holder.tvTime.text = if (TextUtils.isEmpty(timeAdded)) noInfo else timeAdded
        //note
        val note = item.note
        holder.tvNote.text = if (TextUtils.isEmpty(note)) noInfo else note
        //buttons
        if (TotalApp.isParent() && !TotalApp.isSameUserId(item.userId)) {
            holder.btnEdit.hide()
            holder.btnDelete.hide()
        } else {
            holder.btnEdit.show()
            holder.btnDelete.hide()
            holder.btnEdit.tag = item
            holder.btnEdit.setOnClickListener { onEditClickListener.onClick(it) }
        }
        // Delete is decided separately here and shown only to non-parent users, whatever the block
        // above did to it.
        if (TotalApp.isParent()) {
            holder.btnDelete.hide()
        } else {
            holder.btnDelete.show()
            holder.btnDelete.visibility = View.VISIBLE
            holder.btnDelete.tag = item
            holder.btnDelete.setOnClickListener { onDeleteClickListener.onClick(it) }
        }
    }

    /**
     * Returns false for every constraint, so this item never passes a text filter.
     */
    override fun filter (constraint: String) = false

    class SuncreamAddListItemViewHolder (view: View, adapter: FlexibleAdapter<*>) :
            BaseFlexibleViewHolder(view, adapter) {
        val card: ViewCard = view.findViewById(R.id.sun_cream_add_item_card)
        val tvTime: TextView = card.addTitleForStringValue(R.string.suncream_add_list_item_time)
        val tvNoteTitle: TextView = card.addSpannedTitle(R.string.suncream_add_list_item_note)
        val tvNote: TextView = card.addSpannedText("")
        val btnEdit: TitleValueActionButton = card.actionButtons.button1View
        val btnDelete: TitleValueActionButton = card.actionButtons.button2View
    }
}
