/*
 * Builds a card for one meal type. mapMeals gathers that type's meals across all children and
 * groups their counts by unit price. bindViewHolder turns each price group into a line of a fresh
 * CardInfo, adds a total line and shows the total as the card subtitle. It hands that CardInfo to
 * showMealPriceDialog when either the card or its menu button is clicked.
 */
package link.admin_side.accounts.expenses.models

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import java.util.TreeMap
import link.admin_side.accounts.expenses.data.ExpensesChildMeals
import link.admin_side.accounts.expenses.data.Meal
import link.admin_side.accounts.expenses.data.MealType
import link.babysdays.R
import link.general.models.CardInfo
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem

class SingleMealItem(
        id: String,
        private var meals: List<ExpensesChildMeals>?,
        val mealType: MealType,
        private val currency: String,
        private val showMealPriceDialog: (CardInfo) -> Unit): BaseLeftAvatarCardListItem(id) {

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: BaseCardViewHolder, position: Int, payloads: MutableList<Any?>?) {
        val context = holder.contentView.context
        // The title is the meal type's string with every colon removed.
        val title = context.getString(mealType.stringRes).replace(":", "")
        val cardInfoDialog = CardInfo(title, mutableListOf(), mealType.iconRes)
        val itemGroupedPrices = mapMeals()
        var total = 0f
        itemGroupedPrices.forEach { price ->
            val amount = price.value * price.key
            total += amount
            cardInfoDialog.pairs.add(TitleValuePair(R.string.invoices_createInvoice_item_emptyString, String.format("%d - %s%.2f", price.value, currency, amount)))
        }

        cardInfoDialog.pairs.add(TitleValuePair( R.string.invoices_createInvoice_item_emptyString, String.format("%s %s%.2f", context.getString(R.string.invoices_createInvoice_item_total), currency, total)))

        holder.card.setLeftImageIcon(mealType.iconRes)
        holder.card.title = title
        holder.card.subTitle = context.getString(R.string.invoices_createInvoice_item_total_android, currency, total)
        holder.card.setCardListener { showMealPriceDialog.invoke(cardInfoDialog) }
        holder.btnMenu.setOnClickListener { showMealPriceDialog.invoke(cardInfoDialog) }
    }

    fun mapMeals(): TreeMap<Float, Int> {
        val meals = mutableListOf<Meal>()
        // Keeps only the details whose type equals the name of the mealType constant. A null meals
        // list or a null details list adds nothing.
        meals.addAll(this.meals?.flatMap { it.details?.filter { meal -> meal.type == mealType.name } ?: listOf() } ?: listOf())

        val itemGroupedPrices = TreeMap<Float, Int>()
        meals.forEach { meal ->
            itemGroupedPrices[meal.price!!] = (itemGroupedPrices[meal.price!!] ?: 0) + (meal.amount ?: 0)
        }
        return itemGroupedPrices
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_expenses_single_meal_item
    }
}
