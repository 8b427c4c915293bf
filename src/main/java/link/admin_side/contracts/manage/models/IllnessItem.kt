/*
 * Edits the closure and illness sections of a contract, stored in a Gson JsonObject, as one row of
 * a FlexibleAdapter list. The item builds its option lists once, at construction, from string and
 * array resources, and puts the child's name into several labels when a name is given.
 * bindViewHolder fills every field from the JSON through populate, and it decides which retainer
 * amount field is visible from the stored forced-closure and retainer values. It then sends picker
 * taps to the showSelectorPopup callback and sends focus loss either to a local listener or to the
 * activity. The JSON object is the state shared by the item, the fields and the activity.
 */
package link.admin_side.contracts.manage.models

import android.view.View
import com.google.gson.JsonObject
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.flexibleadapter.items.ISectionable
import java.util.Currency
import link.admin_side.contracts.manage.ContractManageActivity
import link.admin_side.contracts.populate
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.TotalApp
import link.general.models.ApiKeyValue
import link.general.ui.CurrencyTextInputField
import link.general.ui.TextInputField
import link.general.ui.adapter.BaseFlexibleViewHolder

/**
 * jsonContract is read when binding and written by the currency focus listener. showSelectorPopup
 * receives the option list, a title string resource, the tapped field and an optional item. Only
 * the forced-closure and retainer selectors pass this item; every other selector passes null.
 */
