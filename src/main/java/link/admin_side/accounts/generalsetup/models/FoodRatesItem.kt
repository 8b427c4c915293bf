/*
 * A list row for a FlexibleAdapter that edits the five meal prices (breakfast, morning snack,
 * lunch, afternoon snack, dinner) whose age range starts at 0. Prices are read from and written
 * back to the mealsPrice list of the shared GeneralSetupData object. The view holder prepares the
 * five currency fields once, when it is created. Each bind then fills them from getMeal and
 * attaches focus-lost listeners. Those listeners change the matching MealPriceItem in place, so
 * anything else holding the same accountObject sees the edited values without a separate save
 * step.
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

class FoodRatesItem(id: String, val accountObject: GeneralSetupData, val currency: String) :
        AbstractItem<FoodRatesItem.InvoiceContactVH>(id) {

    /**
     * Text shown when getMeal finds no item or the item's value is null. For example, if there is
     * no lunch entry starting at age 0, the lunch field shows "0.0".
     */
    val zero: String = "0.0"

    // ABSTRACT METHODS
    override fun getLayoutRes(): Int {
        return R.layout.bookkeeping_gs_food_rates_item
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): InvoiceContactVH {
        // The currency and account object go to the holder so each field is given its currency
        // once, when the view is created, rather than on every bind.
        return InvoiceContactVH(view, adapter, currency, accountObject)
    }

    /**
     * The text is set before the listeners are attached. Each field shows the Float value's
     * toString, so a stored 2.5 appears as "2.5".
     */
    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: InvoiceContactVH, position: Int, payloads: MutableList<Any>) {
        // prices
        holder.edtUnder12Breakfast.setText(getMeal(MealType.breakfast, 0)?.value?.toString() ?: zero)
        holder.edtUnder12MSnack.setText(getMeal(MealType.morning_snack, 0)?.value?.toString() ?: zero)
        holder.edtUnder12Lunch.setText(getMeal(MealType.lunch, 0)?.value?.toString() ?: zero)
        holder.edtUnder12ASnack.setText(getMeal(MealType.afternoon_snack, 0)?.value?.toString() ?: zero)
        holder.edtUnder12Dinner.setText(getMeal(MealType.dinner, 0)?.value?.toString() ?: zero)
        // listeners
        holder.edtUnder12Breakfast.setFocusLostListener(object : TextInputField.FocusListener {
            override fun onFocusLost(view: TextInputField) {
                // The item is looked up again when focus is lost rather than captured at bind
                // time, so the write goes to whatever entry matches then. If none matches, the
                // typed amount is dropped and the field still shows it. getAmount is converted to
                // Float to fit MealPriceItem.value.
                getMeal(MealType.breakfast, 0)?.value = (view as CurrencyTextInputField).getAmount().toFloat()
            }
        })
        holder.edtUnder12MSnack.setFocusLostListener(object : TextInputField.FocusListener {
            override fun onFocusLost(view: TextInputField) {
                getMeal(MealType.morning_snack, 0)?.value = (view as CurrencyTextInputField).getAmount().toFloat()
            }
        })
        holder.edtUnder12Lunch.setFocusLostListener(object : TextInputField.FocusListener {
            override fun onFocusLost(view: TextInputField) {
                getMeal(MealType.lunch, 0)?.value = (view as CurrencyTextInputField).getAmount().toFloat()
            }
        })
        holder.edtUnder12ASnack.setFocusLostListener(object : TextInputField.FocusListener {
            override fun onFocusLost(view: TextInputField) {
                getMeal(MealType.afternoon_snack, 0)?.value = (view as CurrencyTextInputField).getAmount().toFloat()
            }
        })
        holder.edtUnder12Dinner.setFocusLostListener(object : TextInputField.FocusListener {
            override fun onFocusLost(view: TextInputField) {
                getMeal(MealType.dinner, 0)?.value = (view as CurrencyTextInputField).getAmount().toFloat()
            }
        })

    }

    /**
     * Returns the first entry whose mealType equals the enum constant's name and whose ageRange
     * starts at ageStart. With ageStart 0 and MealType.lunch, it matches an entry with mealType
     * "lunch" and ageRange [0, …]. It returns null when mealsPrice is null or nothing matches, and
     * a later duplicate is never reached.
     */
    fun getMeal(mealType: MealType, ageStart: Int): MealPriceItem? = accountObject.mealsPrice
            ?.firstOrNull {
                it.mealType == mealType.name && it.ageRange[0] == ageStart
            }

    /**
     * Holds the five currency fields found by id in the row layout. The accountObject parameter is
     * accepted but not used here.
     */
    class InvoiceContactVH(view: View, adapter: FlexibleAdapter<*>, currency: String, accountObject: GeneralSetupData)
        : BaseFlexibleViewHolder(view, adapter) {
        /**
         * Each field gets its currency and the Next IME action when the holder is built, so the
         * keyboard moves focus to the next field, which fires the previous field's focus-lost
         * write.
         */
        val edtUnder12Breakfast: CurrencyTextInputField = view.findViewById<CurrencyTextInputField>(R.id.gs_food_12m_breakfast).apply {
            setCurrency(currency)
            editText.imeOptions = EditorInfo.IME_ACTION_NEXT
        }
        val edtUnder12Lunch: CurrencyTextInputField =  view.findViewById<CurrencyTextInputField>(R.id.gs_food_12m_lunch).apply {
            setCurrency(currency)
            editText.imeOptions = EditorInfo.IME_ACTION_NEXT
        }
        val edtUnder12Dinner: CurrencyTextInputField = view.findViewById<CurrencyTextInputField>(R.id.gs_food_12m_dinner).apply {
            setCurrency(currency)
            editText.imeOptions = EditorInfo.IME_ACTION_NEXT
        }
        val edtUnder12MSnack: CurrencyTextInputField = view.findViewById<CurrencyTextInputField>(R.id.gs_food_12m_morn_snack).apply {
            setCurrency(currency)
            editText.imeOptions = EditorInfo.IME_ACTION_NEXT
        }
        val edtUnder12ASnack: CurrencyTextInputField = view.findViewById<CurrencyTextInputField>(R.id.gs_food_12m_after_snack).apply {
            setCurrency(currency)
            editText.imeOptions = EditorInfo.IME_ACTION_NEXT
        }
    }

}
