/*
 * Shows one toileting record as a card row in a FlexibleAdapter list, with edit and delete buttons
 * that call the lambdas passed in at construction. The view holder builds the card's rows once,
 * and bindViewHolder fills them from the record and sets the listeners on every bind. The isParent
 * flag decides which buttons appear: staff get both, while a parent gets edit only, and only on
 * records whose userId matches TotalApp.AID. The item also implements IHeader, so the adapter can
 * treat it as a header.
 */
package link.admin_side.daily.nappies.manage.model

import android.view.View
import android.widget.TextView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IHeader
import link.admin_side.daily.nappies.data.NappyChildrenItems.NappyChildrenItem.ToiletingItem
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.TotalApp
import link.general.ui.adapter.BaseExpandableViewHolder
import link.general.ui.view.TitleValueActionButton
import link.general.ui.view.TitleValueActionButtons
import link.general.ui.view.ViewCard
import org.apache.commons.lang3.StringUtils

class NappiesChildrenAddItem(
        id: String,
        private val isParent: Boolean,
        private val onBtnEditClick: (item: ToiletingItem) -> Unit,
        private val onBtnDeleteClick: (item: ToiletingItem, position: Int) -> Unit,
        private val toiletingItem: ToiletingItem
) : AbstractItem<NappiesChildrenAddItem.NappiesChildrenAddItemViewHolder>(id),
    IHeader<NappiesChildrenAddItem.NappiesChildrenAddItemViewHolder> {

    /**
     * Kotlin runs property initialisers and init blocks in declaration order, so card must stay
     * declared above the init block that adds rows to it.
     */
    class NappiesChildrenAddItemViewHolder(
            view: View,
            adapter: FlexibleAdapter<*>
        ) :
            BaseExpandableViewHolder(
                view,
                adapter
            ) {
        val card: ViewCard = view.findViewById(R.id.nappies_add_item_card)

        val txtTime: TextView
        val txtType: TextView
        val txtNote: TextView

        private val twoButtons: TitleValueActionButtons
        val btnEdit: TitleValueActionButton
        val btnDelete: TitleValueActionButton

        init {
            // Each row starts with the n_a placeholder until bindViewHolder fills it.
            txtTime = card.addTitleAndValue(R.string.dailyNotes_bottles_add_time, R.string.n_a)
            txtType = card.addTitleAndValue(R.string.dailyNotes_toileting_add_type, R.string.n_a)
            txtNote = card.addSpannedText("")

            // By these assignments, the first action button acts as edit and the second as delete.
            twoButtons = card.actionButtons
            btnEdit = twoButtons.button1View
            btnDelete = twoButtons.button2View
        }
    }


    /**
     * The holder finds its card by nappies_add_item_card, so this layout must contain that id.
     */
    override fun getLayoutRes(): Int = R.layout.nappies_add_item

    override fun createViewHolder(
            view: View,
            adapter: FlexibleAdapter<IFlexible<*>>
        ): NappiesChildrenAddItemViewHolder {
        return NappiesChildrenAddItemViewHolder(view, adapter)
    }

    override fun bindViewHolder(
            adapter: FlexibleAdapter<IFlexible<*>>,
            holder: NappiesChildrenAddItemViewHolder?,
            position: Int,
            payloads: MutableList<Any>
    ) {
        holder?.let {
            val applicationContext = it.contentView.context
            it.card.tag = toiletingItem
            // A null or empty note shows the placeholder instead; for example, "" shows n_a, while
            // "wet" shows "wet".
            var noteText: String = applicationContext.getString(R.string.n_a)

            it.txtTime.setText(toiletingItem.time)
            // Only the first character is upper-cased, so "wet" becomes "Wet" and "WET" stays
            // "WET".
            it.txtType.text = StringUtils.capitalize(toiletingItem.type)
            val note = toiletingItem.note
            if (note?.isNotEmpty() == true)
                noteText = note
            it.txtNote.setText(noteText)

            // set button click listeners
            val viewHolder = it
            it.btnEdit.setOnClickListener() { onBtnEditClick.invoke(toiletingItem) }
            // The delete listener reads the current adapter position when clicked, so it stays
            // correct if rows move without a rebind.
            if(!isParent)
                it.btnDelete.setOnClickListener() { onBtnDeleteClick.invoke(toiletingItem, viewHolder.adapterPosition) }
            else {
                // parent can't delete items, only edit, and only edit his own items

                it.btnDelete.hide()
                // Holders are recycled, so edit is made visible again before the owner check;
                // otherwise a row reused from another user's record would keep edit hidden.
                it.btnEdit.visibility = View.VISIBLE
                if(toiletingItem.userId != TotalApp.AID)
                    it.btnEdit.hide()
            }
        }
    }

}
