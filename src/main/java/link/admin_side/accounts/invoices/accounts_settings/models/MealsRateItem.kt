/*
 * Shows one row of five currency fields, one for each meal type, filled from a list of Meal
 * objects and writing edited amounts back into those same objects. When bound, each field looks up
 * its meal by type key and shows that meal's price. When a field loses focus, its listener finds
 * the matching meal in the holder's boundMeals and sets its price in place. No copy is made, so
 * whoever holds the meals list sees the edits directly.
 */
package link.admin_side.accounts.invoices.accounts_settings.models

import android.view.View
import android.view.inputmethod.EditorInfo.IME_ACTION_DONE
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.admin_side.accounts.expenses.data.MealType
import link.admin_side.accounts.invoices.accounts_settings.data.Meal
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.CurrencyTextInputField
import link.general.ui.TextInputField
import link.general.ui.adapter.BaseFlexibleViewHolder

/**
 * The id goes to AbstractItem. The currency is applied to the fields only when a holder is
 * created; bindViewHolder never changes it.
 */
class MealsRateItem(id: String,
                    val meals: List<Meal>,
                    val currency: String)
  : AbstractItem<MealsRateItem.InvoiceContactVH>(id) {

  override fun getLayoutRes(): Int {
    return R.layout.bookkeeping_gs_meals_rates_item
  }

  override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): InvoiceContactVH {
    // The holder captures this item's meals list by reference, so the focus listeners edit the
    // same Meal objects this item binds from; bindViewHolder points a reused holder at the list
    // of the item it is bound to.
    return InvoiceContactVH(view, adapter,this.currency,this.meals)
  }

  override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: InvoiceContactVH, position: Int, payloads: MutableList<Any?>) {
    // This must run whenever the row is bound. The focus listeners read boundMeals at the moment
    // of the event, so a holder reused from another item would otherwise write into that item's
    // meals.
    holder.boundMeals = this.meals
    // The price is shown with Float.toString, so 2.5f appears as "2.5". A meal type missing from
    // the list shows "0.0".
    holder.breakfastEdt.setText(
        (this.meals.find{it.type == MealType.breakfast.apiKey}?.price ?: 0f).toString())
    holder.mSnackEdt.setText(
        (this.meals.find{it.type == MealType.morning_snack.apiKey}?.price ?: 0f).toString())
    holder.lunchEdt.setText(
        (this.meals.find{it.type == MealType.lunch.apiKey}?.price ?: 0f).toString())
    holder.aSnackEdt.setText(
        (this.meals.find{it.type == MealType.afternoon_snack.apiKey}?.price ?: 0f).toString())
    holder.dinnerEdt.setText(
        (this.meals.find{it.type == MealType.dinner.apiKey}?.price ?: 0f).toString())

  }

  class InvoiceContactVH(view: View,
                         adapter: FlexibleAdapter<*>,
                         currency: String,
                         meals: List<Meal>)
    : BaseFlexibleViewHolder(view, adapter) {

    /**
     * This is a var so each bind can point it at the current item's list. It starts as the list of
     * the item that created the holder.
     */
    var boundMeals: List<Meal> = meals

    // Each field writes its amount back into the matching meal when it loses focus
    val breakfastEdt = view.findViewById<CurrencyTextInputField>(R.id.gs_meals_rate_breakfast).apply {
      setCurrency(currency)
      setFocusLostListener(object : TextInputField.FocusListener {
        override fun onFocusLost(view: TextInputField) {
          boundMeals.find{ it.type == MealType.breakfast.apiKey}?.apply {
            // The amount is converted to Float. If the list has no breakfast meal, find returns
            // null and the typed amount is dropped, even though the field showed "0.0".
            price = (view as CurrencyTextInputField).getAmount().toFloat()
          }
        }
      })
    }
    val mSnackEdt = view.findViewById<CurrencyTextInputField>(R.id.gs_meals_rate_m_snack).apply {
      // Only the two snack fields set the Done keyboard action; the other three keep their
      // layout's default.
      editText.imeOptions = IME_ACTION_DONE
      setCurrency(currency)
      setFocusLostListener(object : TextInputField.FocusListener {
        override fun onFocusLost(view: TextInputField) {
          boundMeals.find{ it.type == MealType.morning_snack.apiKey}?.apply {
            // This works the same way as breakfast, but keyed on the morning snack type.
            price = (view as CurrencyTextInputField).getAmount().toFloat()
          }
        }
      })
    }
    val lunchEdt = view.findViewById<CurrencyTextInputField>(R.id.gs_meals_rate_lunch).apply {
      setCurrency(currency)
      setFocusLostListener(object : TextInputField.FocusListener {
        override fun onFocusLost(view: TextInputField) {
          boundMeals.find{ it.type == MealType.lunch.apiKey}?.apply {
            price = (view as CurrencyTextInputField).getAmount().toFloat()
          }
        }
      })
    }
    val aSnackEdt = view.findViewById<CurrencyTextInputField>(R.id.gs_meals_rate_a_snack).apply {
      editText.imeOptions = IME_ACTION_DONE
      setCurrency(currency)
      setFocusLostListener(object : TextInputField.FocusListener {
        override fun onFocusLost(view: TextInputField) {
          boundMeals.find{ it.type == MealType.afternoon_snack.apiKey}?.apply {
            price = (view as CurrencyTextInputField).getAmount().toFloat()
          }
        }
      })
    }
    val dinnerEdt = view.findViewById<CurrencyTextInputField>(R.id.gs_meals_rate_dinner).apply {
      setCurrency(currency)
      setFocusLostListener(object : TextInputField.FocusListener {
        override fun onFocusLost(view: TextInputField) {
          boundMeals.find{ it.type == MealType.dinner.apiKey}?.apply {
            // This works the same way as breakfast, but keyed on the dinner type. Edits are kept
            // only when a dinner entry already exists in boundMeals.
            price = (view as CurrencyTextInputField).getAmount().toFloat()
          }
        }
      })
    }
  }
}
