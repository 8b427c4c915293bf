/*
 * Shows one list row with five currency fields: the prices of breakfast, morning snack, lunch,
 * afternoon snack and dinner, each for the meal-price entry whose age range starts at 60. On bind,
 * each field is filled from the matching MealPriceItem that getMeal finds in
 * accountObject.mealsPrice. A focus-lost listener is also attached to each field, and it writes
 * the field's amount back into that same entry as a Float. Edits therefore go straight into the
 * shared GeneralSetupData object; nothing is copied or saved here.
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

class FoodRatesItem2(id: String, val accountObject: GeneralSetupData, val currency: String) : AbstractItem<FoodRatesItem2.InvoiceContactVH>(id) {

    //region CONSTANTS
    val zero: String = "0.0"
    //endregion

    class InvoiceContactVH(view: View, adapter: FlexibleAdapter<*>, currency: String, accountObject: GeneralSetupData) : BaseFlexibleViewHolder(view, adapter) {
        val edtOver60Breakfast: CurrencyTextInputField = view.findViewById<CurrencyTextInputField>(R.id.gs_food_60m_breakfast).apply {
            this.setCurrency(currency)
            this.editText.imeOptions = EditorInfo.IME_ACTION_NEXT
        }
        val edtOver60Lunch: CurrencyTextInputField = view.findViewById<CurrencyTextInputField>(R.id.gs_food_60m_lunch).apply {
            this.setCurrency(currency)
            this.editText.imeOptions = EditorInfo.IME_ACTION_NEXT
        }
        val edtOver60Dinner: CurrencyTextInputField = view.findViewById<CurrencyTextInputField>(R.id.gs_food_60m_dinner).apply {
            this.setCurrency(currency)
            this.editText.imeOptions = EditorInfo.IME_ACTION_NEXT
        }
        val edtOver60MSnack: CurrencyTextInputField = view.findViewById<CurrencyTextInputField>(R.id.gs_food_60m_morn_snack).apply {
            this.setCurrency(currency)
            this.editText.imeOptions = EditorInfo.IME_ACTION_NEXT
        }
        val edtOver60ASnack: CurrencyTextInputField = view.findViewById<CurrencyTextInputField>(R.id.gs_food_60m_after_snack).apply {
            this.setCurrency(currency)
            this.editText.imeOptions = EditorInfo.IME_ACTION_DONE
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.bookkeeping_gs_food_rates_item_2
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): InvoiceContactVH {
        return InvoiceContactVH(view, adapter, currency, accountObject)
    }

    /**
     * A stored value of 2.5 is shown as "2.5", while a missing entry or a null value shows the
     * zero text.
     */
    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: InvoiceContactVH, position: Int, payloads: List<Any>) {
        holder.edtOver60Breakfast.setText(getMeal(MealType.breakfast, 60)?.value?.toString() ?: zero)
        holder.edtOver60MSnack.setText(getMeal(MealType.morning_snack, 60)?.value?.toString() ?: zero)
        holder.edtOver60Lunch.setText(getMeal(MealType.lunch, 60)?.value?.toString() ?: zero)
        holder.edtOver60ASnack.setText(getMeal(MealType.afternoon_snack, 60)?.value?.toString() ?: zero)
        holder.edtOver60Dinner.setText(getMeal(MealType.dinner, 60)?.value?.toString() ?: zero)

        // Listeners are set on every bind and capture this item, so the getMeal lookup runs
        // against this item's accountObject when focus leaves the field. If no entry matches, the
        // let is skipped and the typed amount is not stored anywhere.
        holder.edtOver60Breakfast.setFocusLostListener(object : TextInputField.FocusListener {
            override fun onFocusLost(view: TextInputField) {
                getMeal(MealType.breakfast, 60)?.let {
                    it.value = (view as CurrencyTextInputField).amount.toFloat()
                }
            }
        })
        holder.edtOver60MSnack.setFocusLostListener(object : TextInputField.FocusListener {
            override fun onFocusLost(view: TextInputField) {
                getMeal(MealType.morning_snack, 60)?.let {
                    it.value = (view as CurrencyTextInputField).amount.toFloat()
                }
            }
        })
        holder.edtOver60Lunch.setFocusLostListener(object : TextInputField.FocusListener {
            override fun onFocusLost(view: TextInputField) {
                getMeal(MealType.lunch, 60)?.let {
                    it.value = (view as CurrencyTextInputField).amount.toFloat()
                }
            }
        })
        holder.edtOver60ASnack.setFocusLostListener(object : TextInputField.FocusListener {
            override fun onFocusLost(view: TextInputField) {
                getMeal(MealType.afternoon_snack, 60)?.let {
                    it.value = (view as CurrencyTextInputField).amount.toFloat()
                }
            }
        })
        holder.edtOver60Dinner.setFocusLostListener(object : TextInputField.FocusListener {
            override fun onFocusLost(view: TextInputField) {
                getMeal(MealType.dinner, 60)?.let {
                    it.value = (view as CurrencyTextInputField).amount.toFloat()
                }
            }
        })
    }

    /**
     * Returns the first entry in mealsPrice whose mealType string equals mealType.name and whose
     * ageRange[0] equals ageStart, or null when mealsPrice is null or nothing matches. For
     * example, an entry with mealType equal to MealType.lunch.name and ageRange[0] of 60 is
     * returned by getMeal(MealType.lunch, 60), unless an earlier entry also matches.
     */
    fun getMeal(mealType: MealType, ageStart: Int): MealPriceItem? {
        return accountObject.mealsPrice?.firstOrNull { it.mealType == mealType.name && it.ageRange[0] == ageStart }
    }

}
