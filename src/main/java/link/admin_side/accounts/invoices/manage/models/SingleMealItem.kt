/*
 * Shows one meal type as an invoice card. mapMeals counts the active, priced meals of that type
 * across all meal days, grouped by distinct price. bindViewHolder turns those counts into a total
 * subtitle and a CardInfo holding the total line plus one line per price. The card and the menu
 * button always pass the meal type, its configured price and that CardInfo to showMealPriceDialog.
 * The second swipe button does the same only when isParent is false.
 */
package link.admin_side.accounts.invoices.manage.models

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import java.util.TreeMap
import link.admin_side.accounts.expenses.data.MealType
import link.admin_side.accounts.invoices.manage.data.MealDay
import link.admin_side.accounts.invoices.manage.data.MealPrice
import link.babysdays.R
import link.general.models.CardInfo
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem

class SingleMealItem(
	id: String,
	private val mealDays: List<MealDay>?,
	private val mealPrices: List<MealPrice>?,
	val mealType: MealType,
	private val currency: String,
	private val showMealPriceDialog: (mealType: MealType, mealPriceValue: Float, cardInfo: CardInfo) -> Unit,
	private val isParent: Boolean = false
): BaseLeftAvatarCardListItem(id) {
	/**
	 * Returns price mapped to count in ascending price order. For example, meals priced 2.5, 2.5
	 * and 3.0 give {2.5=2, 3.0=1}, and a null mealDays gives an empty map.
	 */
	fun mapMeals(): TreeMap<Float, Int> {
		val meals = mutableListOf<MealPrice>()
		mealDays?.forEach { mealDay ->
			meals.addAll(mealDay.meals.filter {
				// A null active counts as inactive. Dropping meals with null values here is what
				// keeps the value!! calls below from throwing.
				mealType.name == it.type && it.active == true && it.value != null
			})
		}

		val mealsMap = TreeMap<Float, Int>()
		meals.forEach { meal ->
			mealsMap[meal.value!!] = mealsMap[meal.value!!]?.plus(1) ?: 1
		}

		return mealsMap
	}

	override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: BaseCardViewHolder, position: Int, payloads: MutableList<Any>?) {
		val context = holder.contentView.context

		val mealsMap = mapMeals()
		// Sums price times count over every key, so {2.5=2, 3.0=1} gives 8.0 and an empty map
		// leaves 0.
		var totalMeals = 0f
		mealsMap.keys.forEach {
			val quantity = mealsMap[it]!!

			totalMeals += it * quantity
		}

		holder.card.setLeftImageIcon(mealType.iconRes)
		holder.card.setTitle(context.getString(mealType.stringRes).replace(":", ""))
		holder.card.setSubTitle(
			context.getString(
				R.string.invoices_createInvoice_item_total_android,
				currency,
				totalMeals
			)
		)

		val cardInfo = CardInfo()
		cardInfo.title = context.getString(mealType.stringRes).replace(":", "")
		cardInfo.avatarIconRes = mealType.iconRes
		cardInfo.pairs = mutableListOf()
		cardInfo.pairs.add(
			TitleValuePair(
				titleRes = R.string.invoices_createInvoice_item_emptyString,
				value = context.getString(
					R.string.invoices_createInvoice_item_total_android,
					currency,
					totalMeals
				)
			)
		)

		mealsMap.keys.forEach { mealPriceValue ->
			val quantity = mealsMap[mealPriceValue] ?: 0

			cardInfo.pairs.add(
				TitleValuePair(
					titleRes = R.string.invoices_createInvoice_item_emptyString,
					value = context.getString(
						R.string.invoices_createInvoice_item_meal_android,
						quantity,
						currency,
						mealPriceValue,
						currency,
						quantity * mealPriceValue
					)
				)
			)
		}

		// The dialog price is the first mealPrices entry of this type, or 0 when no entry matches
		// or the list or its value is null.
		val mealPriceValue = mealPrices?.firstOrNull { mealType.name == it.type }?.value ?: 0f

		if (isParent) {
			holder.setListener(holder.swipeBtn2, null)
		} else {
			holder.setListener(holder.swipeBtn2) {
				showMealPriceDialog(mealType, mealPriceValue, cardInfo)
			}
		}
		holder.card.setCardListener {
			showMealPriceDialog(mealType, mealPriceValue, cardInfo)
		}
		holder.btnMenu.setOnClickListener {
			showMealPriceDialog(mealType, mealPriceValue, cardInfo)
		}
	}
}
