/*
 * Shows one meal type as a FlexibleAdapter list row with seven weekday checkboxes and an invoice
 * checkbox. bindViewHolder copies the meal's days and includeToInvoice into the checkboxes and
 * sets their click listeners. A weekday click goes through dayClicked, which edits meal.days in
 * place and then asks the adapter to rebind this row, so the row is redrawn from the data. The
 * invoice checkbox writes straight to the meal and triggers no rebind. When meal is null, every
 * box binds unchecked and clicks change no data.
 */
package link.admin_side.accounts.invoices.accounts_settings.models

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import link.admin_side.accounts.expenses.data.MealType
import link.admin_side.accounts.invoices.accounts_settings.data.Meal
import link.admin_side.accounts.invoices.accounts_settings.data.WeekDays
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.ui.view.RightCheckboxSpoiler

/**
 * The id goes to AbstractItem; mealType supplies only the row's title string and icon.
 */
class MealsDaysItem(id: String, val meal: Meal?, private val mealType: MealType) :
    AbstractItem<MealsDaysItem.InvoiceContactVH>(id) {

    // Adds or removes the clicked weekday in the meal's days, then refreshes this item
    private val dayClicked: (AppCompatCheckBox, FlexibleAdapter<*>) -> Unit =
        { chk: AppCompatCheckBox, adapter: FlexibleAdapter<*> ->
            val day = when (chk.id) {
                // Any checkbox id that matches none of the six listed ids, the Sunday box
                // included, maps to the Sunday key.
                R.id.meals_item_mon_chk -> WeekDays.monday.apiKey
                R.id.meals_item_tue_chk -> WeekDays.tuesday.apiKey
                R.id.meals_item_wed_chk -> WeekDays.wednesday.apiKey
                R.id.meals_item_thu_chk -> WeekDays.thursday.apiKey
                R.id.meals_item_fri_chk -> WeekDays.friday.apiKey
                R.id.meals_item_sat_chk -> WeekDays.saturday.apiKey
                else -> WeekDays.sunday.apiKey
            }
            meal?.days?.let {
                // By the time a click listener runs, CompoundButton has already toggled, so
                // isChecked holds the new state: ticking Tuesday adds its key, unticking removes
                // it.
                if (chk.isChecked) {
                    it.add(day)
                } else {
                    it.remove(day)
                }
            }
            adapter.notifyItemChanged(adapter.getGlobalPositionOf(this@MealsDaysItem))
        }

    /**
     * Looks up all child views once, when the holder is created, so binds reuse them; the invoice
     * checkbox is enabled at that point.
     */
    class InvoiceContactVH(view: View, adapter: FlexibleAdapter<*>) :
        BaseFlexibleViewHolder(view, adapter) {
        val monChk: AppCompatCheckBox = view.findViewById(R.id.meals_item_mon_chk)
        val tueChk: AppCompatCheckBox = view.findViewById(R.id.meals_item_tue_chk)
        val wedChk: AppCompatCheckBox = view.findViewById(R.id.meals_item_wed_chk)
        val thuChk: AppCompatCheckBox = view.findViewById(R.id.meals_item_thu_chk)
        val friChk: AppCompatCheckBox = view.findViewById(R.id.meals_item_fri_chk)
        val satChk: AppCompatCheckBox = view.findViewById(R.id.meals_item_sat_chk)
        val sunChk: AppCompatCheckBox = view.findViewById(R.id.meals_item_sun_chk)
        val mealIcon: ImageView = view.findViewById(R.id.meals_item_icon)
        val mealTv: TextView = view.findViewById(R.id.meals_item_title)
        val invoiceFoodChk: RightCheckboxSpoiler = view.findViewById<RightCheckboxSpoiler>(R.id.meals_item_food_chk).also { it.enable() }
    }

    override fun getLayoutRes(): Int {
        return R.layout.bookkeeping_child_setup_meals_item
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): InvoiceContactVH {
        return InvoiceContactVH(view, adapter)
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: InvoiceContactVH,
        position: Int,
        payloads: List<Any>
    ) {
        // A box is ticked only when days contains that day's key; a null meal or null days leaves
        // it unticked.
        holder.monChk.isChecked = meal?.days?.contains(WeekDays.monday.apiKey) ?: false
        holder.tueChk.isChecked = meal?.days?.contains(WeekDays.tuesday.apiKey) ?: false
        holder.wedChk.isChecked = meal?.days?.contains(WeekDays.wednesday.apiKey) ?: false
        holder.thuChk.isChecked = meal?.days?.contains(WeekDays.thursday.apiKey) ?: false
        holder.friChk.isChecked = meal?.days?.contains(WeekDays.friday.apiKey) ?: false
        holder.satChk.isChecked = meal?.days?.contains(WeekDays.saturday.apiKey) ?: false
        holder.sunChk.isChecked = meal?.days?.contains(WeekDays.sunday.apiKey) ?: false
        holder.invoiceFoodChk.isChecked = meal?.includeToInvoice ?: false

        // The listeners are reassigned on every bind, because a recycled holder would otherwise
        // still hold lambdas from its previous item.
        holder.monChk.setOnClickListener { dayClicked(holder.monChk, adapter) }
        holder.tueChk.setOnClickListener { dayClicked(holder.tueChk, adapter) }
        holder.wedChk.setOnClickListener { dayClicked(holder.wedChk, adapter) }
        holder.thuChk.setOnClickListener { dayClicked(holder.thuChk, adapter) }
        holder.friChk.setOnClickListener { dayClicked(holder.friChk, adapter) }
        holder.satChk.setOnClickListener { dayClicked(holder.satChk, adapter) }
        holder.sunChk.setOnClickListener { dayClicked(holder.sunChk, adapter) }
        holder.invoiceFoodChk.setOnClickListener {
            meal?.apply {
                // Reads the checked state from the clicked view itself; with no rebind here, the
                // view's own state is what stays on screen.
                includeToInvoice = (it as AppCompatCheckBox).isChecked
            }
        }
        // The title is resolved through the row view's context from the meal type's string
        // resource.
        holder.mealTv.text = holder.contentView.context.getString(mealType.fullStringRes)
        holder.mealIcon.setImageResource(mealType.iconRes)
    }
}
