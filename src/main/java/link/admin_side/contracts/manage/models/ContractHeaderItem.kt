/*
 * Binds the header section of a contract editing list to two Gson objects: title and the three
 * dates are read from jsonContract, while the governing field and the display mode come from
 * jsonContractData. Each field's JSON key is the `property` of its TextInputField, so layout
 * fields and JSON keys must agree. Edits flow back through a focus-lost listener that writes into
 * jsonContract, through the activity, or through the picker callbacks supplied by the caller. The
 * validation flag is set from outside and read only in bindViewHolder, so errors appear or clear
 * on the next bind.
 */
package link.admin_side.contracts.manage.models

import android.view.View

import com.google.gson.JsonObject

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.flexibleadapter.items.ISectionable

import link.admin_side.contracts.populate
import link.admin_side.contracts.DateFormatter
import link.admin_side.contracts.manage.ContractManageActivity
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.models.ApiKeyValue
import link.general.ui.TextInputField
import link.general.ui.adapter.BaseFlexibleViewHolder

/**
 * showSelectorPopup receives the option list, a title string resource, the anchor view and an item
 * (passed as null here); dateClicked receives the date field that was tapped.
 */
class ContractHeaderItem(id: String,
                         private val activity: ContractManageActivity,
                         private val jsonContract: JsonObject,
                         private val jsonContractData: JsonObject,
                         private val childName: String?,
                         private val showSelectorPopup: (List<ApiKeyValue>, Int, View, AbstractItem<*>?) -> Unit,
                         private val dateClicked: (View) -> Unit)
    : AbstractItem<ContractHeaderItem.HeaderViewHolder>(id), ISectionable<ContractHeaderItem.HeaderViewHolder, IHeader<*>> {

    private var header: IHeader<*>?   = null

    /**
     * When true, the next bind runs validateInput on every field; when false, it hides their
     * errors.
     */
    private var isValidationNeeded = false

    /**
     * Built once from two parallel string arrays; the same list fills the selector and feeds the
     * popup, so shown values and API values stay matched.
     */
    private val displayAsOptions   = ApiKeyValue.generateList(activity, R.array.displayAsOptions, R.array.displayAsApiValues)

    fun setValidationNeeded(validationNeeded: Boolean) { isValidationNeeded = validationNeeded }

    override fun getHeader(): IHeader<*>? { return header }

    override fun setHeader(header: IHeader<*>) { this.header = header }

    override fun getLayoutRes(): Int { return R.layout.layout_contract_header_item }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): HeaderViewHolder { return HeaderViewHolder(view, adapter) }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: HeaderViewHolder, position: Int, payloads: List<Any?>) {
        // A missing key or JSON null gives an empty field; otherwise the value is trimmed and
        // capitalized, e.g. " weekly care " shows as "Weekly care".
        val titleJson = jsonContract.get(holder.titleEdt.property)
        holder.titleEdt.text        = if (titleJson != null && !titleJson.isJsonNull) titleJson.asString.trim().capitalize() else ""
        val countryJson = jsonContractData.get(holder.governingEdt.property)
        holder.governingEdt.text    = if (countryJson != null && !countryJson.isJsonNull) countryJson.asString.trim().capitalize() else ""
        // Fills the display mode selector from jsonContractData using the same option list the
        // popup offers.
        jsonContractData.populate(holder.displayAsSelector, displayAsOptions)
        val dateJson = jsonContract.get(holder.dateSelector.property)
        // A missing or null date gives an empty field; otherwise the stored string is converted by
        // DateFormatter for display.
        holder.dateSelector.text        = if (dateJson != null && !dateJson.isJsonNull) DateFormatter.getDateConverted(dateJson.asString) else ""
        val reviewDateJson = jsonContract.get(holder.reviewDateSelector.property)
        holder.reviewDateSelector.text  = if (reviewDateJson != null && !reviewDateJson.isJsonNull) DateFormatter.getDateConverted(reviewDateJson.asString) else ""
        val startDateJson = jsonContract.get(holder.startDateSelector.property)
        holder.startDateSelector.text   = if (startDateJson != null && !startDateJson.isJsonNull) DateFormatter.getDateConverted(startDateJson.asString) else ""
        // The hint is formatted with the child's name, which may be null.
        holder.startDateSelector.setSecondaryHint(activity.getString(R.string.contracts_addEditCopy_item_startDate_android, childName))

        // Stores the raw text, not the trimmed form shown on bind; a null text is stored as an
        // empty string.
        holder.titleEdt.setFocusLostListener(object : TextInputField.FocusListener {
            override fun onFocusLost(field: TextInputField) {
                jsonContract.addProperty(field.property, field.text?.toString()?:"")
            }
        })

        // Focus loss on the governing field is handed to the activity rather than handled here.
        holder.governingEdt.setFocusLostListener(activity)
        holder.governingEdt.setFocusLostListener(activity)


        /* Set ACTIONS */
        holder.displayAsSelector.setPickerMode {
            showSelectorPopup(displayAsOptions, R.string.contracts_addEditCopy_editText_daysWeeks, holder.displayAsSelector, null)
        }

        // Each date field passes itself so the callback knows which field to fill.
        holder.dateSelector.setPickerMode { dateClicked(holder.dateSelector) }
        holder.reviewDateSelector.setPickerMode { dateClicked(holder.reviewDateSelector) }
        holder.startDateSelector.setPickerMode { dateClicked(holder.startDateSelector) }

        // Every field either validates or has its error hidden, so a recycled holder never keeps
        // errors from an earlier bind.
        if (isValidationNeeded) {
            holder.titleEdt.validateInput()
            holder.governingEdt.validateInput()
            holder.displayAsSelector.validateInput()
            holder.dateSelector.validateInput()
            holder.reviewDateSelector.validateInput()
            holder.startDateSelector.validateInput()
        } else {
            holder.titleEdt.hideError()
            holder.governingEdt.hideError()
            holder.displayAsSelector.hideError()
            holder.dateSelector.hideError()
            holder.reviewDateSelector.hideError()
            holder.startDateSelector.hideError()
        }
    }

    /**
     * All six fields are marked required when the holder is created, so validateInput treats each
     * of them as mandatory.
     */
    class HeaderViewHolder(view: View, adapter: FlexibleAdapter<*>) : BaseFlexibleViewHolder(view, adapter) {
        val titleEdt: TextInputField        = view.findViewById<TextInputField>(R.id.header_title_edt).apply { required = true }
        val governingEdt: TextInputField    = view.findViewById<TextInputField>(R.id.header_governing_edt).apply { required = true }
        val displayAsSelector: TextInputField = view.findViewById<TextInputField>(R.id.header_display_mode_selector).apply { required = true }
        val dateSelector: TextInputField    = view.findViewById<TextInputField>(R.id.header_date_selector).apply { required = true }
        val reviewDateSelector: TextInputField = view.findViewById<TextInputField>(R.id.header_review_date_selector).apply { required = true }
        val startDateSelector: TextInputField = view.findViewById<TextInputField>(R.id.header_start_date_selector).apply { required = true }
    }
}
