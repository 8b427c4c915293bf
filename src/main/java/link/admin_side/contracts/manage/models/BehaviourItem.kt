/*
 * A list item for the behaviour section of a contract edit form binds six input fields to one
 * contract JSON object. Four option lists are built when the item is constructed, from paired
 * arrays of display labels and API values. Each bind refills every field from the JSON, sets hints
 * that name the child, and wires each selector to open a popup through the supplied callback. The
 * deposit notes field is shown only when the stored deposit value is "other". The activity is
 * registered to receive focus-lost events from the two free-text fields.
 */
package link.admin_side.contracts.manage.models

import android.view.View
import androidx.annotation.StringRes
import com.google.gson.JsonObject
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.flexibleadapter.items.ISectionable
import link.admin_side.contracts.clear
import link.admin_side.contracts.manage.ContractManageActivity
import link.admin_side.contracts.populate
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.models.ApiKeyValue
import link.general.ui.TextInputField
import link.general.ui.adapter.BaseFlexibleViewHolder

/**
 * The item keeps no field values of its own. Every bind reads the current contents of
 * jsonContract, so values written into that object appear on the next bind.
 */
class BehaviourItem(
        id: String,
        private val activity: ContractManageActivity,
        private val jsonContract: JsonObject,
        private val childName: String?,
        private val showSelectorPopup : (List<ApiKeyValue>, Int, View, AbstractItem<*>?) -> Unit
) : AbstractItem<BehaviourItem.BehaviourViewHolder>(id), ISectionable<BehaviourItem.BehaviourViewHolder, IHeader<*>> {

    // Base-class items
    override fun getLayoutRes(): Int = R.layout.layout_contract_manage_behavior_item
    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): BehaviourViewHolder {
        return BehaviourViewHolder(view, adapter)
    }
    /**
     * The deposit selector has to be populated before its property key is used to read the deposit
     * value below.
     */
    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: BehaviourViewHolder, position: Int, payloads: MutableList<Any>) {
        val h = holder

        // Setup the settling period selector.
        h.settlingSelector.populate(jsonContract, settlingPeriodOptions)

        // Setup the affects selector.
        h.affectsSelector.populate(jsonContract, affectsOptions)

        // Setup the termination selector.
        h.terminationSelector.populate(jsonContract, terminationOptions)

        // Setup the additional Info option
        h.additionalInfoEdt.populate(jsonContract)

        // Setup selector to show additional information if relevant.
        h.depositSelector.populate(jsonContract, depositOptions )
        // The key is the selector's own property name, so the notes field stays tied to the same
        // JSON entry the selector shows.
        val depositPeriod = jsonContract[h.depositSelector.property]

        // The key may be missing, or it may be present as JSON null, and both are treated as not
        // "other". For example, a value of "other" shows and fills the notes field, while "none",
        // a missing key or null hides it and clears it.
        if (depositPeriod != null && !depositPeriod.isJsonNull && depositPeriod.asString == "other") {
            h.depositNotesEdt.visibility = View.VISIBLE
            h.depositNotesEdt.populate(jsonContract)
        } else {
            h.depositNotesEdt.visibility = View.GONE
            h.depositNotesEdt.clear()
        }

        // Set hints of various values.
        h.settlingSelector.setSecondaryHint(getFormattedText(R.string.contracts_addEditCopy_item_settling_android))
        h.depositSelector.setSecondaryHint(getFormattedText(R.string.contracts_addEditCopy_item_deposit_android))
        h.depositNotesEdt.setSecondaryHint(getFormattedText(R.string.contracts_addEditCopy_item_depositNotesDetails_android))
        h.affectsSelector.setSecondaryHint(getFormattedText(R.string.contracts_addEditCopy_item_behaviour_android))

        // Set up button handlers
        h.settlingSelector.setPickerMode {
            showSelectorPopup(settlingPeriodOptions, R.string.contracts_addEditCopy_editText_daysWeeks, h.settlingSelector, null)
        }

        h.depositSelector.setPickerMode {
            // Only the deposit picker passes this item to the popup callback. The other three pass
            // null.
            showSelectorPopup(depositOptions, R.string.contracts_addEditCopy_editText_deposit, h.depositSelector, this)
        }

        h.affectsSelector.setPickerMode {
            showSelectorPopup(affectsOptions, R.string.contracts_addEditCopy_editText_notice, h.affectsSelector, null)
        }

        h.terminationSelector.setPickerMode {
            showSelectorPopup(terminationOptions, R.string.contracts_addEditCopy_editText_notice, h.terminationSelector, null)
        }

        // Finally add the save handlers
        h.additionalInfoEdt.setFocusLostListener(activity)
        h.depositNotesEdt.setFocusLostListener(activity)
    }

    // Additional properties
    private var header : IHeader<*>? = null
    override fun setHeader(newHeader: IHeader<*>) { header = newHeader }
    override fun getHeader() : IHeader<*>? = header

    // Translations.
    val settlingPeriodOptions = ApiKeyValue.generateList(activity, R.array.settlingPeriodOptions, R.array.settlingPeriodApiValues)
    val depositOptions = ApiKeyValue.generateList(activity, R.array.settlingDepositOptions, R.array.settlingDepositApiValues)
    val affectsOptions = ApiKeyValue.generateList(activity, R.array.settlingAffectsOptions, R.array.settlingAffectsApiValues)
    val terminationOptions = ApiKeyValue.generateList(activity, R.array.settlingTerminationOptions, R.array.settlingTerminationApiValues)

    /**
     * The placeholder is read once at construction and is used whenever no usable child name is
     * available.
     */
    private val childPlaceholder : String = activity.getString(R.string.contracts_addEditCopy_editText_theChild)

    /**
     * If childName is null, "" or whitespace, the placeholder is inserted into the string.
     * Otherwise the name itself is inserted, so a child named "Sam" gives a hint that mentions
     * Sam.
     */
    private fun getFormattedText(@StringRes stringId: Int) : String {
        return if (childName.isNullOrBlank()) {
            activity.getString(stringId, childPlaceholder)
        } else {
            activity.getString(stringId, childName)
        }
    }

    // The view holder supporting all of the above.
    class BehaviourViewHolder(view: View, adapter: FlexibleAdapter<*>) : BaseFlexibleViewHolder(view, adapter) {
        val settlingSelector : TextInputField = view.findViewById(R.id.behaviour_settling_selector)
        val depositSelector : TextInputField = view.findViewById(R.id.behaviour_deposit_selector)
        val depositNotesEdt : TextInputField = view.findViewById(R.id.behaviour_deposit_notes_edt)
        val affectsSelector : TextInputField = view.findViewById(R.id.behaviour_affects_selector)
        val terminationSelector : TextInputField = view.findViewById(R.id.behaviour_termination_selector)
        val additionalInfoEdt : TextInputField = view.findViewById(R.id.behaviour_info_edt)
    }
}
