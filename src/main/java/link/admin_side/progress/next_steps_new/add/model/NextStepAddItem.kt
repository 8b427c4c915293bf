/*
 * Renders the editable body of one next step beneath its NextStepExpandableItem header, binding a
 * description field and a date field to that header's model rather than to a model of its own.
 * Description edits are written back to header.model when the field loses focus. The date field
 * and the same model are handed to DateUtils' dialog. The header, this item and the activity
 * therefore all work on one shared NextStepEditModel instance.
 */
package link.admin_side.progress.next_steps_new.add.model

import android.view.View

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import link.admin_side.galleries.models.AbstractItem
import link.admin_side.progress.next_steps_new.add.NextStepAddActivity
import link.admin_side.progress.next_steps_new.data.NextStepEditModel
import link.babysdays.R
import link.general.models.BaseChild
import link.general.progress_aol.models.AOLObject
import link.general.ui.TextInputField
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.utils.DateFormat
import link.general.utils.DateUtils

class NextStepAddItem(
    id: String,
    val header: NextStepExpandableItem,
    val activity: NextStepAddActivity,
    val child: BaseChild<*>,
    val aolObject: AOLObject?,
    val isSample: Boolean
) : AbstractItem<NextStepAddItem.NextStepCreateItemVH>(id) {

    var nextStep: NextStepEditModel? = null

    override fun getLayoutRes(): Int {
        return R.layout.progress_step_create_item
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>?): NextStepCreateItemVH {
        return NextStepCreateItemVH(view, adapter)
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: NextStepCreateItemVH,
        position: Int,
        payloads: MutableList<Any?>
    ) {
        val context = holder.contentView.context
        // Sample mode with EYOS entries shows the description with every "childsname" replaced by
        // the child's first name. Without entries it falls back to the plain display used outside
        // sample mode.
        if (isSample) {
            if (!header.model.eyos.isNullOrEmpty()) {

                // In sample mode the first EYOS sample text is copied into an empty model description
                // before display, so the saved description keeps the "childsname" placeholder while only
                // the field shows the child's first name.
                if (header.model.description.isNullOrEmpty())
                    header.model.description = header.model.eyos[0].sampleNextStep

                // The replacement changes only the displayed text. The model still holds the
                // placeholder until the field loses focus, when the shown text is written back.
                holder.descriptionEdt.text =
                    header.model.description?.replace("childsname", child.firstName)
            } else {
                // A null or empty description shows as an empty string. Otherwise the text is
                // capitalized and then trimmed.
                holder.descriptionEdt.setText(header.model.description?.run {
                    if(isNotEmpty()) this.capitalize().trim() else ""
                }?:"")
            }
        } else
            holder.descriptionEdt.setText(header.model.description?.run {
                if(isNotEmpty()) this.capitalize().trim() else ""
            }?:"")

        // The model is updated only on focus loss, not on each keystroke. A rebind before that
        // point redraws the field from the old model value.
        holder.descriptionEdt.setFocusLostListener(object : TextInputField.FocusListener {
            override fun onFocusLost(view: TextInputField) {
                header.model.description= view.text.toString()
            }

        })



        // The unformatted model date is kept as the edit field's tag, while the visible text is
        // that date formatted by DateFormat.
        holder.dateEdt.editField.tag = header.model.date
        holder.dateEdt.text = DateFormat(header.model.date).getCurrentDateFormat()
        // Tapping the field opens the date dialog instead of allowing typing. The dialog receives
        // the activity, this edit field and the shared model.
        holder.dateEdt.setPickerMode(View.OnClickListener {
            DateUtils.showDateDialogFormat(activity, holder.dateEdt.editField, header.model)
        })
    }

    override fun toString(): String {
        return "NextStepAddItem[" + super.toString() + "]"
    }

    class NextStepCreateItemVH(
        view: View, adapter: FlexibleAdapter<*>?
    ) : BaseFlexibleViewHolder(view, adapter) {
        val descriptionEdt: TextInputField = view.findViewById(R.id.edtNsDesc)
        val dateEdt: TextInputField = view.findViewById(R.id.edtNsDate)

        init {
            // Only the description is marked required; the date field is left optional.
            descriptionEdt.required = true
        }
    }
}
