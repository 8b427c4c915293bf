/*
 * A list row for a FlexibleAdapter that edits the five meal prices whose age range starts at 12,
 * in the shared GeneralSetupData's mealsPrice list. It mirrors FoodRatesItem but uses a different
 * layout, different field ids and a different age start. When the holder is created it sets each
 * field's currency and IME action. On bind the fields are filled from getMeal and focus-lost
 * listeners are installed. Each listener writes the entered amount straight into the matching
 * MealPriceItem, which mutates the accountObject passed in by the caller.
 */
package link.admin_side.accounts.generalsetup.models

import android.view.View
import android.view.inputmethod.EditorInfo
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.admin_side.accounts.expenses.data.MealType
import link.admin_side.accounts.generalsetup.data.GeneralSetupData
import link.admin_side.accounts.generalsetup.data.MealPriceItem
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.CurrencyTextInputField
import link.general.ui.TextInputField
import link.general.ui.adapter.BaseFlexibleViewHolder

class FoodRatesItem1(id: String, val accountObject: GeneralSetupData, val currency: String) :
        AbstractItem<FoodRatesItem1.InvoiceContactVH>(id) {

    /**
     * Fallback text for a field whose meal has no entry starting at age 12, or whose entry's value
     * is null.
     */
    val zero: String = "0.0"

    // ABSTRACT METHODS
    override fun getLayoutRes(): Int {
        // This layout must contain the five gs_food_13_60m_* ids that the holder looks up.
        return R.layout.bookkeeping_gs_food_rates_item_1
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): InvoiceContactVH {
        return InvoiceContactVH(view, adapter, currency, accountObject)
    }

    /**
     * Every bind reloads all five fields from accountObject, so a recycled row shows the current
     * stored prices rather than leftover text.
     */
    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: InvoiceContactVH, position: Int, payloads: MutableList<Any>) {
        // prices
        holder.edt13To60Breakfast.setText(getMeal(MealType.breakfast, 12)?.value?.toString() ?: zero)
        holder.edt13To60MSnack.setText(getMeal(MealType.morning_snack, 12)?.value?.toString() ?: zero)
        holder.edt13To60Lunch.setText(getMeal(MealType.lunch, 12)?.value?.toString() ?: zero)
        holder.edt13To60ASnack.setText(getMeal(MealType.afternoon_snack, 12)?.value?.toString() ?: zero)
        holder.edt13To60Dinner.setText(getMeal(MealType.dinner, 12)?.value?.toString() ?: zero)
        // listeners
        holder.edt13To60Breakfast.setFocusLostListener(object : TextInputField.FocusListener {
            override fun onFocusLost(view: TextInputField) {
                // getMeal runs when focus leaves the field, not when the row is bound. An edit
                // with no matching entry (ageRange[0] == 12 and mealType "breakfast") changes
                // nothing in accountObject.
                getMeal(MealType.breakfast, 12)?.value = (view as CurrencyTextInputField).getAmount().toFloat()
            }
        })
        holder.edt13To60MSnack.setFocusLostListener(object : TextInputField.FocusListener {
            override fun onFocusLost(view: TextInputField) {
                getMeal(MealType.morning_snack, 12)?.value = (view as CurrencyTextInputField).getAmount().toFloat()
            }
        })
        holder.edt13To60Lunch.setFocusLostListener(object : TextInputField.FocusListener {
            override fun onFocusLost(view: TextInputField) {
                getMeal(MealType.lunch, 12)?.value = (view as CurrencyTextInputField).getAmount().toFloat()
            }
        })
        holder.edt13To60ASnack.setFocusLostListener(object : TextInputField.FocusListener {
            override fun onFocusLost(view: TextInputField) {
                getMeal(MealType.afternoon_snack, 12)?.value = (view as CurrencyTextInputField).getAmount().toFloat()
            }
        })
        holder.edt13To60Dinner.setFocusLostListener(object : TextInputField.FocusListener {
            override fun onFocusLost(view: TextInputField) {
                getMeal(MealType.dinner, 12)?.value = (view as CurrencyTextInputField).getAmount().toFloat()
            }
        })

    }

    /**
     * Scans mealsPrice in order and stops at the first match on both the meal name and the age
     * start. For example, entries [dinner ageRange [0, …], dinner ageRange [12, …]] with ageStart
     * 12 return the second entry. A null list gives null.
     */
    fun getMeal(mealType: MealType, ageStart: Int): MealPriceItem? = accountObject.mealsPrice
            ?.firstOrNull {
                it.mealType == mealType.name && it.ageRange[0] == ageStart
            }

    /**
     * Field lookups and setup happen once per inflated view, and bindViewHolder reuses them.
     */
    class InvoiceContactVH(view: View, adapter: FlexibleAdapter<*>, currency: String, accountObject: GeneralSetupData)
        : BaseFlexibleViewHolder(view, adapter) {
        /**
         * Next as the IME action lets the user step through the prices, and each step triggers the
         * focus-lost write for the field being left.
         */
        val edt13To60Breakfast: CurrencyTextInputField = view.findViewById<CurrencyTextInputField>(R.id.gs_food_13_60m_breakfast).apply {
            setCurrency(currency)
            editText.imeOptions = EditorInfo.IME_ACTION_NEXT
        }
        val edt13To60Lunch: CurrencyTextInputField =  view.findViewById<CurrencyTextInputField>(R.id.gs_food_13_60m_lunch).apply {
            setCurrency(currency)
            editText.imeOptions = EditorInfo.IME_ACTION_NEXT
        }
        val edt13To60Dinner: CurrencyTextInputField = view.findViewById<CurrencyTextInputField>(R.id.gs_food_13_60m_dinner).apply {
            setCurrency(currency)
            editText.imeOptions = EditorInfo.IME_ACTION_NEXT
        }
        val edt13To60MSnack: CurrencyTextInputField = view.findViewById<CurrencyTextInputField>(R.id.gs_food_13_60m_morn_snack).apply {
            setCurrency(currency)
            editText.imeOptions = EditorInfo.IME_ACTION_NEXT
        }
        val edt13To60ASnack: CurrencyTextInputField = view.findViewById<CurrencyTextInputField>(R.id.gs_food_13_60m_after_snack).apply {
            setCurrency(currency)
            editText.imeOptions = EditorInfo.IME_ACTION_NEXT
        }
    }

}
