/*
 * Binds the info row of a pending-observation entry: a pending checkbox, date and type pickers,
 * the observation text and a child selector. Each of these reads from and writes to the header's
 * shared progressModelItem. Picker taps go to the date and type callbacks given to the
 * constructor, while the child card starts ChildrenSelectActivity for a result. Each bind first
 * settles the checkbox from the admin progress options, because the pending flag also decides
 * whether the child selector title carries a trailing '*'.
 */
package link.admin_side.progress.pending_observation_new.manage.models

import android.content.Intent
import android.view.View
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import java.io.Serializable
import link.admin_side.galleries.models.AbstractItem
import link.admin_side.progress.pending_observation_new.data.PendingObservationModel
import link.babysdays.R
import link.general.TotalApp
import link.general.selectors.children.ChildrenSelectActivity
import link.general.ui.TextInputField
import link.general.ui.activity.ActivityNavigateMoxy
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.ui.view.ChildSelectorView
import link.general.ui.view.LeftAvatarCard
import link.general.ui.view.RightCheckboxSpoiler
import link.general.utils.DateFormat
import link.general.utils.DateUtils
import org.apache.commons.lang3.StringUtils

/**
 * The item id is the header id plus a fixed suffix, so it stays the same across rebinds. The
 * shared header model is changed in place by this item.
 */
