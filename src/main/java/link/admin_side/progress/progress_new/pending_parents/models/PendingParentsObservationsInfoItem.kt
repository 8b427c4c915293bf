/*
 * Binds an editable date, type and text row for one pending parent observation, reading from and
 * writing back to the progressModelItem of the header it belongs to. Each bind fills the three
 * fields from that model and hands date and type taps to the two listeners passed in by the owner.
 * It also copies typed text back into the model when the text field loses focus.
 */
package link.admin_side.progress.progress_new.pending_parents.models

import android.view.View

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.TextInputField
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.utils.DateFormat
import link.general.utils.DateUtils
import link.parent_side.observe_new.add.ParentObservationModel

import org.apache.commons.lang3.StringUtils

/**
 * The item keeps no state of its own, so everything shown comes from header.progressModelItem on
 * each bind. The string given to the parent is built from header.id; for example, id 7 gives
 * 7/PendingParentsObservationsInfoItem/0.
 */
class PendingParentsObservationsInfoItem(private val header: PendingParentsObservationsExpandable,
                                         private val datePickerListener: (id: String, picker: TextInputField) -> Unit,
                                         private val typePickerListener: (item: ParentObservationModel.ProgressModelItem, picker: TextInputField) -> Unit)
    : AbstractItem<PendingParentsObservationsInfoItem.PendingObservationsInfoItemVH>("${header.id}/PendingParentsObservationsInfoItem/0") {

    override fun getLayoutRes(): Int {
        return R.layout.progress_parents_pending_obs_info_item
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>?): PendingObservationsInfoItemVH {
        return PendingObservationsInfoItemVH(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: PendingObservationsInfoItemVH,
                                position: Int, payloads: MutableList<Any>) {
        // Set date picker
        if (header.progressModelItem.createdAt != null) {
            // A stored ISO date is parsed and shown in the current display format, while the tag
            // holds the unformatted createdAt value, so the field's text and tag carry different
            // forms of the same date.
            holder.datePicker.setText(DateFormat(DateUtils.getDateFromISO(header.progressModelItem.createdAt!!))
                .getCurrentDateFormat())
            holder.datePicker.setTag(header.progressModelItem.createdAt)
        } else {
            // Set current date when no date is selected
            holder.datePicker.setText(DateFormat(DateUtils.getCurrDate())
                .getCurrentDateFormat())
            // With no createdAt, only the field shows today's date; the model's createdAt stays
            // null here, and the tag gets whatever DateUtils.getCurrDate returns rather than an
            // ISO string.
            holder.datePicker.setTag(DateUtils.getCurrDate())
        }

        // Set date picker click listener
        holder.datePicker.setPickerMode { datePickerListener.invoke(header.id, holder.datePicker) }
        // Set type picker
        holder.typePicker.setTag(header.progressModelItem.type)
        // The tag keeps the raw type while the text shows it with the first letter upper-cased;
        // StringUtils.capitalize returns null for a null type and leaves an empty one empty.
        holder.typePicker.setText(StringUtils.capitalize(header.progressModelItem.type))
        // Set type picker click listener
        holder.typePicker.setPickerMode { typePickerListener.invoke(header.progressModelItem, holder.typePicker) }
        // Set text
        holder.editText.setText(header.progressModelItem.text)
        // Set focus lost listener
        holder.editText.setFocusLostListener(object : TextInputField.FocusListener {
            // Typed text reaches the model only when focus leaves the field, so code reading
            // progressModelItem.text while the field still has focus sees the older value.
            override fun onFocusLost(view: TextInputField) {
                header.progressModelItem.text = holder.editText.getText().toString()
            }
        })
    }

    /**
     * Looks up the three input fields once per inflated view, so every rebind reuses the same
     * references.
     */
    class PendingObservationsInfoItemVH(view: View, adapter: FlexibleAdapter<*>?)
        : BaseFlexibleViewHolder(view, adapter) {

        // Date picker
        val datePicker: TextInputField = view.findViewById(R.id.progress_pend_item_new_date_picker)
        // Type picker
        val typePicker: TextInputField = view.findViewById(R.id.progress_pend_item_new_type_picker)
        // Edit obs
        val editText: TextInputField = view.findViewById(R.id.progress_pend_item_new_edit_obs)
    }

    override fun toString(): String {
        return "PendingObservationsItem[${super.toString()}]"
    }
}
