/*
 * Handles a pick from the bottom sheet list of admins: shows the chosen admin's toString text in
 * the field and stores its id in activity.jsonContractData.
 */
package link.admin_side.contracts.manage

import link.admin_side.contracts.manage.data.AdminEntity
import link.general.ui.TextInputField
import link.general.ui.activity.BottomSheetClickListener

class KeyworkerClickListener(
    private val activity: ContractManageActivity,
    private val view: TextInputField)
    : BottomSheetClickListener {

    override fun onListItemClicked(position: Int, modalId: Int) {
        val option = activity.adminsList[position] as AdminEntity

        view.setText(option.toString())

        with(activity.jsonContractData) {
            // The field's tag must hold the contract key as a String.
            addProperty(view.tag as String, option.id)
        }
    }
}
