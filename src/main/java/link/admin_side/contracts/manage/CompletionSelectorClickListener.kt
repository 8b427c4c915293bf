/*
 * Handles a pick from a bottom sheet list for the contract's "isAssigned" or "isCompleted" field.
 * The option's apiValue goes into activity.jsonContract, its userValue is shown in the EditText,
 * and activity.updateItem then refreshes the item. The two fields are kept consistent: assigning
 * needs "isCompleted" to read "true" already, and un-completing clears "isAssigned".
 */
package link.admin_side.contracts.manage

import android.widget.EditText
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.models.ApiKeyValue
import link.general.ui.activity.BottomSheetClickListener

class CompletionSelectorClickListener(
    private val optionsList: List<ApiKeyValue>,
    private val property: String,
    private val activity: ContractManageActivity,
    private val card: EditText,
    private val item: AbstractItem<*>?) : BottomSheetClickListener {

    override fun onListItemClicked(position: Int, id: Int) {
        val contract = activity.jsonContract
        // position indexes optionsList directly, so the bottom sheet must list the options in this
        // same order.
        val option = optionsList[position]

        when (property) {
            "isAssigned" -> {
                /* A task can only be marked as assigned once it has been completed */
                if (option.apiValue.equals("true")) {
                    /* Check if the task has been completed */
                    val isCompleted = contract.get("isCompleted")

                    // A missing key or a JSON null counts as not completed; only the string form
                    // "true" passes, which a JSON boolean true also gives.
                    if (isCompleted != null &&
                        !isCompleted.isJsonNull &&
                        isCompleted.asString.equals("true")) {

                        activity.jsonContract.addProperty(property, option.apiValue)
                        card.setText(option.userValue)
                    }
                    else {
                        // Nothing is stored and the field text stays as it was, though updateItem
                        // below still runs.
                        activity.showAlertDialog(activity.getString(R.string.contracts_addEditCopy_alert_notCompleted))
                    }
                }
                else {
                    activity.jsonContract.addProperty(property, option.apiValue)
                    card.setText(option.userValue)
                }
            }
            "isCompleted" -> {
                /* Check if the task is assigned or not */
                if (option.apiValue.equals("false")) {
                    /* if the task is assigned make it unassigned */
                    val isAssigned = contract.get("isAssigned")

                    if (isAssigned != null &&
                        !isAssigned.isJsonNull &&
                        isAssigned.asString.equals("true")) {

                        // Stores a JSON null rather than removing the key, so an assigned flag
                        // cannot outlive completion.
                        activity.jsonContract.add("isAssigned", null)
                    }
                }

                activity.jsonContract.addProperty(property, option.apiValue)
                card.setText(option.userValue)
            }
        }

        /* Update item in recycler view */
        activity.updateItem(item)
    }
}
