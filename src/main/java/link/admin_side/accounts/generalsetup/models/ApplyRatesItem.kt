/*
 * Shows a list row with two checkboxes that choose whether rates apply to new children or to
 * existing children, storing the choice in the shared GeneralSetupData. Binding turns the two
 * nullable flags into checkbox states. A click makes its own flag true and the other false, then
 * rebinds this position so the view matches the data. The helper view's visibility follows
 * isHelperVisible at bind time.
 */
package link.admin_side.accounts.generalsetup.models

import android.view.View
import android.widget.CheckBox

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import link.admin_side.accounts.generalsetup.data.GeneralSetupData
import link.babysdays.R
import link.general.ui.adapter.BaseExpandableItem
import link.general.ui.adapter.BaseExpandableViewHolder
import link.general.ui.view.InfocellHelperView

class ApplyRatesItem(
		id: String,
		val setupData: GeneralSetupData
) : BaseExpandableItem<ApplyRatesItem.CompleteInvoiceItemViewHolder>(id) {

	override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): CompleteInvoiceItemViewHolder =
			CompleteInvoiceItemViewHolder(view, adapter)

	override fun bindViewHolder(
			adapter: FlexibleAdapter<IFlexible<*>>,
			holder: CompleteInvoiceItemViewHolder,
			position: Int,
			payloads: MutableList<Any>?
	) {
		// Comparing with true makes a null flag show as unchecked.
		holder.newChildrenChk.isChecked = setupData.applyRatesToNewChildren == true
		holder.existingChildrenChk.isChecked = setupData.applyRatesToExistingChildren == true

		// The two options are mutually exclusive
		holder.newChildrenChk.setOnClickListener {
			setupData.applyRatesToNewChildren = true
			setupData.applyRatesToExistingChildren = false
			// Rebinding redraws both boxes from the flags, so clicking an already ticked box
			// leaves it ticked.
			adapter.notifyItemChanged(position)
		}

		holder.existingChildrenChk.setOnClickListener {
			setupData.applyRatesToNewChildren = false
			setupData.applyRatesToExistingChildren = true
			adapter.notifyItemChanged(position)
		}

		holder.helper.visibility = if (isHelperVisible) View.VISIBLE else View.GONE
	}

	override fun getLayoutRes(): Int = R.layout.layout_apply_rate_item

	/**
	 * This is only applied when bindViewHolder runs, so changing it needs a rebind to show.
	 */
	var isHelperVisible = false

	class CompleteInvoiceItemViewHolder(
			view: View,
			adapter: FlexibleAdapter<out IFlexible<*>>
	) : BaseExpandableViewHolder(view, adapter) {
		val newChildrenChk: CheckBox = view.findViewById(R.id.apply_rate_rb_new)
		val existingChildrenChk: CheckBox = view.findViewById(R.id.apply_rate_rb_all)
		val helper: InfocellHelperView = view.findViewById(R.id.apply_rate_helper)
	}
}
