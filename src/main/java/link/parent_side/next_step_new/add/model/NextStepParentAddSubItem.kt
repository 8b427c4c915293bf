/*
 * Child row under a next step that shows the step's text in an editable field. When the field
 * loses focus, it writes the field's text back into that same NextStepsPending object, so the
 * shared list holds the parent's edits.
 */
package link.parent_side.next_step_new.add.model

import android.view.View
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.admin_side.galleries.models.AbstractItem
import link.admin_side.progress.next_steps_new.data.NextStepPendingModel
import link.babysdays.R
import link.general.ui.TextInputField
import link.general.ui.adapter.BaseExpandableViewHolder

class NextStepParentAddSubItem(
        id: String,
        private val nextStep: NextStepPendingModel.NextStepsPending
) : AbstractItem<NextStepParentAddSubItem.NextStepParentAddSubItemViewHolder>(id) {

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): NextStepParentAddSubItemViewHolder =
            NextStepParentAddSubItemViewHolder(view, adapter)

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: NextStepParentAddSubItemViewHolder, position: Int, payloads: MutableList<Any>?) {
        // The holder is pointed at this step on every bind, so that after recycling the focus
        // listener writes into the step now shown.
        holder.nextStep = nextStep
        holder.textInputField.setText(nextStep.text)
    }

    override fun getLayoutRes(): Int =
            R.layout.ns_parent_add_subitem

    class NextStepParentAddSubItemViewHolder(view: View, adapter: FlexibleAdapter<*>)
        : BaseExpandableViewHolder(view, adapter) {
        val textInputField: TextInputField = view.findViewById(R.id.ns_edit_text)
        /**
         * This stays null until the first bind, so losing focus before then changes nothing.
         */
        var nextStep: NextStepPendingModel.NextStepsPending? = null

        init {
            textInputField.setFocusLostListener(object : TextInputField.FocusListener {
                override fun onFocusLost(view: TextInputField) {
                    // Typed text is stored only when focus leaves the field, by changing the model
                    // object in place.
                    nextStep?.text = view.text.toString()
                }
            })
        }
    }
}
