/*
 * Renders one bottle-feed record as a card row in a FlexibleAdapter list and routes its edit and
 * delete buttons to callbacks supplied by the owner. The holder builds the card rows once, and
 * each bind fills them from the record. In parent mode delete is hidden, and edit stays only on
 * records whose added_by matches TotalApp.AID.
 */
package link.admin_side.daily.bottles.manage.model

import android.view.View
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IHeader
import link.admin_side.daily.bottles.data.BottlesCalendarObject
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.TotalApp
import link.general.ui.adapter.BaseExpandableViewHolder
import link.general.ui.view.ViewCard

class BottlesAddItem(
    id: String?,
    private val isParentMode: Boolean,
    private val onBtnEditBottleItemClicked: ((id: String, note: String) -> Unit),
    private val onBtnDeleteBottleItemClicked: ((id: String, time: String, drank: String, position: Int) -> Unit),
    private val bottleValue: BottlesCalendarObject.BottlesCalendar.BottlesDate.BottlesValue
) : AbstractItem<BottlesAddItem.BottlesAddItemVH>(id), IHeader<BottlesAddItem.BottlesAddItemVH> {

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>?): BottlesAddItemVH {
        return BottlesAddItemVH(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>?, holder: BottlesAddItemVH?, position: Int, payloads: MutableList<Any>?) {
        holder?.apply {
            val c = contentView.context
            // Stores the bound record on the row view, replaced on each rebind.
            itemView.tag = bottleValue
            val na = c.resources.getString(R.string.n_a)
            // Null and empty fields both fall back to the n_a resource text, so no row is left
            // blank.
            val time = if (bottleValue.time.isNullOrEmpty()) na else bottleValue.time
            val drank = if (bottleValue.sizes.isNullOrEmpty()) na else bottleValue.sizes
            val note = if (bottleValue.note.isNullOrEmpty()) na else bottleValue.note
            this.time.text = time
            this.drank.text = drank
            this.note.text = note

            flEdit.setOnClickListener {
                // The edit callback receives the record's raw note, not the n_a substitute shown
                // on screen.
                onBtnEditBottleItemClicked.invoke(bottleValue.id, bottleValue.note)
            }

            if (!isParentMode) {
                flDelete.setOnClickListener {
                    // layoutPosition is read at click time, giving the row's current position
                    // rather than its position when it was bound.
                    onBtnDeleteBottleItemClicked.invoke(bottleValue.id, bottleValue.time, bottleValue.sizes, layoutPosition)
                }
            } else {
                flDelete.hide()
                // in parent mode only the parent's own records stay editable
                if (bottleValue.added_by != TotalApp.AID)
                    // The other branch sets edit visible explicitly because a recycled holder may
                    // still be hidden from an earlier record.
                    flEdit.hide()
                else
                    flEdit.visibility = View.VISIBLE
            }
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_bottle_add_item
    }

    /**
     * Rows are added in the constructor, so each holder creates them once and binding only changes
     * their text.
     */
    class BottlesAddItemVH(view: View, adapter: FlexibleAdapter<*>?) : BaseExpandableViewHolder(view, adapter) {
        val card = view.findViewById(R.id.bottle_add_item_card) as ViewCard
        val time = card.addTitleAndValue(R.string.dailyNotes_bottles_add_time, "")
        val drank = card.addTitleAndValue(R.string.dailyNotes_bottles_add_drank, "")
        val noteTitle = card.addSpannedTitle(R.string.application_note)
        val note = card.addSpannedText("")
        val flEdit = card.actionButtons.button1View
        val flDelete = card.actionButtons.button2View

    }
}