class PendingObservationsManageInfoItem(private val header: PendingObservationsManageExpandable,
                                        private val datePickerListener: (field: TextInputField, id:String) -> Unit,
                                        private val typePickerListener: (model: PendingObservationModel.ProgressModelItem, typePicker: TextInputField, item: PendingObservationsManageInfoItem) -> Unit
) : AbstractItem<PendingObservationsManageInfoItem.PendingObservationsInfoItemVH>(header.id + "/PendingObservationsManageInfoItem/0") {

    // Placeholder token appended to the observation text for the child's name
    private val CHILD_NAME = "childsname"

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>?): PendingObservationsInfoItemVH {
        return PendingObservationsInfoItemVH(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>,
                                holder: PendingObservationsInfoItemVH,
                                position: Int,
                                payloads: MutableList<Any>) {
        val context = holder.contentView.context
        val progress = TotalApp.optionsAdmin.progress
        // In effect this chain only decides whether the box is enabled. The box is disabled when
        // the options are null or empty or contain "observations", and enabled otherwise, so
        // ["pending"] leaves it enabled. The isChecked values set here are always overwritten by
        // the block that follows.
        if (progress == null || progress.size == 0) {
            holder.cbPending.isChecked = false
            holder.cbPending.checkboxView.isEnabled = false
        } else if (progress.contains("observations") && progress.contains("pending")) {
            holder.cbPending.isChecked = true
            holder.cbPending.checkboxView.isEnabled = false
        } else if (!progress.contains("observations") && !progress.contains("pending")) {
            holder.cbPending.isChecked = false
            holder.cbPending.checkboxView.isEnabled = true
        } else if (progress.contains("observations") && !progress.contains("pending")) {
            holder.cbPending.isChecked = true
            holder.cbPending.checkboxView.isEnabled = false
        } else if (!progress.contains("observations") && progress.contains("pending")) {
            holder.cbPending.isChecked = false
            holder.cbPending.checkboxView.isEnabled = true
        }
        // When the options contain "observations", the entry is forced to pending and the model is
        // updated to match. Otherwise the box mirrors the model's own isPending flag.
        if (progress != null && progress.contains("observations")) {
            holder.cbPending.isChecked = true
            header.progressModelItem.isPending = true
        } else {
            holder.cbPending.isChecked = header.progressModelItem.isPending
        }

        // A click listener is attached only in the enabled case, so only then are taps wired to
        // the model.
        if(holder.cbPending.checkboxView.isEnabled) {
            holder.cbPending.setOnClickListener {
                val checked = holder.cbPending.isChecked
                header.progressModelItem.isPending = checked

                // Rewrites the child selector title in place. Any '*' is stripped and added back
                // only when the entry is not pending, so 'X*' becomes 'X' on checking and back
                // again on unchecking, without a full rebind.
                var str = holder.childSelector.titleTv.text.toString()
                str = str.replace("*", "")
                holder.childSelector.setTitle(str + (if (checked) "" else "*"))

                // Each PendingObservationsManageAolItem under the same header is rebound after the
                // pending flag changes.
                header.subItems.forEach {
                    if (it is PendingObservationsManageAolItem) {
                        adapter.notifyItemChanged(adapter.getGlobalPositionOf(it))
                    }
                }
            }
        }

        // Falls back to the current date when the model has none. The day-month-year form is then
        // written back to the model, so after the first bind the model holds a date even if the
        // picker is never opened. The field shows the display format, while its tag keeps the
        // day-month-year form.
        val dateFormat = if (header.progressModelItem.date != null) {
            DateFormat(DateUtils.getRightDate(header.progressModelItem.date))
        } else {
            DateFormat(DateUtils.getCurrDate())
        }
        holder.datePicker.setText(dateFormat.getCurrentDateFormat())
        holder.datePicker.setTag(dateFormat.getDayMonthYearFormattedDate())
        header.progressModelItem.date = dateFormat.getDayMonthYearFormattedDate()
        holder.datePicker.setPickerMode {
            datePickerListener(holder.datePicker, header.id)
        }

        // The tag keeps the raw type value while the text shows it capitalized, so 'group'
        // displays as 'Group'. The type callback receives the model, the field and this item.
        holder.typePicker.setTag(header.progressModelItem.type)
        holder.typePicker.setText(StringUtils.capitalize(header.progressModelItem.type))
        holder.typePicker.setPickerMode {
            typePickerListener(header.progressModelItem, holder.typePicker, this)
        }

        holder.observationTxt.setText(header.progressModelItem.text)
        // The model's text is updated only when the field loses focus. Text typed without a later
        // focus change is not yet in the model.
        holder.observationTxt.setFocusLostListener(object : TextInputField.FocusListener {
            override fun onFocusLost(view: TextInputField) {
                header.progressModelItem.text = holder.observationTxt.text.toString()
            }
        })

        // Reads the field rather than the model, so unsaved typing is kept. It then appends a
        // space and the placeholder token: 'Played' becomes 'Played childsname', and empty text
        // becomes ' childsname'. notifyItemChanged rebinds this row so the field shows the new
        // model text.
        holder.btnAddChildName.setOnClickListener {
            val txt = holder.observationTxt.text?.toString() ?: ""
            header.progressModelItem.text = "$txt $CHILD_NAME"
            adapter.notifyItemChanged(position)
        }


        val intent = Intent()
        intent.putExtra("selectedChildren", header.progressModelItem.selectedChildrenIds as Serializable?)
        intent.putExtra("selectedChildrenNames", header.progressModelItem.selectedChildrenNames as Serializable?)
        val selectChildren = context.getString(R.string.application_selectChild_toolbar)
        val oneSelectedChild = context.getString(R.string.application_spoiler_childSelected)
        // The title depends on how many children are chosen, with '*' appended when the entry is
        // not pending. None shows the select prompt with no subtitle, and one shows that child's
        // name as the subtitle. Several show a count-formatted title with the names joined by ',
        // ', so ["Ann","Ben"] gives count 2 and subtitle 'Ann, Ben'.
        if (header.progressModelItem.selectedChildrenNames == null
                || header.progressModelItem.selectedChildrenNames.isEmpty()) {
            holder.childSelector.setTitle(if (header.progressModelItem.isPending) selectChildren else selectChildren + "*")
            holder.childSelector.hideSubtitle()
        } else if (header.progressModelItem.selectedChildrenNames.size == 1) {
            holder.childSelector.setTitle(if (header.progressModelItem.isPending) oneSelectedChild else oneSelectedChild + "*")
            holder.childSelector.setSubTitle(header.progressModelItem.selectedChildrenNames[0])
        } else {
            val names = StringBuilder()
            header.progressModelItem.selectedChildrenNames.forEach {
                if (names.isNotEmpty()) {
                    names.append(", ")
                }
                names.append(it)
            }
            val resMultiple = context.getString(R.string.application_childrenSelected_android,
                    header.progressModelItem.selectedChildrenNames.size)
            holder.childSelector.setTitle(if (header.progressModelItem.isPending) resMultiple else resMultiple + "*")
            holder.childSelector.setSubTitle(names.toString())
        }

        holder.childSelector.setLeftImageIcon(R.drawable.ic_children)
        // Opens the multi-select children picker, limited to active children and using the
        // Progress exclusion. The header id is passed under ChildSelectorView_Number. The current
        // selection is passed only when it is non-empty.
        holder.childSelector.setCardListener(View.OnClickListener {
            val intent = Intent(context, ChildrenSelectActivity::class.java)
            intent.putExtra("isMultiSelect", true)
            intent.putExtra("isOnlyActive", true)
            intent.putExtra("isForDailyNotes", false)
            intent.putExtra("exclude", ChildSelectorView.ChildExcluded.Progress as Serializable)
            intent.putExtra("isParent", false)
            intent.putExtra("ChildSelectorView_Number", header.id)
            if (header.progressModelItem.selectedChildrenIds != null && !header.progressModelItem.selectedChildrenIds.isEmpty()) {
                intent.putStringArrayListExtra("chosenChildren", header.progressModelItem.selectedChildrenIds)
            }
            // The host context must be an ActivityNavigateMoxy, or the cast throws. Clearing focus
            // first makes a focused field, such as the observation text, lose focus before the new
            // activity opens.
            val activity = context as ActivityNavigateMoxy
            activity.currentFocus?.clearFocus()
            activity.startActivityForResult(intent, ChildrenSelectActivity.CHILDREN_SELECTION_REQUEST_CODE)
        })
    }

    override fun toString(): String {
        return "PendingObservationsItem[${super.toString()}]"
    }

    override fun getLayoutRes(): Int {
        return R.layout.progress_pending_obs_manage_info_item
    }

    class PendingObservationsInfoItemVH(view: View,
                                        adapter: FlexibleAdapter<*>?) : BaseFlexibleViewHolder(view, adapter) {

        val cbPending = view.findViewById<RightCheckboxSpoiler>(R.id.progress_pend_manage_item_checkbox_pending)
        val typePicker = view.findViewById<TextInputField>(R.id.progress_pend_manage_item_type_picker_edit)
        val datePicker = view.findViewById<TextInputField>(R.id.progress_pend_manage_item_date_picker_edit)
        /**
         * The observation field is marked required, and the child card gets its border, once when
         * the holder is created rather than on each bind.
         */
        val observationTxt = view.findViewById<TextInputField>(R.id.progress_pend_manage_item_edit_obs).also {
            it.setRequired(true)
        }
        val childSelector = view.findViewById<LeftAvatarCard>(R.id.progress_pend_manage_item_child_selector).also {
            it.setBorderBackground()
        }
        val btnAddChildName = view.findViewById<View>(R.id.progress_pend_manage_item_btnAddChildFirstName)
    }
}
