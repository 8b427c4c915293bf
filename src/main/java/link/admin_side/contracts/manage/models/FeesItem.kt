/*
 * Shows and edits the fees section of a contract form as one row of a FlexibleAdapter list,
 * reading from and writing to the shared jsonContract object. The option lists are built once,
 * when the item is constructed. Each bind then fills every field from the JSON and shows or hides
 * the dependent fields according to the stored deposit, deposit payment, sibling discount and
 * invoice-type values. Finally it wires the listeners. Currency amounts are written back through
 * focusChanged, free-text fields through the activity as focus listener, and picker fields through
 * the showSelectorPopup and dateClicked callbacks. Only the four selectors whose values control
 * other fields pass this item to the popup; all others pass null.
 */
package link.admin_side.contracts.manage.models

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import com.google.gson.JsonObject
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.flexibleadapter.items.ISectionable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import link.admin_side.contracts.DateFormatter
import link.admin_side.contracts.manage.ContractManageActivity
import link.admin_side.contracts.populate
import link.admin_side.contracts.populateCurrency
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.models.ApiKeyValue
import link.general.ui.CurrencyTextInputField
import link.general.ui.TextInputField
import link.general.ui.adapter.BaseFlexibleViewHolder

/**
 * A sectionable list item that binds the fees fields of one contract. showSelectorPopup receives
 * an option list, a title string resource, the anchor view and either this item or null.
 * dateClicked receives the EditText of the deposit date picker. childName only affects the
 * secondary hints built by getFormattedText.
 */
