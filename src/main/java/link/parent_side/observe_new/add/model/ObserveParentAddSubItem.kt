package link.parent_side.observe_new.add.model

import android.view.View

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.TextInputField
import link.general.ui.adapter.BaseExpandableViewHolder
import link.parent_side.observe_new.add.ObserveParentAddItemListener
import link.parent_side.observe_new.add.ParentObservationModel.ProgressModelItem

/**
 * Child row that edits one observation's type and text inside its group. On bind, the holder
 * receives the observation, and its setter fills both fields. Text typed into the content field is
 * written back into that same observation object when the field loses focus, so edits live in the
 * model rather than the view. The type field cannot be typed into and sends taps to the listener
 * instead.
 */
class ObserveParentAddSubItem(
    id: String,
    val observation: ProgressModelItem,
    val listener: ObserveParentAddItemListener) :
    AbstractItem<ObserveParentAddSubItem.ObserveParentAddSubItemViewHolder>(id) {

    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<IFlexible<*>>): ObserveParentAddSubItemViewHolder {
        return ObserveParentAddSubItemViewHolder(view, adapter, listener)
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: ObserveParentAddSubItemViewHolder, position: Int, payloads: List<Any>?) {

        // Assigning the observation triggers the holder's setter, which refreshes both fields.
        holder.observation = observation
        holder.itemPosition = position
    }

    override fun getLayoutRes(): Int {
        return R.layout.progress_parent_observe_item
    }

    class ObserveParentAddSubItemViewHolder(
        view: View, adapter: FlexibleAdapter<*>,
        val listener: ObserveParentAddItemListener) :
        BaseExpandableViewHolder(view, adapter) {

        var itemPosition = 0
        var observation: ProgressModelItem? = null
        set(value) {
            field = value
            // capitalize upper-cases only the first character, so "note" becomes "Note"; a null
            // type leaves the field's text null.
            type.setText(value?.type?.capitalize())
            content.setText(value?.text)
        }

        val type = view.findViewById<TextInputField>(R.id.observation_type_edit_text)
        val content = view.findViewById<TextInputField>(R.id.observation_content_edit_text)

        init {
            content.setFocusLostListener(object : TextInputField.FocusListener {
                override fun onFocusLost(view: TextInputField) {
                    // Writes into whichever observation is bound when focus is lost, changing the
                    // shared model object directly.
                    observation?.text = view.text.toString()
                }
            })
            // Turning off focus keeps the keyboard from opening, so the type can only change
            // through the picker callback below.
            type.editText.setFocusable(false)
            // The lambda reads itemPosition and observation at tap time, so it uses the latest
            // bind.
            type.setPickerMode { listener.onTypeClicked(itemPosition, observation) }
        }
    }
}