class IllnessItem (id: String, private val activity: ContractManageActivity, private val jsonContract: JsonObject,
                   private val childName: String?, private val showSelectorPopup: (List<ApiKeyValue>, Int, View, AbstractItem<*>?)->Unit
): AbstractItem<IllnessItem.IllnessViewHolder>(id), ISectionable<IllnessItem.IllnessViewHolder, IHeader<*>> {
    /**
     * The adapter sets this through ISectionable, and getHeader returns it unchanged.
     */
    private var header: IHeader<*>? = null
    /**
     * This starts as an empty string and keeps its last value across binds. If neither currency
     * source is found during a bind, the currency from the previous bind stays.
     */
    private var currency: String? = ""
    /**
     * The listener casts its view to CurrencyTextInputField, so it must only be attached to
     * currency fields. It stores the field's amount in the contract under that field's property
     * name.
     */
    private val focusChanged = object: TextInputField.FocusListener{
        override fun onFocusLost(view: TextInputField) {
            view as CurrencyTextInputField
            jsonContract.addProperty(view.property, view.amount)
        }
    }

    /**
     * There are three labels here, and only the first depends on the child's name. When childName
     * is null or blank, the default wording without a name is used. The labels are paired with
     * R.array.settingClosureApiValues by generateList.
     */
    val closureUserValues = listOf(
        if(childName.isNullOrBlank()) activity.getString(R.string.contracts_addEditCopy_helper_discussed_default_android)
        else activity.getString(R.string.contracts_addEditCopy_helper_discussed_android, childName),
        activity.getString(R.string.contracts_addEditCopy_helper_childcareArranged),
        activity.getString(R.string.contracts_addEditCopy_helper_childcareNotArranged))
    val closureOptions = ApiKeyValue.generateList(activity, closureUserValues, R.array.settingClosureApiValues)
    val noticeOptions = ApiKeyValue.generateList(activity, R.array.closureNoticeOptions, R.array.closureNoticeApiValues)
    /**
     * Unlike the closure labels, all three of these labels switch between the named wording and
     * the default wording, depending on whether childName is blank.
     */
    val chargesUsersList = listOf(
        if(childName.isNullOrBlank()) activity.getString(R.string.contracts_addEditCopy_helper_discussed_default_android)
        else activity.getString(R.string.contracts_addEditCopy_helper_discussed_android, childName),
        if(childName.isNullOrBlank()) activity.getString(R.string.contracts_addEditCopy_helper_charged_default_android)
        else activity.getString(R.string.contracts_addEditCopy_helper_charged_android, childName),
        if(childName.isNullOrBlank()) activity.getString(R.string.contracts_addEditCopy_helper_notCharged_default_android)
        else activity.getString(R.string.contracts_addEditCopy_helper_notCharged_android, childName)
    )
    val chargesOptions = ApiKeyValue.generateList(activity, chargesUsersList, R.array.closureChargesApiValues)
    /**
     * The stored value for this list is checked against the exact string "true" when binding, and
     * that check decides whether the retainer controls appear.
     */
    val forcedOptions = ApiKeyValue.generateBooleanList(activity, R.array.closureForcedOptions)
    val retainerOptions = ApiKeyValue.generateList(activity, R.array.closureForcedRetainerOptions, R.array.closureForcedRetainerApiValues)

    val beforeArrivalOptions = ApiKeyValue.generateList(activity, R.array.illnessBeforeArrivalOptions, R.array.illnessBeforeArrivalApiValues)
    /**
     * There are seven labels: one for stated policies, one for discussed (which uses the child's
     * name when given), and five for hour periods from 12 to 96. They are passed to generateList
     * with R.array.illnessExclusionApiValues.
     */
    val exclusionUserValues = listOf(
        activity.getString(R.string.contracts_addEditCopy_helper_statedInPolicies),
        if(childName.isNullOrBlank()) activity.getString(R.string.contracts_addEditCopy_helper_discussed_default_android)
        else activity.getString(R.string.contracts_addEditCopy_helper_discussed_android, childName),
        activity.getString(R.string.contracts_addEditCopy_helper_hour12),
        activity.getString(R.string.contracts_addEditCopy_helper_hour24),
        activity.getString(R.string.contracts_addEditCopy_helper_hour48),
        activity.getString(R.string.contracts_addEditCopy_helper_hour72),
        activity.getString(R.string.contracts_addEditCopy_helper_hour96)
    )
    val exclusionOptionsList = ApiKeyValue.generateList(activity, exclusionUserValues, R.array.illnessExclusionApiValues)
    /**
     * The first label depends on the child's name and the other two are fixed. These labels feed
     * exclusionChargesOptions.
     */
    val chargesUserValues = listOf(
        if(childName.isNullOrBlank()) activity.getString(R.string.contracts_addEditCopy_helper_discussed_default_android)
        else activity.getString(R.string.contracts_addEditCopy_helper_discussed_android, childName),
        activity.getString(R.string.contracts_addEditCopy_helper_excludedChildCharged),
        activity.getString(R.string.contracts_addEditCopy_helper_excludedChildNotCharged))
    val exclusionChargesOptions = ApiKeyValue.generateList(activity, chargesUserValues, R.array.illnessExclusionChargesApiValues)

    override fun getHeader(): IHeader<*>? {
        return header
    }

    override fun setHeader(header: IHeader<*>) {
        this.header = header

    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): IllnessViewHolder {
        return IllnessViewHolder(view, adapter)
    }

    /**
     * Binding reads the contract each time it runs, so calling it again after a selection
     * refreshes which fields are visible. Listeners and hints are attached again on every bind.
     */
    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: IllnessViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        populate(jsonContract, holder.closureSelector, closureOptions)
        populate(jsonContract, holder.noticeSelector, noticeOptions)
        populate(jsonContract, holder.chargesSelector, chargesOptions)

        // The contract's own "currency" string takes priority when it is present and not JSON
        // null. Otherwise the app-wide ISO code is turned into its symbol for the default locale.
        // Currency.getInstance throws IllegalArgumentException if that code is not a known
        // currency.
        if(jsonContract.get("currency") != null && !jsonContract.get("currency").isJsonNull)
            currency = jsonContract.get("currency").asString
        else {
            if(!TotalApp.CURRENCY.isNullOrBlank())
                currency = Currency.getInstance(TotalApp.CURRENCY).symbol
        }
        // A null currency is passed as an empty string, so the fields always receive a value.
        holder.forsedDailyEdt.setCurrency(currency?:"")
        holder.forsedWeeklyEdt.setCurrency(currency?:"")
        holder.forsedMonthlyEdt.setCurrency(currency?:"")

        populate(jsonContract, holder.forcedClosureSelector, forcedOptions)
        // Only the string "true" shows the retainer selector. A missing value, JSON null, "false"
        // or any other text hides the retainer selector and all three amount fields.
        if(jsonContract.get(holder.forcedClosureSelector.property) != null
            && !jsonContract.get(holder.forcedClosureSelector.property).isJsonNull
            && jsonContract.get(holder.forcedClosureSelector.property).asString == "true"){

            holder.forcedRetainerSelector.visibility = View.VISIBLE
            populate(jsonContract, holder.forcedRetainerSelector, retainerOptions)
            if(jsonContract.get(holder.forcedRetainerSelector.property) != null
                && !jsonContract.get(holder.forcedRetainerSelector.property).isJsonNull){

                // The retainer value chooses exactly one amount field to show and populate, and
                // the other two are hidden. For example, "weekly" shows and fills only the weekly
                // field. Any value other than "monthly", "daily" or "weekly" hides all three.
                when(jsonContract.get(holder.forcedRetainerSelector.property).asString){
                    "monthly"->{
                        holder.forsedMonthlyEdt.visibility = View.VISIBLE
                        populate(jsonContract, holder.forsedMonthlyEdt)
                        holder.forsedDailyEdt.visibility = View.GONE
                        holder.forsedWeeklyEdt.visibility = View.GONE
                    }
                    "daily"->{
                        holder.forsedDailyEdt.visibility = View.VISIBLE
                        populate(jsonContract, holder.forsedDailyEdt)
                        holder.forsedWeeklyEdt.visibility = View.GONE
                        holder.forsedMonthlyEdt.visibility = View.GONE
                    }
                    "weekly"->{
                        holder.forsedWeeklyEdt.visibility = View.VISIBLE
                        populate(jsonContract, holder.forsedWeeklyEdt)
                        holder.forsedDailyEdt.visibility = View.GONE
                        holder.forsedMonthlyEdt.visibility = View.GONE
                    }
                    else->{
                        holder.forsedDailyEdt.visibility = View.GONE
                        holder.forsedWeeklyEdt.visibility = View.GONE
                        holder.forsedMonthlyEdt.visibility = View.GONE
                    }
                }
            }
            else{
                // A forced closure with no retainer chosen yet shows the retainer selector but
                // hides every amount field.
                holder.forsedDailyEdt.visibility = View.GONE
                holder.forsedWeeklyEdt.visibility = View.GONE
                holder.forsedMonthlyEdt.visibility = View.GONE
            }
        }
        else{
            holder.forcedRetainerSelector.visibility = View.GONE
            holder.forsedDailyEdt.visibility = View.GONE
            holder.forsedWeeklyEdt.visibility = View.GONE
            holder.forsedMonthlyEdt.visibility = View.GONE
        }
        // The notes field is populated on every bind, whatever the forced-closure value.
        populate(jsonContract, holder.forsedNotesEdt)

        populate(jsonContract, holder.illnessSelector, beforeArrivalOptions)
        populate(jsonContract, holder.exclusionSelector, exclusionOptionsList)
        populate(jsonContract, holder.exclusionChargesSelector, exclusionChargesOptions)

        // Set up listeners
        holder.closureSelector.setPickerMode{
            showSelectorPopup(closureOptions, R.string.contracts_addEditCopy_editText_alternative, holder.closureSelector, null)
        }
        holder.noticeSelector.setPickerMode{
            showSelectorPopup(noticeOptions, R.string.contracts_addEditCopy_editText_notice, holder.noticeSelector, null)
        }
        holder.chargesSelector.setPickerMode{
            showSelectorPopup(chargesOptions, R.string.contracts_addEditCopy_editText_charges, holder.chargesSelector, null)
        }
        // This selector and the retainer selector pass this item to the popup, because their
        // choices change what bindViewHolder shows.
        holder.forcedClosureSelector.setPickerMode{
            showSelectorPopup(forcedOptions, R.string.contracts_addEditCopy_editText_closureForced, holder.forcedClosureSelector, this)
        }
        holder.forcedRetainerSelector.setPickerMode{
            showSelectorPopup(retainerOptions, R.string.contracts_addEditCopy_editText_closureForcedRetainer, holder.forcedRetainerSelector, this)
        }
        holder.illnessSelector.setPickerMode{
            showSelectorPopup(beforeArrivalOptions, R.string.contracts_addEditCopy_editText_option, holder.illnessSelector, null)
        }
        holder.exclusionSelector.setPickerMode{
            showSelectorPopup(exclusionOptionsList, R.string.contracts_addEditCopy_editText_option, holder.exclusionSelector, null)
        }
        holder.exclusionChargesSelector.setPickerMode{
            showSelectorPopup(exclusionChargesOptions, R.string.contracts_addEditCopy_editText_charges, holder.exclusionChargesSelector, null)
        }
        // The three amount fields share one listener, and each writes under its own property name,
        // so they do not overwrite each other's values.
        holder.forsedDailyEdt.setFocusLostListener(focusChanged)
        holder.forsedWeeklyEdt.setFocusLostListener(focusChanged)
        holder.forsedMonthlyEdt.setFocusLostListener(focusChanged)
        // Notes focus loss goes to the activity, which acts as a TextInputField.FocusListener,
        // rather than to the local currency listener.
        holder.forsedNotesEdt.setFocusLostListener(activity)

        // Update secondary hints with formatted strings
        holder.closureSelector.setSecondaryHint(getFormattedText(R.string.contracts_addEditCopy_item_closure_android))
        // The notice selector gets no secondary hint. Each of the other hints is formatted with
        // the child's name or the placeholder.
        holder.chargesSelector.setSecondaryHint(getFormattedText(R.string.contracts_addEditCopy_item_closureCharges_android))
        holder.illnessSelector.setSecondaryHint(getFormattedText(R.string.contracts_addEditCopy_item_illness_android))
        holder.exclusionSelector.setSecondaryHint(getFormattedText(R.string.contracts_addEditCopy_item_childExclusion_android))
        holder.exclusionChargesSelector.setSecondaryHint(getFormattedText(R.string.contracts_addEditCopy_item_exclusionCharges_android))
        holder.forcedClosureSelector.setSecondaryHint(getFormattedText(R.string.contracts_addEditCopy_item_closureForced_android))
        holder.forcedRetainerSelector.setSecondaryHint(getFormattedText(R.string.contracts_addEditCopy_item_closureForcedRetainerFee_android))

    }

    // Helper property for placeholder child name
    private val childPlaceholder = activity.getString(R.string.contracts_addEditCopy_editText_theChild)

    // Helper function to format text with child name or placeholder
    private fun getFormattedText(stringRes: Int): String {
        // The childPlaceholder property is initialised during construction, before any bind can
        // call this method. For example, with a blank childName the resource is formatted with the
        // placeholder text instead of a name.
        return if(childName.isNullOrBlank()) {
            activity.getString(stringRes, childPlaceholder)
        } else {
            activity.getString(stringRes, childName)
        }
    }

    /**
     * The layout must contain every view id that IllnessViewHolder looks up.
     */
    override fun getLayoutRes(): Int {
        return R.layout.layout_contract_manage_illness_item
    }

    /**
     * The holder looks up each view once, when it is created, so bindViewHolder can reuse them on
     * later binds.
     */
    class IllnessViewHolder(view: View, adapter: FlexibleAdapter<*>) : BaseFlexibleViewHolder(view, adapter) {
        val closureSelector: TextInputField = view.findViewById(R.id.closure_selector)
        val noticeSelector: TextInputField = view.findViewById(R.id.closure_notice_selector)
        val chargesSelector: TextInputField = view.findViewById(R.id.closure_charges_selector)
        val forcedClosureSelector: TextInputField = view.findViewById(R.id.closure_forsed_selector)
        val forcedRetainerSelector: TextInputField = view.findViewById(R.id.closure_forsed_retainer_selector)
        /**
         * The daily, weekly and monthly fields share the currency symbol and the focus listener,
         * and their visibility is controlled by the retainer value.
         */
        val forsedDailyEdt: CurrencyTextInputField = view.findViewById(R.id.closure_forsed_retainer_daily_edt)
        val forsedWeeklyEdt: CurrencyTextInputField = view.findViewById(R.id.closure_forsed_retainer_weekly_edt)
        val forsedMonthlyEdt: CurrencyTextInputField = view.findViewById(R.id.closure_forsed_retainer_monthly_edt)
        val forsedNotesEdt: TextInputField = view.findViewById(R.id.closure_forsed_notes_edt)

        /**
         * These three selectors hold the illness options and are populated and bound independently
         * of the closure fields above them.
         */
        val illnessSelector: TextInputField = view.findViewById(R.id.illness_selector)
        val exclusionSelector: TextInputField = view.findViewById(R.id.child_exclusion_selector)
        val exclusionChargesSelector: TextInputField = view.findViewById(R.id.child_exclusion_charge_selector)
    }
}