class FeesItem(
    id: String,
    private val activity: ContractManageActivity,
    private val jsonContract: JsonObject,
    private val childName: String?,
    private val showSelectorPopup: (options: List<ApiKeyValue>, titleRes: Int, view: View, item: AbstractItem<*>?) -> Unit,
    private val dateClicked: (view: EditText) -> Unit
) : AbstractItem<FeesItem.FeesViewHolder>(id), ISectionable<FeesItem.FeesViewHolder, IHeader<*>> {

    /**
     * Holds the section header that FlexibleAdapter assigns through setHeader; it stays null until
     * the item is placed in a section.
     */
    private var header: IHeader<*>? = null

    override fun getHeader(): IHeader<*>? {
        return header
    }

    override fun setHeader(header: IHeader<*>) {
        this.header = header
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_contract_manage_fees_item
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): FeesViewHolder {
        return FeesViewHolder(view, adapter)
    }

    /**
     * Each option list is built from the activity's resources during construction, as a label
     * array paired with an API-value array. The lists are shared by every bind of this item, so
     * they are not rebuilt when the row is recycled.
     */
    private val dailyMaximumOptions: List<ApiKeyValue> = ApiKeyValue.generateList(
        context = activity,
        valuesRes = R.array.dailyUpToMaximumOptions,
        apiValuesRes = R.array.dailyUpToMaximumApiValues
    )
    /**
     * Before-school and after-school use the same two arrays but are built as separate list
     * instances.
     */
    private val beforeSchoolOptions: List<ApiKeyValue> = ApiKeyValue.generateList(
        context = activity,
        valuesRes = R.array.upToMaximumOptions_1_6,
        apiValuesRes = R.array.upToMaximumOptions_1_6_ApiValues
    )
    private val afterSchoolOptions: List<ApiKeyValue> = ApiKeyValue.generateList(
        context = activity,
        valuesRes = R.array.upToMaximumOptions_1_6,
        apiValuesRes = R.array.upToMaximumOptions_1_6_ApiValues
    )
    /**
     * Before-and-after and overnight both use the 1 to 12 arrays, again as separate instances.
     */
    private val beforeAndAfterOptions: List<ApiKeyValue> = ApiKeyValue.generateList(
        context = activity,
        valuesRes = R.array.upToMaximumOptions_1_12,
        apiValuesRes = R.array.upToMaximumOptions_1_12_ApiValues
    )
    private val overnightOptions: List<ApiKeyValue> = ApiKeyValue.generateList(
        context = activity,
        valuesRes = R.array.upToMaximumOptions_1_12,
        apiValuesRes = R.array.upToMaximumOptions_1_12_ApiValues
    )
    private val depositOptions: List<ApiKeyValue> = ApiKeyValue.generateList(
        context = activity,
        valuesRes = R.array.feesDepositOptions,
        apiValuesRes = R.array.feesDepositApiValues
    )
    /**
     * Built with generateBooleanList from a label array only, with no API-value array.
     */
    private val refundedOptions: List<ApiKeyValue> = ApiKeyValue.generateBooleanList(
        context = activity,
        valuesRes = R.array.feesDepositRefundedOptions
    )
    private val reservationOptions: List<ApiKeyValue> = ApiKeyValue.generateList(
        context = activity,
        valuesRes = R.array.feesDepositReservationOptions,
        apiValuesRes = R.array.feesDepositReservationApiValues
    )
    /**
     * Uses the boolean list builder, like refundedOptions. bind treats the stored value "true" as
     * the case that shows the payment details field.
     */
    private val paymentDepositOptions: List<ApiKeyValue> = ApiKeyValue.generateBooleanList(
        context = activity,
        valuesRes = R.array.feesPaymentDepositOptions
    )
    private val paymentTypeOptions: List<ApiKeyValue> = ApiKeyValue.generateList(
        context = activity,
        valuesRes = R.array.feesPaymentTypeOptions,
        apiValuesRes = R.array.feesPaymentTypeApiValues
    )
    private val childcareVouchersOptions: List<ApiKeyValue> = ApiKeyValue.generateList(
        context = activity,
        valuesRes = R.array.feesChildcareVouchersOptions,
        apiValuesRes = R.array.childCareVouchersApiValues
    )
    /**
     * Uses its own label array but reuses the childcare vouchers API-value array.
     */
    private val siblingDiscountOptions: List<ApiKeyValue> = ApiKeyValue.generateList(
        context = activity,
        valuesRes = R.array.feesChildcareSiblingOptions,
        apiValuesRes = R.array.childCareVouchersApiValues
    )
    private val invoiceOptions: List<ApiKeyValue> = ApiKeyValue.generateList(
        context = activity,
        valuesRes = R.array.feesInvoiceOptions,
        apiValuesRes = R.array.feesInvoiceApiValues
    )

    private val weeklyInvoiceOptions: List<ApiKeyValue> = ApiKeyValue.generateList(
        context = activity,
        valuesRes = R.array.feesWeeklyInvoicesOptions,
        apiValuesRes = R.array.feesWeeklyInvoicesApiValues
    )

    private val noticePeriodOptions: List<ApiKeyValue> = ApiKeyValue.generateList(
        context = activity,
        valuesRes = R.array.feesIncreasePeriodOptions,
        apiValuesRes = R.array.feesIncreasePeriodApiValues
    )

    /**
     * Used only by the monthly invoice selector, and only when the invoice type is "monthly".
     */
    private val monthOptionsList: List<ApiKeyValue> = ApiKeyValue.generateMonthList(
        context = activity
    )

    /**
     * Used in place of the child's name in secondary hints when childName is null or blank.
     */
    private val childPlaceholder = activity.getString(R.string.contracts_addEditCopy_editText_theChild)

    /**
     * Declared without an initializer because its labels are built in code; Kotlin requires the
     * init block below to assign it.
     */
    private var weeklyMaximumOptions: List<ApiKeyValue>

    private var unsocialOptions: List<ApiKeyValue>

    init {
        // Labels are the N/A entry followed by hour labels for 20 through 50 inclusive. That is 31
        // hour entries, or 32 labels in total, which are paired with weeklyUpToMaximumApiValues.
        val list = arrayListOf<String>()
        list.add(activity.getString(R.string.n_a))
        for (i in 20..50) {
            list.add(
                activity.getString(R.string.contracts_addEditCopy_item_hours_android,
                    i
                )
            )
        }
        weeklyMaximumOptions = ApiKeyValue.generateList(
            context = activity,
            valueList = list,
            apiValuesRes = R.array.weeklyUpToMaximumApiValues
        )

        // Labels are the N/A entry followed by 48 half-hour times, 49 labels in total, which are
        // paired with feesUnsocialHoursStartEndApiValues.
        val list2 = arrayListOf<String>()
        list2.add(activity.getString(R.string.n_a))
        // clear() fixes the day to 1 January 1970, which has no daylight saving change, so each
        // 30-minute step moves the label by exactly 30 minutes (today's date could skip an hour).
        val calendar = Calendar.getInstance()
        calendar.clear()
        // Pins hour and minute at zero explicitly after clear(), so the first label is midnight.
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        for (i in 0..47) {
            // The time is read before the 30-minute add, so i = 0 gives 00:00, i = 1 gives 00:30
            // and i = 47 gives 23:30. The loop never reaches the next midnight.
            val time = calendar.time
            list2.add(DateFormatter.getTimeFormatted(time))
            calendar.add(Calendar.MINUTE, 30)
        }
        unsocialOptions = ApiKeyValue.generateList(
            context = activity,
            valueList = list2,
            apiValuesRes = R.array.feesUnsocialHoursStartEndApiValues
        )
    }

    /**
     * One listener shared by the ten CurrencyTextInputField rate fields registered in bind. When a
     * field loses focus, it stores that field's parsed amount under the field's own property key.
     * The cast relies on the listener being registered only on CurrencyTextInputField views.
     */
    private val focusChanged = object: TextInputField.FocusListener {
        override fun onFocusLost(view: TextInputField) {
            val currencyInput = view as CurrencyTextInputField
            jsonContract.addProperty(view.property, currencyInput.getAmount())
        }
    }

    /**
     * Caches every view of the fees layout once per holder. It also remembers the currency
     * TextWatcher from the previous bind so that the next bind can detach it.
     */
    class FeesViewHolder(view: View, adapter: FlexibleAdapter<*>)
        : BaseFlexibleViewHolder(view, adapter) {

        /**
         * A plain text field: its trimmed text is the currency applied to all the rate fields.
         */
        val currencyEdt: TextInputField = view.findViewById(R.id.fees_currency_edt)
        /**
         * Kept on the holder because the watcher is created anew on each bind and must be removed
         * from the recycled EditText first.
         */
        var currencyWatcher: TextWatcher? = null

        val hourlyRateEdt: CurrencyTextInputField = view.findViewById(R.id.fees_hourly_rate_edt)

        val dailyRateEdt: CurrencyTextInputField = view.findViewById(R.id.fees_daily_rate_edt)
        val dailyRateSelector: TextInputField = view.findViewById(R.id.fees_daily_rate_selector)

        val weeklyRateEdt: CurrencyTextInputField = view.findViewById(R.id.fees_weekly_rate_edt)
        val weeklyRateSelector: TextInputField = view.findViewById(R.id.fees_weekly_rate_selector)

        val monthlyRateEdt: CurrencyTextInputField = view.findViewById(R.id.fees_monthly_rate_edt)

        val additionalHourlyRateEdt: CurrencyTextInputField = view.findViewById(R.id.fees_additional_hourly_rate_edt)

        val beforeRateEdt: CurrencyTextInputField = view.findViewById(R.id.fees_before_rate_edt)
        val beforeRateSelector: TextInputField = view.findViewById(R.id.fees_before_rate_selector)

        val afterRateEdt: CurrencyTextInputField = view.findViewById(R.id.fees_after_rate_edt)
        val afterRateSelector: TextInputField = view.findViewById(R.id.fees_after_rate_selector)

        val beforeAfterRateEdt: CurrencyTextInputField = view.findViewById(R.id.fees_before_and_after_rate_edt)
        val beforeAfterRateSelector: TextInputField = view.findViewById(R.id.fees_before_and_after_rate_selector)

        val unsocialFromSelector: TextInputField = view.findViewById(R.id.fees_unsocial_from_selector)
        val unsocialToSelector: TextInputField = view.findViewById(R.id.fees_unsocial_to_selector)
        val unsocialHourlyRateEdt: CurrencyTextInputField = view.findViewById(R.id.fees_unsocial_rate_edt)

        val overnightHoursSelector: TextInputField = view.findViewById(R.id.fees_overnight_hours_selector)
        val overnightCostEdt: CurrencyTextInputField = view.findViewById(R.id.fees_overnight_cost_edt)

        val additionalInfoEdt: TextInputField = view.findViewById(R.id.fees_additional_info_edt)

        val depositSelector: TextInputField = view.findViewById(R.id.fees_deposit_selector)
        val depositRefundedSelector: TextInputField = view.findViewById(R.id.fees_deposit_refunded_selector)
        val depositDateSelector: TextInputField = view.findViewById(R.id.fees_deposit_date_selector)
        val depositAmountEdt: TextInputField = view.findViewById(R.id.fees_deposit_amount_edt)
        val depositReservationOptionsSelector: TextInputField = view.findViewById(R.id.fees_deposit_reservation_options_selector)

        val depositRetainerEdt: TextInputField = view.findViewById(R.id.fees_deposit_retainer_edt)

        val depositPaymentSelector: TextInputField = view.findViewById(R.id.fees_deposit_payment_selector)
        val paymentDetailsEdt: TextInputField = view.findViewById(R.id.fees_deposit_payment_details_edt)

        val paymentAdvanceSelector: TextInputField = view.findViewById(R.id.fees_payment_advance_selector)

        val childcareVoucherSelector: TextInputField = view.findViewById(R.id.fees_childcare_vouchers_selector)
        val siblingDiscountSelector: TextInputField = view.findViewById(R.id.fees_childcare_sibling_selector)
        val voucherDetailsEdt: TextInputField = view.findViewById(R.id.fees_childcare_sibling_details_edt)
        val invoiceTypeSelector: TextInputField = view.findViewById(R.id.fees_invoices_selector)
        val invoiceWeeklySelector: TextInputField = view.findViewById(R.id.fees_invoice_weekly_selector)
        val invoiceMonthlySelector: TextInputField = view.findViewById(R.id.fees_invoice_monthly_selector)

        val noticePeriodSelector: TextInputField = view.findViewById(R.id.fees_notice_period_selector)

        val paymentMethodsEdt: TextInputField = view.findViewById(R.id.fees_payment_methods_edt)

        val responsibilityEdt: TextInputField = view.findViewById(R.id.fees_payment_responsibility_edt)
    }

    /**
     * Runs in a fixed order: hints, currency watcher, field population, visibility toggles for
     * dependent fields, focus listeners, then picker callbacks. Nothing in it reads payloads, so
     * every bind refreshes the whole row from jsonContract.
     */
    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: FeesViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Set hints
        holder.depositSelector.setSecondaryHint(getFormattedText(R.string.contracts_addEditCopy_item_depositRetain_android))
        holder.depositRefundedSelector.setSecondaryHint(getFormattedText(R.string.contracts_addEditCopy_item_depositRefunded_android))
        holder.depositDateSelector.setSecondaryHint(getFormattedText(R.string.contracts_addEditCopy_item_depositDate_android))
        holder.depositRetainerEdt.setSecondaryHint(getFormattedText(R.string.contracts_addEditCopy_item_depositRetainer_android))
        holder.depositPaymentSelector.setSecondaryHint(getFormattedText(R.string.contracts_addEditCopy_item_depositPayment_android))
        holder.noticePeriodSelector.setSecondaryHint(getFormattedText(R.string.contracts_addEditCopy_item_noticePeriod_android))
        holder.responsibilityEdt.setSecondaryHint(getFormattedText(R.string.contracts_addEditCopy_item_paymentResponsibility_android))

        // Removes the watcher attached by an earlier bind. Without this, each rebind would add one
        // more watcher, and every keystroke would run all of them.
        holder.currencyWatcher?.let { holder.currencyEdt.editText.removeTextChangedListener(it) }
        val currencyWatcher = object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Stores the trimmed currency in the JSON and pushes it to each of the ten
                // currency rate fields, so the rate fields follow the currency while it is being
                // typed.
                val currency = s.toString().trim()
                jsonContract.addProperty(holder.currencyEdt.property, currency)
                holder.dailyRateEdt.setCurrency(currency)
                holder.weeklyRateEdt.setCurrency(currency)
                holder.hourlyRateEdt.setCurrency(currency)
                holder.monthlyRateEdt.setCurrency(currency)
                holder.additionalHourlyRateEdt.setCurrency(currency)
                holder.beforeRateEdt.setCurrency(currency)
                holder.afterRateEdt.setCurrency(currency)
                holder.beforeAfterRateEdt.setCurrency(currency)
                holder.unsocialHourlyRateEdt.setCurrency(currency)
                holder.overnightCostEdt.setCurrency(currency)
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }
        }
        holder.currencyWatcher = currencyWatcher
        // The watcher is attached before populateCurrency runs, so any text that call puts into
        // the field also passes through afterTextChanged.
        holder.currencyEdt.editText.addTextChangedListener(currencyWatcher)

        // The currency is filled before the rate fields are populated below.
        populateCurrency(jsonContract, holder.currencyEdt)

        populate(jsonContract, holder.hourlyRateEdt)
        populate(jsonContract, holder.dailyRateEdt)
        // Selector fields get their option list so that the stored API value can be shown against
        // the options.
        populate(jsonContract, holder.dailyRateSelector, options = dailyMaximumOptions)

        populate(jsonContract, holder.weeklyRateEdt)
        populate(jsonContract, holder.weeklyRateSelector, options = weeklyMaximumOptions)

        populate(jsonContract, holder.monthlyRateEdt)

        populate(jsonContract, holder.additionalHourlyRateEdt)

        populate(jsonContract, holder.beforeRateEdt)
        populate(jsonContract, holder.beforeRateSelector, options = beforeSchoolOptions)

        populate(jsonContract, holder.afterRateEdt)
        populate(jsonContract, holder.afterRateSelector, options = afterSchoolOptions)

        populate(jsonContract, holder.beforeAfterRateEdt)
        populate(jsonContract, holder.beforeAfterRateSelector, options = beforeAndAfterOptions)

        // The from and to selectors share one 49-entry list of half-hour times.
        populate(jsonContract, holder.unsocialFromSelector, options = unsocialOptions)
        populate(jsonContract, holder.unsocialToSelector, options = unsocialOptions)
        populate(jsonContract, holder.unsocialHourlyRateEdt)

        populate(jsonContract, holder.overnightHoursSelector, options = overnightOptions)
        populate(jsonContract, holder.overnightCostEdt)

        populate(jsonContract, holder.additionalInfoEdt)

        populate(jsonContract, holder.paymentAdvanceSelector, options = paymentTypeOptions)

        populate(jsonContract, holder.childcareVoucherSelector, options = childcareVouchersOptions)

        populate(jsonContract, holder.depositRetainerEdt)

        populate(jsonContract, holder.noticePeriodSelector, options = noticePeriodOptions)

        populate(jsonContract, holder.paymentMethodsEdt)

        populate(jsonContract, holder.responsibilityEdt)

        // The deposit selector is populated first, and its raw JSON value then decides whether the
        // four deposit detail fields are shown.
        populate(jsonContract, holder.depositSelector, options = depositOptions)
        val depositOption = jsonContract.get(holder.depositSelector.property)
        // Only the exact string "taken" shows the details. A missing key, JSON null or any other
        // value goes to the else branch.
        if (depositOption != null && depositOption.isJsonNull.not() && depositOption.asString == "taken") {
            holder.depositRefundedSelector.visibility = View.VISIBLE
            holder.depositDateSelector.visibility = View.VISIBLE
            holder.depositAmountEdt.visibility = View.VISIBLE
            holder.depositReservationOptionsSelector.visibility = View.VISIBLE

            populate(jsonContract, holder.depositRefundedSelector, options = refundedOptions)
            populate(jsonContract, holder.depositAmountEdt)
            populate(jsonContract, holder.depositReservationOptionsSelector, options = reservationOptions)
            // The deposit date is set by hand rather than through populate, because it is stored
            // in a different format from the one displayed.
            val depositDate = jsonContract.get(holder.depositDateSelector.property)
            if (depositDate != null && depositDate.isJsonNull.not()) {
                // The stored value is parsed as yyyy-MM-dd in the default locale and reformatted
                // as an ISO 8601 string with a UK locale for DateFormatter.getDateConverted. A
                // value not matching the pattern makes parse throw ParseException, which nothing
                // here catches.
                val date = SimpleDateFormat("yyyy-MM-dd").parse(depositDate.asString)
                val iso8601Date = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZ", Locale.UK).format(date)
                holder.depositDateSelector.setText(DateFormatter.getDateConverted(iso8601Date))
            }
            // The date picker is wired only while the deposit details are visible; it hands the
            // EditText to dateClicked.
            holder.depositDateSelector.setPickerMode { view ->
                dateClicked(view as EditText)
            }
        } else {
            // Hides and empties the four detail views. Only the view text is cleared; this branch
            // does not remove any keys from jsonContract.
            holder.depositRefundedSelector.visibility = View.GONE
            holder.depositDateSelector.visibility = View.GONE
            holder.depositAmountEdt.visibility = View.GONE
            holder.depositReservationOptionsSelector.visibility = View.GONE
            holder.depositRefundedSelector.setText("")
            holder.depositDateSelector.setText("")
            holder.depositAmountEdt.setText("")
            holder.depositReservationOptionsSelector.setText("")
        }

        populate(jsonContract, holder.depositPaymentSelector, options = paymentDepositOptions)
        val paymentOption = jsonContract.get(holder.depositPaymentSelector.property)
        // Shows payment details only when the value reads as "true". getAsString on a Gson boolean
        // primitive true also returns "true", so a stored boolean or a stored string both match.
        if (paymentOption != null && paymentOption.isJsonNull.not() && paymentOption.asString == "true") {
            holder.paymentDetailsEdt.visibility = View.VISIBLE
            populate(jsonContract, holder.paymentDetailsEdt)
        } else {
            holder.paymentDetailsEdt.visibility = View.GONE
            holder.paymentDetailsEdt.setText("")
        }

        populate(jsonContract, holder.siblingDiscountSelector, options = siblingDiscountOptions)
        val siblingDiscountOption = jsonContract.get(holder.siblingDiscountSelector.property)
        // Only the value "accept" reveals the voucher details field; any other value, missing key
        // or JSON null hides and empties it.
        if (siblingDiscountOption != null && siblingDiscountOption.isJsonNull.not() && siblingDiscountOption.asString == "accept") {
            holder.voucherDetailsEdt.visibility = View.VISIBLE
            populate(jsonContract, holder.voucherDetailsEdt)
        } else {
            holder.voucherDetailsEdt.visibility = View.GONE
            holder.voucherDetailsEdt.setText("")
        }

        populate(jsonContract, holder.invoiceTypeSelector, options = invoiceOptions)
        val invoiceTypeOption = jsonContract.get(holder.invoiceTypeSelector.property)
        if (invoiceTypeOption != null && invoiceTypeOption.isJsonNull.not()) {
            // Exactly one of the weekly and monthly invoice selectors can be visible. "weekly"
            // shows the weekly selector, "monthly" shows the monthly one, and any other value
            // hides both.
            when (invoiceTypeOption.asString) {
                "weekly" -> {
                    holder.invoiceWeeklySelector.visibility = View.VISIBLE
                    holder.invoiceMonthlySelector.visibility = View.GONE
                    populate(jsonContract, holder.invoiceWeeklySelector, options = weeklyInvoiceOptions)
                    // Empties the hidden monthly selector after populating the weekly one, so a
                    // stale month cannot remain shown.
                    holder.invoiceMonthlySelector.setText("")
                }
                "monthly" -> {
                    holder.invoiceWeeklySelector.visibility = View.GONE
                    holder.invoiceMonthlySelector.visibility = View.VISIBLE
                    populate(jsonContract, holder.invoiceMonthlySelector, options = monthOptionsList)
                    // Mirrors the weekly branch, emptying the hidden weekly selector.
                    holder.invoiceWeeklySelector.setText("")
                }
                else -> {
                    holder.invoiceWeeklySelector.visibility = View.GONE
                    holder.invoiceMonthlySelector.visibility = View.GONE
                    holder.invoiceMonthlySelector.setText("")
                    holder.invoiceWeeklySelector.setText("")
                }
            }
        } else {
            // With no stored invoice type, both dependent selectors are hidden and emptied, just
            // as in the else branch of the when.
            holder.invoiceWeeklySelector.visibility = View.GONE
            holder.invoiceMonthlySelector.visibility = View.GONE
            holder.invoiceMonthlySelector.setText("")
            holder.invoiceWeeklySelector.setText("")
        }

        // Currency fields save through focusChanged, which stores the parsed amount, not the raw
        // text.
        holder.hourlyRateEdt.setFocusLostListener(focusChanged)
        holder.dailyRateEdt.setFocusLostListener(focusChanged)
        holder.weeklyRateEdt.setFocusLostListener(focusChanged)
        holder.monthlyRateEdt.setFocusLostListener(focusChanged)
        holder.additionalHourlyRateEdt.setFocusLostListener(focusChanged)
        holder.beforeRateEdt.setFocusLostListener(focusChanged)
        holder.afterRateEdt.setFocusLostListener(focusChanged)
        holder.beforeAfterRateEdt.setFocusLostListener(focusChanged)
        holder.unsocialHourlyRateEdt.setFocusLostListener(focusChanged)
        holder.overnightCostEdt.setFocusLostListener(focusChanged)
        // The free-text fields, including the plain TextInputField deposit amount, save through
        // the activity acting as the focus listener instead.
        holder.additionalInfoEdt.setFocusLostListener(activity)
        holder.depositAmountEdt.setFocusLostListener(activity)
        holder.depositRetainerEdt.setFocusLostListener(activity)
        holder.paymentDetailsEdt.setFocusLostListener(activity)
        holder.voucherDetailsEdt.setFocusLostListener(activity)
        holder.paymentMethodsEdt.setFocusLostListener(activity)
        holder.responsibilityEdt.setFocusLostListener(activity)

        // Every picker opens the shared popup with its own option list, a title resource and its
        // own view as the anchor. Selectors whose value affects no other field pass null as the
        // item.
        holder.dailyRateSelector.setPickerMode {
            showSelectorPopup( dailyMaximumOptions,
                R.string.contracts_addEditCopy_editText_selectHours,
                holder.dailyRateSelector,
                null
            )
        }
        holder.weeklyRateSelector.setPickerMode {
            showSelectorPopup( weeklyMaximumOptions,
                R.string.contracts_addEditCopy_editText_selectHours,
                holder.weeklyRateSelector,
                null
            )
        }

        holder.beforeRateSelector.setPickerMode {
            showSelectorPopup( beforeSchoolOptions,
                R.string.contracts_addEditCopy_editText_selectHours,
                holder.beforeRateSelector,
                null
            )
        }
        holder.afterRateSelector.setPickerMode {
            showSelectorPopup( afterSchoolOptions,
                R.string.contracts_addEditCopy_editText_selectHours,
                holder.afterRateSelector,
                null
            )
        }
        holder.beforeAfterRateSelector.setPickerMode {
            showSelectorPopup( beforeAndAfterOptions,
                R.string.contracts_addEditCopy_editText_selectHours,
                holder.beforeAfterRateSelector,
                null
            )
        }

        holder.overnightHoursSelector.setPickerMode {
            showSelectorPopup( overnightOptions,
                R.string.contracts_addEditCopy_editText_selectHours,
                holder.overnightHoursSelector,
                null
            )
        }
        // Passes this item, because the deposit value decides whether the four deposit detail
        // fields are shown on the next bind.
        holder.depositSelector.setPickerMode {
            showSelectorPopup(
                depositOptions,
                R.string.contracts_addEditCopy_editText_deposit,
                holder.depositSelector,
                this
            )
        }
        holder.depositRefundedSelector.setPickerMode {
            showSelectorPopup(
                refundedOptions,
                R.string.contracts_addEditCopy_editText_depositRefunded,
                holder.depositRefundedSelector,
                null
            )
        }
        holder.depositReservationOptionsSelector.setPickerMode {
            showSelectorPopup(
                reservationOptions,
                R.string.contracts_addEditCopy_editText_depositReservation,
                holder.depositReservationOptionsSelector,
                null
            )
        }
        // Passes this item because the value gates paymentDetailsEdt. It reuses the deposit title
        // resource.
        holder.depositPaymentSelector.setPickerMode {
            showSelectorPopup(
                paymentDepositOptions,
                R.string.contracts_addEditCopy_editText_deposit,
                holder.depositPaymentSelector,
                this
            )
        }
        holder.paymentAdvanceSelector.setPickerMode {
            showSelectorPopup(
                paymentTypeOptions,
                R.string.contracts_addEditCopy_editText_advanceArrears,
                holder.paymentAdvanceSelector,
                null
            )
        }
        holder.childcareVoucherSelector.setPickerMode {
            showSelectorPopup(
                childcareVouchersOptions,
                R.string.contracts_addEditCopy_editText_yesNo,
                holder.childcareVoucherSelector,
                null
            )
        }
        // Passes this item because "accept" gates voucherDetailsEdt.
        holder.siblingDiscountSelector.setPickerMode {
            showSelectorPopup(
                siblingDiscountOptions,
                R.string.contracts_addEditCopy_editText_childcareSibling,
                holder.siblingDiscountSelector,
                this
            )
        }
        // Passes this item because the invoice type chooses between the weekly and monthly
        // selectors.
        holder.invoiceTypeSelector.setPickerMode {
            showSelectorPopup(
                invoiceOptions,
                R.string.contracts_addEditCopy_editText_invoices,
                holder.invoiceTypeSelector,
                this
            )
        }
        holder.invoiceWeeklySelector.setPickerMode {
            showSelectorPopup(
                weeklyInvoiceOptions,
                R.string.contracts_addEditCopy_editText_invoiceWeekly,
                holder.invoiceWeeklySelector,
                null
            )
        }
        // Offers the month list built by generateMonthList.
        holder.invoiceMonthlySelector.setPickerMode {
            showSelectorPopup(
                monthOptionsList,
                R.string.contracts_addEditCopy_editText_invoiceMonthly,
                holder.invoiceMonthlySelector,
                null
            )
        }
        holder.noticePeriodSelector.setPickerMode {
            showSelectorPopup(
                noticePeriodOptions,
                R.string.contracts_addEditCopy_editText_notice,
                holder.noticePeriodSelector,
                null
            )
        }
        // The from and to pickers open the same half-hour list and title and differ only in the
        // anchor view.
        holder.unsocialFromSelector.setPickerMode {
            showSelectorPopup( unsocialOptions,
                R.string.contracts_addEditCopy_editText_selectHours,
                holder.unsocialFromSelector,
                null
            )
        }
        holder.unsocialToSelector.setPickerMode {
            showSelectorPopup( unsocialOptions,
                R.string.contracts_addEditCopy_editText_selectHours,
                holder.unsocialToSelector,
                null
            )
        }
    }

    /**
     * Formats a hint resource with one argument. It uses childName when it has any non-whitespace
     * text; null, empty or whitespace-only names fall back to childPlaceholder. For example, a
     * childName of "   " is blank, so the placeholder is used.
     */
    private fun getFormattedText(stringRes: Int) : String {
        return if (childName == null || childName.isBlank()) {
            activity.getString(stringRes, childPlaceholder)
        } else {
            activity.getString(stringRes, childName)
        }
    }

}
