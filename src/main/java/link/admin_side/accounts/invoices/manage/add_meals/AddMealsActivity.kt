/*
 * Lets the user review and edit one day's meals for a child. parseIntent reads the serialized
 * MealDay, the child and an optional date from the launching intent, and it must run before
 * initUI, which reads them. initUI then fills five meal cards with each meal's price and checked
 * state. Checkbox toggles and price edits are written straight into the matching entries of
 * mealDay. A price edit goes out through PriceInputDialog and comes back as a local broadcast,
 * handled by the receiver registered in onCreate and unregistered in onDestroy. Save returns the
 * edited mealDay with RESULT_OK.
 */
package link.admin_side.accounts.invoices.manage.add_meals

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import java.util.Currency
import java.util.Date
import link.admin_side.accounts.expenses.data.MealType
import link.admin_side.accounts.invoices.manage.data.MealDay
import link.babysdays.R
import link.general.TotalApp
import link.general.models.BaseChild
import link.general.models.BaseRoom
import link.general.models.CardInfo
import link.general.models.TitleValuePair
import link.general.ui.activity.BaseViewActivity
import link.general.ui.activity.PriceInputDialog
import link.general.ui.view.CheckableImageView
import link.general.ui.view.LeftAvatarCard
import link.general.utils.DateTimeFormatter

class AddMealsActivity : BaseViewActivity() {

    companion object {
        /**
         * The same key reads the incoming MealDay and returns the edited one, so the caller finds
         * its result under the key it sent.
         */
        const val EXTRAS_KEY_MEAL_DAY = "mealDay"
    }

    lateinit var breakfastChk: CheckableImageView
    lateinit var amSnackChk: CheckableImageView
    lateinit var lunchChk: CheckableImageView
    lateinit var pmSnackChk: CheckableImageView
    lateinit var dinnerChk: CheckableImageView

    lateinit var saveBtn: View

    lateinit var breakfastCard: LeftAvatarCard
    lateinit var amSnackCard: LeftAvatarCard
    lateinit var lunchCard: LeftAvatarCard
    lateinit var pmSnackCard: LeftAvatarCard
    lateinit var dinnerCard: LeftAvatarCard

