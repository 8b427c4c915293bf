/*
 * Renders the holidays section of a contract form as a FlexibleAdapter item and fills its sixteen
 * text fields from a shared contract JsonObject. The constructor builds every option list once
 * from string arrays. Each bind then fills the fields, sets which dependent fields show from the
 * stored values, attaches focus-lost listeners to the free-text fields, and makes each selector
 * open a picker through the showSelectorPopup callback. Secondary hints are set last, with the
 * child's name or a placeholder put in. The header is only stored here so the adapter can group
 * the item under a section.
 */
package link.admin_side.contracts.manage.models

import android.view.View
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
 * The activity both resolves strings and acts as the focus-lost listener. jsonContract is read on
 * every bind, so the fields show its current values. showSelectorPopup gets the options, a hint
 * string resource, the selector, and an optional item to scroll to. This item passes itself for
 * five selectors, which include every selector whose value shows or hides other fields here, and
 * null for the rest.
 */
class HolidaysItem(
    id: String,
    private val activity: ContractManageActivity,
    private val jsonContract: JsonObject,
    private val childName: String?,
    private val showSelectorPopup: (
        options: List<ApiKeyValue>,
        hintResId: Int,
        selector: View,
        scrollTo: AbstractItem<*>?
    ) -> Unit
) : AbstractItem<HolidaysItem.HolidaysViewHolder>(id), ISectionable<HolidaysItem.HolidaysViewHolder, IHeader<*>> {
    /**
     * Stays null until the adapter calls setHeader, and getHeader returns it unchanged.
     */
    private var header: IHeader<*>? = null
    private val holidaysPeriodOptions: List<ApiKeyValue>
    private val holidaysPeriodStartOptions: List<ApiKeyValue>
    private val holidaysPeriodEndOptions: List<ApiKeyValue>
    private val holidaysNoticeOptions: List<ApiKeyValue>
    private val alternativeChildcareOption: List<ApiKeyValue>
    private val parentNoticeOptions: List<ApiKeyValue>
    private val bankOptions: List<ApiKeyValue>
    private val bankSettingOpenedOptions: List<ApiKeyValue>
    private val bankSettingClosedOptions: List<ApiKeyValue>
    /**
     * Holds three display labels in the order full fees, half fees, not charged. The third label
     * depends on childName.
     */
    private val chargesUserValues: List<String>
    private val holidayChargesOptions: List<ApiKeyValue>
    /**
     * Built the same way as chargesUserValues, but it is public and is paired with the parent
     * charges API values instead.
     */
    val parentChargesUserValues: List<String>
    private val holidayParentChargesOptions: List<ApiKeyValue>
    /**
     * Used by getFormattedText when childName is null or blank, so hints never contain an empty
     * name.
     */
    private val childPlaceholder: String

    init {
        // generateList pairs a display array with an API value array. Building the lists in init
        // means they are made once per item, not on every bind.
        holidaysPeriodOptions = ApiKeyValue.generateList(activity,
            R.array.holidaysPeriodOptions, R.array.holidaysPeriodApiValues)
        holidaysPeriodStartOptions = ApiKeyValue.generateList(activity,
            R.array.holidayPeriodStartOptions, R.array.holidayPeriodStartEndApiValues)
        holidaysPeriodEndOptions = ApiKeyValue.generateList(activity,
            R.array.holidayPeriodEndOptions, R.array.holidayPeriodStartEndApiValues)
        holidaysNoticeOptions = ApiKeyValue.generateList(activity,
            R.array.holidaysNoticeOptions, R.array.holidaysNoticeApiValues)
        // Yes/no settings use generateBooleanList with only a display array. The bind logic
        // compares the bank holiday and bank-open values with the strings "true" and "false".
        alternativeChildcareOption = ApiKeyValue.generateBooleanList(activity,
            R.array.holidaysAlterChildcareOptions)
        parentNoticeOptions = ApiKeyValue.generateList(activity,
            R.array.holidaysParentNoticeOptions, R.array.holidaysParentNoticeApiValues)
        bankOptions = ApiKeyValue.generateBooleanList(activity,
            R.array.holidaysBankOptions)
        bankSettingOpenedOptions = ApiKeyValue.generateBooleanList(activity,
            R.array.holidaysBankSettingOpenedChargeOptions)
        bankSettingClosedOptions = ApiKeyValue.generateList(activity,
            R.array.holidaysBankClosedChargeOptions, R.array.holidaysBankClosedChargeApiValues)
        // If childName is null or blank, the third label uses the default not-charged string.
        // Otherwise the name is formatted into the child-specific string.
        chargesUserValues = arrayOf(
            activity.getString(R.string.contracts_addEditCopy_helper_fullFees),
            activity.getString(R.string.contracts_addEditCopy_helper_halfFees),
            if (childName.isNullOrBlank())
                activity.getString(R.string.contracts_addEditCopy_helper_notCharged_default_android)
            else activity.getString(R.string.contracts_addEditCopy_helper_notCharged_android, childName)
        ).toList()
        // Keep these labels in step with the API values array they are passed with when a label is
        // added or reordered.
        holidayChargesOptions = ApiKeyValue.generateList(activity, chargesUserValues,
            R.array.holidaysChargesApiValues)
        parentChargesUserValues = arrayOf(
            activity.getString(R.string.contracts_addEditCopy_helper_fullFees),
            activity.getString(R.string.contracts_addEditCopy_helper_halfFees),
            if (childName.isNullOrBlank())
                activity.getString(R.string.contracts_addEditCopy_helper_notCharged_default_android)
            else activity.getString(R.string.contracts_addEditCopy_helper_notCharged_android, childName)
        ).toList()
        holidayParentChargesOptions = ApiKeyValue.generateList(activity, parentChargesUserValues,
            R.array.holidaysParentChargesApiValues)
        childPlaceholder = activity.getString(R.string.contracts_addEditCopy_editText_theChild)
    }

    override fun getHeader(): IHeader<*>? {
        return header
    }

    override fun setHeader(header: IHeader<*>) {
        this.header = header
    }

    /**
     * The layout must contain every view id that HolidaysViewHolder looks up, or findViewById
     * fails for that field.
     */
    override fun getLayoutRes(): Int {
        return R.layout.layout_contract_manage_holidays_item
    }

    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<IFlexible<*>>
    ): HolidaysViewHolder {
        return HolidaysViewHolder(view, adapter)
    }

    /**
     * Runs on every bind and ignores payloads. Because view holders are recycled, each conditional
     * field is set to VISIBLE or GONE on every path, and hidden fields are cleared so old values
     * don't carry over.
     */
    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: HolidaysViewHolder,
        position: Int,
        payloads: List<Any?>
    ) {
        // Fill fields with previous details
        populate(jsonContract, holder.periodStartSelector, holidaysPeriodStartOptions)
        populate(jsonContract, holder.periodEndSelector, holidaysPeriodEndOptions)
        populate(jsonContract, holder.noticeSelector, holidaysNoticeOptions)
        populate(jsonContract, holder.chargesSelector, holidayChargesOptions)
        populate(jsonContract, holder.alternativeCareSelector, alternativeChildcareOption)
        populate(jsonContract, holder.parentChargesSelector, holidayParentChargesOptions)
        populate(jsonContract, holder.trainingEdt)
        populate(jsonContract, holder.additionalNotesEdt)

        // Duration of holiday
        populate(jsonContract, holder.durationSelector, holidaysPeriodOptions)
        // The details field shows only when the duration property is present, not JSON null, and
        // equals "other". A missing key, a JSON null, or any other value hides the field and
        // clears it.
        if (jsonContract.get(holder.durationSelector.property)?.let { !it.isJsonNull && it.asString == "other" } == true) {
            holder.durationDetailsEdt.visibility = View.VISIBLE
            populate(jsonContract, holder.durationDetailsEdt)
        } else {
            holder.durationDetailsEdt.visibility = View.GONE
            clear(holder.durationDetailsEdt)
        }

        // Parent notice
        populate(jsonContract, holder.parentNoticeSelector, parentNoticeOptions)
        // Uses the same "other" test as duration: parentNoticeDetails is shown and filled only for
        // "other", and hidden and cleared otherwise.
        if (jsonContract.get(holder.parentNoticeSelector.property)?.let { !it.isJsonNull && it.asString == "other" } == true) {
            holder.parentNoticeDetails.visibility = View.VISIBLE
            populate(jsonContract, holder.parentNoticeDetails)
        } else {
            holder.parentNoticeDetails.visibility = View.GONE
            clear(holder.parentNoticeDetails)
        }

        // Bank holiday
        populate(jsonContract, holder.bankHolidaySelector, bankOptions)
        // There are three cases. "true" shows the open-charges selector and hides the closed one.
        // "false" shows the closed selector and hides both open-charges fields. Any other
        // non-missing value, including JSON null, hides and clears all three.
        jsonContract.get(holder.bankHolidaySelector.property)?.run {
            if (!isJsonNull && this.asString == "true") {
                holder.bankOpenChargesSelector.visibility = View.VISIBLE
                populate(jsonContract, holder.bankOpenChargesSelector, bankSettingOpenedOptions)
                // This check runs only inside the "true" branch, so the open-charges details
                // appear only when both bank holiday and open charges are "true".
                if (jsonContract.get(holder.bankOpenChargesSelector.property)?.let { !it.isJsonNull && it.asString == "true" } == true) {
                    holder.bankOpenChargesDetailsEdt.visibility = View.VISIBLE
                    populate(jsonContract, holder.bankOpenChargesDetailsEdt)
                } else {
                    holder.bankOpenChargesDetailsEdt.visibility = View.GONE
                    clear(holder.bankOpenChargesDetailsEdt)
                }
                // The closed-charges selector is cleared as well as hidden, so a value left from
                // an earlier "false" choice does not remain once bank holiday is "true".
                holder.bankClosedChargesSelector.visibility = View.GONE
                clear(holder.bankClosedChargesSelector)
            } else if (!isJsonNull && this.asString == "false") {
                holder.bankClosedChargesSelector.visibility = View.VISIBLE
                populate(jsonContract, holder.bankClosedChargesSelector, bankSettingClosedOptions)
                holder.bankOpenChargesSelector.visibility = View.GONE
                clear(holder.bankOpenChargesSelector)
                holder.bankOpenChargesDetailsEdt.visibility = View.GONE
                clear(holder.bankOpenChargesDetailsEdt)
            } else {
                holder.bankClosedChargesSelector.visibility = View.GONE
                clear(holder.bankClosedChargesSelector)
                holder.bankOpenChargesSelector.visibility = View.GONE
                clear(holder.bankOpenChargesSelector)
                holder.bankOpenChargesDetailsEdt.visibility = View.GONE
                clear(holder.bankOpenChargesDetailsEdt)
            }
        } ?: run {
            // Runs when jsonContract has no bank holiday property. All three dependent fields are
            // hidden and cleared, as in the unknown-value case.
            holder.bankClosedChargesSelector.visibility = View.GONE
            clear(holder.bankClosedChargesSelector)
            holder.bankOpenChargesSelector.visibility = View.GONE
            clear(holder.bankOpenChargesSelector)
            holder.bankOpenChargesDetailsEdt.visibility = View.GONE
            clear(holder.bankOpenChargesDetailsEdt)
        }

        // Only the five free-text fields get focus-lost listeners. The selectors are changed
        // through the picker popups attached below.
        holder.durationDetailsEdt.setFocusLostListener(activity)
        holder.bankOpenChargesDetailsEdt.setFocusLostListener(activity)
        holder.trainingEdt.setFocusLostListener(activity)
        holder.additionalNotesEdt.setFocusLostListener(activity)
        holder.parentNoticeDetails.setFocusLostListener(activity)

        // Set actions on clicks
        holder.durationSelector.setPickerMode {
            // Passes this item as the scroll target because the chosen duration decides whether
            // durationDetailsEdt is shown.
            showSelectorPopup(holidaysPeriodOptions, R.string.contracts_addEditCopy_editText_setting,
                holder.durationSelector, this@HolidaysItem)
        }

        // Passes null because no other field depends on the period start or end.
        holder.periodStartSelector.setPickerMode {
            showSelectorPopup(holidaysPeriodStartOptions,
                R.string.contracts_addEditCopy_editText_periodStart,
                holder.periodStartSelector, null)
        }
        holder.periodEndSelector.setPickerMode {
            showSelectorPopup(holidaysPeriodEndOptions,
                R.string.contracts_addEditCopy_editText_periodEnd,
                holder.periodEndSelector, null)
        }

        // Uses holidayChargesOptions, whose third label already includes the child's name or the
        // default text.
        holder.chargesSelector.setPickerMode {
            showSelectorPopup(holidayChargesOptions,
                R.string.contracts_addEditCopy_editText_charges,
                holder.chargesSelector, null)

        }
        holder.noticeSelector.setPickerMode {
            showSelectorPopup(holidaysNoticeOptions, R.string.contracts_addEditCopy_editText_notice,
                holder.noticeSelector, null)

        }
        holder.alternativeCareSelector.setPickerMode {
            // Offers the yes/no list built by generateBooleanList. No field here depends on the
            // answer, so the scroll target is null.
            showSelectorPopup(alternativeChildcareOption,
                R.string.contracts_addEditCopy_editText_alternative,
                holder.alternativeCareSelector, null)

        }

        holder.parentNoticeSelector.setPickerMode {
            // Passes this item because choosing "other" shows parentNoticeDetails.
            showSelectorPopup(parentNoticeOptions, R.string.contracts_addEditCopy_editText_notice,
                holder.parentNoticeSelector, this@HolidaysItem)
        }
        holder.parentChargesSelector.setPickerMode {
            showSelectorPopup(holidayParentChargesOptions,
            R.string.contracts_addEditCopy_editText_charges,
            holder.parentChargesSelector, null)
        }

        holder.bankHolidaySelector.setPickerMode {
            // Passes this item because the yes/no answer switches between the open-charges and
            // closed-charges selectors.
            showSelectorPopup(bankOptions, R.string.contracts_addEditCopy_editText_yesNo,
                holder.bankHolidaySelector, this@HolidaysItem)
        }
        holder.bankOpenChargesSelector.setPickerMode {
            // Passes this item because a "true" open-charges value reveals
            // bankOpenChargesDetailsEdt.
            showSelectorPopup(bankSettingOpenedOptions,
                R.string.contracts_addEditCopy_editText_charges,
                holder.bankOpenChargesSelector, this@HolidaysItem)
        }
        holder.bankClosedChargesSelector.setPickerMode {
            // Also passes this item, although no field shown here depends on the closed-charges
            // value.
            showSelectorPopup(bankSettingClosedOptions,
                R.string.contracts_addEditCopy_editText_charges,
                holder.bankClosedChargesSelector, this@HolidaysItem)
        }

        // Hints are set after the fields are filled on every bind. Each string resource takes one
        // format argument, which getFormattedText supplies.
        holder.noticeSelector.setSecondaryHint(getFormattedText(R.string.contracts_addEditCopy_item_holidayNotice_android))
        holder.chargesSelector.setSecondaryHint(getFormattedText(R.string.contracts_addEditCopy_item_holidayCharges_android))
        holder.alternativeCareSelector.setSecondaryHint(getFormattedText(R.string.contracts_addEditCopy_item_alternative_android))
        holder.parentNoticeSelector.setSecondaryHint(getFormattedText(R.string.contracts_addEditCopy_item_parentNotice_android))
        holder
            .parentNoticeDetails.setSecondaryHint(getFormattedText(R.string.contracts_addEditCopy_item_parentNoticeDetails_android))
        holder.parentChargesSelector.setSecondaryHint(getFormattedText(R.string.contracts_addEditCopy_item_parentCharge_android))
        holder.bankOpenChargesSelector.setSecondaryHint(getFormattedText(R.string.contracts_addEditCopy_item_bankOpenCharges_android))
        holder.bankClosedChargesSelector.setSecondaryHint(getFormattedText(R.string.contracts_addEditCopy_item_bankClosedCharges_android))
    }

    /**
     * Needs a string resource with one format argument. A null or blank childName puts in
     * childPlaceholder; any non-blank name is used as given. The result is the same for every hint
     * during a bind.
     */
    private fun getFormattedText(stringRes: Int) : String{
        return if (childName.isNullOrBlank()) activity.getString(stringRes, childPlaceholder)
        else activity.getString(stringRes, childName)
    }

    /**
     * Looks up all sixteen fields once when the holder is created, so binds reuse the references.
     * The ids must exist in layout_contract_manage_holidays_item.
     */
    class HolidaysViewHolder(view : View, adapter : FlexibleAdapter<*>) : BaseFlexibleViewHolder(view, adapter) {
        val durationSelector : TextInputField = view.findViewById(R.id.holidays_duration_selector)
        val durationDetailsEdt : TextInputField = view.findViewById(R.id.holidays_duration_details_edt)
        val periodStartSelector : TextInputField = view.findViewById(R.id.holidays_start_edt)
        val periodEndSelector : TextInputField = view.findViewById(R.id.holidays_end_edt)
        val noticeSelector : TextInputField = view.findViewById(R.id.holiday_notice_selector)
        val chargesSelector : TextInputField = view.findViewById(R.id.holiday_charges_selector)
        val alternativeCareSelector : TextInputField = view.findViewById(R.id.holiday_alternative_selector)
        val parentNoticeSelector : TextInputField = view.findViewById(R.id.holidays_parent_notice_selector)
        val parentNoticeDetails : TextInputField = view.findViewById(R.id.holidays_parent_notice_details_edt)
        val parentChargesSelector : TextInputField = view.findViewById(R.id.holidays_parent_charges_selector)
        val bankHolidaySelector : TextInputField = view.findViewById(R.id.holidays_bank_selector)
        val bankOpenChargesSelector : TextInputField = view.findViewById(R.id.holidays_bank_open_charges_selector)
        val bankClosedChargesSelector : TextInputField = view.findViewById(R.id.holidays_bank_closed_charges_selector)
        val bankOpenChargesDetailsEdt : TextInputField = view.findViewById(R.id.holidays_bank_charges_details_edt)
        val trainingEdt : TextInputField = view.findViewById(R.id.holidays_training_edt)
        val additionalNotesEdt : TextInputField = view.findViewById(R.id.holidays_additional_notes_edt)
    }
}
