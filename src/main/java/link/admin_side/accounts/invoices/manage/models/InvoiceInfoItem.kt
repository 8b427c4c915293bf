/*
 * Shows one invoice's header and charge summary as an expandable FlexibleAdapter item, and lets
 * the user edit the invoice number and date. On each bind it reads the shared Invoice together
 * with the setup, provision days and meal days of InvoicesManageResponse, fills the contact rows,
 * then clears and rebuilds the funded, voucher, meal and monthly-charge tables. Edits are written
 * straight back into the same Invoice object: the number when its field loses focus, and the date
 * through a picker callback that then asks the adapter to rebind this position. mapMeals groups
 * active priced meals by type and unit price for the meals table. The view holder creates the
 * contact rows once, so a bind only sets their text.
 */
package link.admin_side.accounts.invoices.manage.models

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import java.math.BigDecimal
import java.util.Calendar
import java.util.TreeMap
import link.admin_side.accounts.expenses.data.MealType
import link.admin_side.accounts.invoices.accounts_settings.data.RateType
import link.admin_side.accounts.invoices.data.Invoice
import link.admin_side.accounts.invoices.manage.data.InvoicesManageResponse
import link.admin_side.accounts.invoices.manage.data.MealPrice
import link.babysdays.R
import link.general.ui.TextInputField
import link.general.ui.adapter.BaseExpandableItem
import link.general.ui.adapter.BaseExpandableViewHolder
import link.general.ui.view.InfocellHelperView
import link.general.ui.view.TitleValueCard
import link.general.ui.view.ViewCard
import link.general.utils.DateTimeFormatter
import link.general.utils.DateUtils
import link.general.utils.TimeHelper

/**
 * When isParent is true, bind disables the number and date fields and hides the warning; otherwise
 * the date field opens a picker and the warning shows.
 */
