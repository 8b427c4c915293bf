/*
 * Shows the working hours from GeneralSetupData as a pluralised label in a flexible adapter row,
 * and hands control to onWorkingHoursClicked when the field is tapped; the item only reads the
 * data and never writes it.
 */
package link.admin_side.accounts.generalsetup.models

import android.view.View

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import link.admin_side.accounts.generalsetup.data.GeneralSetupData
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.TextInputField
import link.general.ui.adapter.BaseFlexibleViewHolder

class InvoiceDefaultItem
constructor(id: String, val setupObject: GeneralSetupData, val onWorkingHoursClicked: ()->Unit
) : AbstractItem<InvoiceDefaultItem.InvoiceContactVH>(id){

	override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): InvoiceContactVH
	{
		return InvoiceContactVH(view, adapter)
	}
	
	override fun getLayoutRes(): Int
	{
		return R.layout.bookkeeping_gs_invoice_default_item
	}
	
	override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: InvoiceContactVH, position: Int, payloads: List<Any>)
	{
		// A null value is shown as 0 hours: the plural form for 0 is chosen and the number 0 is
		// formatted into it.
		val hours = setupObject.workingHours ?: 0
		holder.hoursEdt.setText(holder.contentView.resources.getQuantityString(R.plurals.Hours_type, hours, hours))
		// Set again on every bind, so a recycled holder calls the callback of the item it now
		// shows.
		holder.hoursEdt.setPickerMode{
			onWorkingHoursClicked()
		}
	}
	
	class InvoiceContactVH(view: View, adapter: FlexibleAdapter<*>) : BaseFlexibleViewHolder(view, adapter){
		val hoursEdt: TextInputField = view.findViewById(R.id.bookkeeping_general_settings_work_hours)
	}
	
}
