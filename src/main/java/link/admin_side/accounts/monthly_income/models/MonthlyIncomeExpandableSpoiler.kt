/*
 * Renders a room's header row in the expandable monthly income list. The title is filled with the
 * room title and the active children count. A checkbox appears only while `getIsSelectionMode()`
 * returns true. `isFunding` decides whether the box mirrors the room's funded or invoice selection
 * flag. A click flips that flag, pushes the new value down to the invoice or funding records of
 * the room's sub-items, and then tells `listener`.
 */
package link.admin_side.accounts.monthly_income.models

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.admin_side.accounts.monthly_income.SpoilerCheckboxListener
import link.admin_side.accounts.monthly_income.data.IncomeRoom
import link.babysdays.R
import link.general.ui.adapter.ExpandableRoomItem

class MonthlyIncomeExpandableSpoiler(
    id: String,
    private val room: IncomeRoom,
    private val activeChildrenCount: Int,
    private val isFunding: Boolean,
    private val getIsSelectionMode: () -> Boolean,
    private val listener: SpoilerCheckboxListener
) :
    ExpandableRoomItem(
        id,
        room.image,
        room.id
    ) {

    private var isChecked: Boolean = false

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: RoomExpandableViewHolder,
        position: Int,
        payloads: MutableList<*>
    ) {
        super.bindViewHolder(adapter, holder, position, payloads)

        holder.let {
            it.spoiler.text = it.contentView.context.getString(
                R.string.room_title_android,
                title,
                activeChildrenCount
            )

            val checkBoxView = it.spoiler.getCheckBoxView()
            it.spoiler.showHideCheckBox(getIsSelectionMode())
            // Each bind reloads `isChecked` from the room, so the field holds state only between
            // binds. A null flag counts as unchecked.
            isChecked = if (isFunding) room.isSelectedFunded ?: false else room.isSelectedInvoices ?: false
            checkBoxView.isChecked = isChecked

            checkBoxView.setOnClickListener {
                isChecked = !isChecked
                checkBoxView.isChecked = isChecked

                if (isFunding) room.isSelectedFunded = isChecked else room.isSelectedInvoices = isChecked

                // Sub-items of other types are left alone. A sub-item whose record is null is
                // skipped by the safe call.
                subItems?.forEach {
                    if (it is MonthlyIncomeInvoiceItem) it.invoice?.isSelected = isChecked
                    else if (it is MonthlyIncomeFundingItem) it.funding?.isSelected = isChecked
                }

                listener.onCheckedChanged(isChecked)
            }
        }
    }
}