class InvoiceInfoItem(
    id: String,
    val invoiceData: InvoicesManageResponse,
    val invoice: Invoice,
    val periodStart: String,
    val periodEnd: String,
    val currency: String,
    val childName: String,
    private val isParent: Boolean = false
) : BaseExpandableItem<InvoiceInfoItem.MonthInfoViewHolder>(id) {
    /**
     * Read on every bind: true hides the number field's secondary hint, false shows the
     * invoice-number error text instead.
     */
    var isInvoiceNumberValid = true
    var isHelperVisible = false

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>?,
        holder: MonthInfoViewHolder,
        position: Int,
        payloads: MutableList<Any>?
    ) {
        holder.run {
            val notSetStr = contentView.context.getString(R.string.n_a)
            invoiceNumber.setText(invoice.invoiceNumber ?: "")
            if (isInvoiceNumberValid)
                invoiceNumber.secondaryHint.visibility = View.GONE
            else
                invoiceNumber.setError(contentView.context.getString(R.string.invoices_createInvoice_item_invoiceNumberError))

            // Writes the trimmed number into the invoice only when focus is lost; blank or
            // whitespace-only text is ignored, so clearing the field keeps the previously stored
            // number.
            invoiceNumber.setOnFocusChangeListener { _, hasFocus ->
                val tempNumber = invoiceNumber.text
                if (hasFocus || tempNumber.isNullOrBlank() || tempNumber.trim().isBlank())
                    return@setOnFocusChangeListener
                invoice.invoiceNumber = tempNumber.toString().trim()
            }

            // With no stored date, today's date is only displayed; invoice.invoiceDate stays unset
            // until the picker writes it.
            invoiceDate.setText(if (invoice.invoiceDate.isNullOrBlank())
                DateTimeFormatter.getDateConverted(Calendar.getInstance().timeInMillis)
            else
                DateTimeFormatter.getDateConverted(invoice.invoiceDate))

            periodTxt.text = "$periodStart - $periodEnd"
            // Business name and address go on two lines; a missing part becomes an empty string,
            // so with no setup the text is just a line break.
            fromTxt.text =
                "${invoiceData.setup?.businessName?.capitalize() ?: ""}\n${invoiceData.setup?.businessAddress
                    ?: ""}"
            toTxt.text = invoiceData.setup?.address ?: notSetStr
            phoneTxt.text = invoiceData.setup?.telephoneNumber ?: notSetStr
            emailTxt.text = invoiceData.setup?.emailAddress ?: notSetStr
            contactTxt.text = invoiceData.setup?.contact ?: notSetStr
            referenceTxt.text = invoiceData.setup?.reference ?: notSetStr

            provisionLabelTxt.text = contentView.context.getString(R.string.invoices_createInvoice_monthInfo_label_provision, childName, periodStart, periodEnd)
            // A null provisionSum is shown as zero.
            provisionTv.text = contentView.context.getString(R.string.invoices_createInvoice_item_totalFormat_android, currency, invoice.provisionSum ?: 0f)


            // remove previous results
            fundedCard.tableView.removeAllViews()

            // Adds up the minutes of every funded session across all provision days; for example
            // funded sessions of 90 and 30 minutes give 120. Null provisionDays yields null.
            val minutes = invoiceData.provisionDays?.map { it.sessions?.filter { it.rateType == RateType.funded.name }
                ?: mutableListOf() }?.flatten()?.fold(0) { acc, s ->
                acc + s.minutes
            }
            // Elvis binds tighter than the comparison, so this reads (minutes ?: 0) > 0; the
            // funded row appears only when there are funded minutes, and its amount is always a
            // fixed zero.
            if (minutes ?: 0 > 0) {
                fundedCard.addTitleForStringValue(contentView.context.getString(R.string.invoices_createInvoice_item_totalFundedHours).replace(":",""))
                fundedCard.addTitleAndValueAlignRight(
                    TimeHelper.getTimeStringFormatted(
                        contentView.context,
                        minutes!!,
                        true
                    ), "${currency}0.00"
                )
            }

            // remove previous results
            vouchersCard.tableView.removeAllViews()

            // Without vouchers a single zero total row is shown; otherwise a heading row is
            // followed by one negative row per voucher, with a null amount shown as zero.
            if (invoiceData.setup?.vouchers.isNullOrEmpty()) {
                vouchersCard.addTitleAndValueAlignRight(R.string.invoices_createInvoice_item_childcareVouchers,
                                                        String.format("%s%.2f", currency, 0f), true)
            } else {
                vouchersCard.addTitleAndValue(R.string.invoices_createInvoice_item_childcareVouchers, "")
                invoiceData.setup?.vouchers?.forEach {
                    vouchersCard.addTitleAndValueAlignRight("${it.getTypeString(contentView.context)}: ${it.name}", String.format("-%s%.2f", currency, it.amount ?: 0f))
                }
            }

            // remove previous results
            mealsCard.tableView.removeAllViews()

            var noMealsSelected = true
            // Keeps the heading's value view so it can show a zero total when no meal rows follow;
            // otherwise it stays empty.
            val titleView = mealsCard.addTitleAndValueAlignRight(R.string.invoices_createInvoice_monthInfo_label_meals, "", true)
            // add mealTypes
            val meals = mapMeals()
            // Types are visited in MealType declaration order and prices ascend within each type
            // because of the TreeMap. Example: breakfasts priced 2.50, 2.50 and 3.00 give "x 2 @
            // 2.50 each" at 5.00, then "x 1 @ 3.00 each" at 3.00.
            MealType.values().forEach { mType->
                meals[mType.name]?.forEach { mPrice ->
                    val quantity = mPrice.value

                    // The float product is rounded to two places by roundValue before formatting.
                    val sum = mPrice.key * quantity
                    mealsCard.addTitleAndValueAlignRight("${contentView.context.getString(mType.stringRes).replace(":","")} x $quantity @ ${String.format("%.2f", mPrice.key)} each",
                        String.format("%s%.2f", currency, sum.roundValue())
                    )
                    noMealsSelected = false
                }
            }
            if (noMealsSelected)
                titleView.text = String.format("%s%.2f", currency, 0f)


            // remove previous results
            monthlyChargesCard.tableView.removeAllViews()

            if (invoiceData.setup?.additionalCharges.isNullOrEmpty()) {
                monthlyChargesCard.addTitleAndValueAlignRight(R.string.invoices_createInvoice_monthInfo_additionalMonthlyCharges, String.format("%s%.2f", currency, 0f), true)
            } else {
                monthlyChargesCard.addTitleAndValue(R.string.invoices_createInvoice_monthInfo_additionalMonthlyCharges, "")
                // The non-null assertion holds here because isNullOrEmpty returned false, which
                // requires setup to be non-null.
                invoiceData.setup!!.additionalCharges.forEach {
                    monthlyChargesCard.addTitleAndValueAlignRight(it.name?.capitalize() ?: "", String.format("%s%.2f", currency, it.amount ?: 0f))
                }
            }

            if (isParent) {
                invoiceNumber.editText.isEnabled = false
                invoiceDate.editText.isEnabled = false
            } else {
                // Clearing focus on the number field first fires its focus listener, saving any
                // typed number before the dialog opens. The chosen date is read from the edit
                // field's tag, and notifyItemChanged rebinds the item so the date is reformatted
                // from the invoice.
                invoiceDate.setPickerMode {
                    invoiceNumber.clearFocus()
                    DateUtils.showDateDialogFormatWithCallback(contentView.context, invoiceDate.editField) {
                        invoice.invoiceDate = invoiceDate.editField.tag?.toString()
                        adapter?.notifyItemChanged(position)
                    }
                }
            }


            invoiceWarningTv.visibility = if (isParent) View.GONE else View.VISIBLE
        }
    }

    //creates a tree map of key value associations, key = mealType price, float type, value = number i.e. how many meals  + sorted by price
    fun mapMeals(): HashMap<String, TreeMap<Float, Int>> {
        // Null mealDays gives an empty list; only meals that are active and carry a price are
        // counted.
        val lightUmdPrice: MutableList<MealPrice> =
            invoiceData.mealDays?.flatMap {
                it.meals.filter { it.active == true && it.value != null }
            }?.toMutableList() ?: mutableListOf()

        val hashMap = hashMapOf<String, TreeMap<Float, Int>>() // Map <MEAL_TYPE: MAP<VALUE, QUANTITY> >

        // Every MealType name is seeded with an empty TreeMap, so the bind loop can look up any
        // type and the non-null assertions below succeed for known types.
        MealType.values().forEach {
            hashMap[it.name] = TreeMap()
        }

        lightUmdPrice.forEach {
            val mealType = it.type
            val mealValue = it.value!!
            // A meal whose type string is not a MealType name finds no entry and makes this
            // assertion throw.
            val mealFoundCount = hashMap[mealType]!![mealValue] ?: 0
            // Counts occurrences per unit price: the first meal at 2.50 stores 1, the second
            // raises it to 2.
            hashMap[mealType]!![mealValue] = mealFoundCount + 1
        }
        return hashMap
    }

    /**
     * Goes through the float's decimal text and rounds to two places with ties going down: 1.005
     * becomes 1.00, while 1.006 becomes 1.01.
     */
    fun Float.roundValue() = toBigDecimal().setScale(2, BigDecimal.ROUND_HALF_DOWN).toFloat()

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): MonthInfoViewHolder = MonthInfoViewHolder(view, adapter)

    override fun getLayoutRes(): Int = R.layout.layout_create_invoice_month_info_item

    /**
     * The property initializers run in declaration order, so the contact card rows appear as
     * period, from, phone, email, to, contact, reference; reordering these lines reorders the
     * card.
     */
    class MonthInfoViewHolder(view: View, adapter: FlexibleAdapter<out IFlexible<*>>) : BaseExpandableViewHolder(view, adapter) {
        /**
         * The done action is set once when the holder is created, not on each bind.
         */
        val invoiceNumber: TextInputField = view.findViewById<TextInputField>(R.id.month_info_number).apply {
            editText.imeOptions = EditorInfo.IME_ACTION_DONE
        }
        val invoiceDate: TextInputField = view.findViewById(R.id.month_info_date)
        val invoiceWarningTv: InfocellHelperView = view.findViewById(R.id.month_info_helper)
        val infoCard: ViewCard = view.findViewById<ViewCard>(R.id.month_info_contact_card).apply { setShowDividers(0) }
        val periodTxt: TextView = infoCard.addTitleForStringValue(R.string.invoices_createInvoice_monthInfo_label_period)
        /**
         * From and To may span several lines, such as a name followed by an address, so they allow
         * up to ten lines.
         */
        val fromTxt: TextView = infoCard.addTitleForStringValue(R.string.invoices_createInvoice_monthInfo_label_from).apply { setMaxLines(10) }
        val phoneTxt: TextView = infoCard.addTitleForStringValue(R.string.invoices_createInvoice_monthInfo_label_phone)
        val emailTxt: TextView = infoCard.addTitleForStringValue(R.string.invoices_createInvoice_monthInfo_label_email)
        val toTxt: TextView = infoCard.addTitleForStringValue(R.string.invoices_createInvoice_monthInfo_label_to).apply { setMaxLines(10) }
        val contactTxt: TextView = infoCard.addTitleForStringValue(R.string.invoices_createInvoice_monthInfo_label_contact)
        val referenceTxt: TextView = infoCard.addTitleForStringValue(R.string.invoices_createInvoice_monthInfo_label_reference)

        val provisionLabelTxt: TextView = view.findViewById(R.id.month_info_provision_label)
        val provisionTv = view.findViewById<TextView>(R.id.month_info_provision_text)

        /**
         * The four tables are cleared at the start of each bind before rows are added, so a reused
         * holder never keeps rows from an earlier invoice.
         */
        val fundedCard: TitleValueCard = view.findViewById<TitleValueCard>(R.id.invoice_info_funded_card).apply { setShowDividers(0) }
        val vouchersCard: TitleValueCard = view.findViewById<TitleValueCard>(R.id.invoice_info_vouchers_card).apply { setShowDividers(0) }
        val mealsCard: TitleValueCard = view.findViewById<TitleValueCard>(R.id.invoice_info_meals_card).apply { setShowDividers(0) }
        val monthlyChargesCard: TitleValueCard = view.findViewById<TitleValueCard>(R.id.invoice_info_monthly_charges_card).apply { setShowDividers(0) }



    }
}