    /**
     * Edited in place. A meal is found by comparing its type string with a MealType name, and only
     * the first match is ever read or changed.
     */
    private lateinit var mealDay: MealDay
    private var date: Date = Date()
    private var child: BaseChild<BaseRoom>? = null
    /**
     * Symbol shown in every price label and passed to the price dialog. It stays empty when
     * TotalApp.CURRENCY is null or blank.
     */
    lateinit var currency: String
    private var mealPriceBroadcastReceiver: BroadcastReceiver? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_activity_add_meals)

        val intent = intent
        parseIntent(intent)

        // Currency.getInstance throws IllegalArgumentException for a code that is not an ISO 4217
        // currency code.
        currency =
            if (TotalApp.CURRENCY.isNullOrBlank()) "" else Currency.getInstance(TotalApp.CURRENCY).symbol

        initUI()

        // Receives the price entered in the PriceInputDialog for a single meal
        mealPriceBroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent?) {
                // The action is checked again even though the filter below already limits delivery
                // to it.
                if ((intent != null) && ("dialog_price_single_meal_result" == intent.action)) {
                    val mealName = intent.getStringExtra(PriceInputDialog.DIALOG_EXTRAS_STRING_NAME)
                    // A result with no value extra is read as 0f, and a result with no name is
                    // ignored.
                    val value = intent.getFloatExtra(PriceInputDialog.DIALOG_EXTRAS_VALUE, 0f)
                    mealName?.let { onMealPriceChanged(it, value) }
                }
            }
        }.also {
            LocalBroadcastManager.getInstance(this).registerReceiver(
                it,
                IntentFilter("dialog_price_single_meal_result")
            )
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun parseIntent(intent: Intent) {
        // The child and mealDay extras are required, because a missing one makes these casts
        // throw. The date is optional and keeps the activity's creation time when absent.
        child = intent.getSerializableExtra("child") as BaseChild<BaseRoom>
        mealDay = intent.getSerializableExtra(EXTRAS_KEY_MEAL_DAY) as MealDay
        ( intent.getSerializableExtra("date")  as Date?)?.let {
            date = it
        }
    }

    private fun initUI() {
        initToolbar()

        val cardView = findViewById<LeftAvatarCard>(R.id.add_meals_child_card)
        child?.let { child ->
            cardView.loadAvatar(child.image)
            cardView.setTitle(child.fullName)
            cardView.showTableView()
            cardView.tableView.removeAllViews()
            cardView.setChildDOB(child.getBirthFormatted())
            cardView.setChildAge(child.getAgeFormatted(this@AddMealsActivity))
            cardView.setChildRoom(child.roomTitle)
        }

        breakfastCard = findViewById(R.id.add_meals_breakfast)
        amSnackCard = findViewById(R.id.add_meals_amsnack)
        lunchCard = findViewById(R.id.add_meals_lunch)
        pmSnackCard = findViewById(R.id.add_meals_pmsnack)
        dinnerCard = findViewById(R.id.add_meals_dinner)

        // A meal type with no entry in mealDay shows a price of 0, e.g. "£0.00" if the format
        // renders two decimals.
        setCardSubTitle(
            breakfastCard,
            mealDay.meals.firstOrNull { it.type == MealType.breakfast.name }?.value ?: 0f
        )
        setCardSubTitle(
            amSnackCard,
            mealDay.meals.firstOrNull { it.type == MealType.morning_snack.name }?.value ?: 0f
        )
        setCardSubTitle(
            lunchCard,
            mealDay.meals.firstOrNull { it.type == MealType.lunch.name }?.value ?: 0f
        )
        setCardSubTitle(
            pmSnackCard,
            mealDay.meals.firstOrNull { it.type == MealType.afternoon_snack.name }?.value ?: 0f
        )
        setCardSubTitle(
            dinnerCard,
            mealDay.meals.firstOrNull { it.type == MealType.dinner.name }?.value ?: 0f
        )

        breakfastChk = breakfastCard.button3View
        amSnackChk = amSnackCard.button3View
        lunchChk = lunchCard.button3View
        pmSnackChk = pmSnackCard.button3View
        dinnerChk = dinnerCard.button3View

        // A box starts checked only when its entry exists and its active flag is true. A missing
        // entry shows unchecked.
        breakfastChk.setChecked(mealDay.meals.firstOrNull { it.type == MealType.breakfast.name }?.active == true)
        amSnackChk.setChecked(mealDay.meals.firstOrNull { it.type == MealType.morning_snack.name }?.active == true)
        lunchChk.setChecked(mealDay.meals.firstOrNull { it.type == MealType.lunch.name }?.active == true)
        pmSnackChk.setChecked(mealDay.meals.firstOrNull { it.type == MealType.afternoon_snack.name }?.active == true)
        dinnerChk.setChecked(mealDay.meals.firstOrNull { it.type == MealType.dinner.name }?.active == true)

        breakfastChk.setOnClickListener { checkMeal(it, MealType.breakfast) }
        amSnackChk.setOnClickListener { checkMeal(it, MealType.morning_snack) }
        lunchChk.setOnClickListener { checkMeal(it, MealType.lunch) }
        pmSnackChk.setOnClickListener { checkMeal(it, MealType.afternoon_snack) }
        dinnerChk.setOnClickListener { checkMeal(it, MealType.dinner) }

        breakfastCard.button2View.setOnClickListener { onMenuClicked(MealType.breakfast) }
        amSnackCard.button2View.setOnClickListener { onMenuClicked(MealType.morning_snack) }
        lunchCard.button2View.setOnClickListener { onMenuClicked(MealType.lunch) }
        pmSnackCard.button2View.setOnClickListener { onMenuClicked(MealType.afternoon_snack) }
        dinnerCard.button2View.setOnClickListener { onMenuClicked(MealType.dinner) }

        saveBtn = findViewById(R.id.add_meals_save_button)
        saveBtn.setOnClickListener {
            // The launching intent is sent back, so its other extras go back unchanged while
            // mealDay replaces the original.
            intent.putExtra(EXTRAS_KEY_MEAL_DAY, mealDay)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    private fun setCardSubTitle(card: LeftAvatarCard, price: Float) {
        // The format string receives the currency symbol, then the price. For example "£" and 2.5f
        // yield something like "£2.50", depending on the resource.
        card.setSubTitle(getString(R.string.accounts_addMeals_item_priceFormat_android, currency, price))
    }

    private fun checkMeal(view: View, mealType: MealType) {
        (view as CheckableImageView).apply {
            // The view is toggled first and its new state is then copied to the entry. If mealDay
            // has no entry of this type, only the view changes.
            this.toggle()
            mealDay.meals.firstOrNull { it.type == mealType.name }?.active = this.isChecked
        }
    }

    private fun onMenuClicked(mealType: MealType) {
        // The current price, or 0 if absent, becomes the dialog's starting value.
        val price = mealDay.meals.firstOrNull { it.type == mealType.name }?.value ?: 0f
        val headerText = getString(mealType.stringRes)
        // The meal type name is sent as the dialog's name, and the dialog echoes it back in its
        // broadcast. onMealPriceChanged uses it to tell which meal was priced.
        PriceInputDialog.newInstance(
            CardInfo(headerText, ArrayList<TitleValuePair>(), mealType.iconRes),
            currency,
            mealType.name,
            null,
            price,
            R.string.accountsSettings_edittext_amountNoColon,
            "dialog_price_single_meal_result"
        ).show(supportFragmentManager, PriceInputDialog.TAG)
    }

    private fun onMealPriceChanged(mealName: String, value: Float) {
        mealDay.meals.firstOrNull { it.type == mealName }?.value = value

        // Any name other than the first four falls through to the dinner card, even though the
        // model update above only matches an existing type.
        when (mealName) {
            MealType.breakfast.name -> setCardSubTitle(breakfastCard, value)
            MealType.morning_snack.name -> setCardSubTitle(amSnackCard, value)
            MealType.lunch.name -> setCardSubTitle(lunchCard, value)
            MealType.afternoon_snack.name -> setCardSubTitle(pmSnackCard, value)
            else -> setCardSubTitle(dinnerCard, value)
        }
    }

    private fun initToolbar() {
        // The toolbar title is the formatted date from the intent, or today's date when none was
        // passed.
        setTextToActionBar(DateTimeFormatter.getDateConverted(date.time))
        toolbar.hideSearchButton()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering stops dialog results from reaching this destroyed activity and its views.
        mealPriceBroadcastReceiver?.let {
            LocalBroadcastManager.getInstance(this)?.unregisterReceiver(it)
        }
    }

}
