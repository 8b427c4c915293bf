/*
 * Shows a month of food menus as up to five week cards and sends card actions to the details and
 * add screens. The selected month lives in the base class's calendar. Every change to it (the
 * picker, previous/next, or a "dailyChanged" local broadcast) ends in initData, which asks the
 * presenter for that year and month. The presenter answers through showResult, which turns week1
 * to week5 of the model into list items, or through deleteItem, which just reloads. While the list
 * is built, each week's number is written onto its model item so that later intents can name the
 * week.
 */
package link.admin_side.daily.foodmenus.overview

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import java.util.Calendar
import link.admin_side.daily.foodmenus.data.DailyFoodOverviewModel
import link.admin_side.daily.foodmenus.manage.DailyFoodManageActivity
import link.admin_side.daily.foodmenus.overview.models.DailyFoodOverviewHead
import link.admin_side.daily.foodmenus.overview.models.DailyFoodOverviewMainItem
import link.admin_side.manage.diaryhelpers.overview.HelpersOverviewActivity
import link.babysdays.R
import link.general.LogApp
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.models.MenuOption
import link.general.ui.activity.ActivityNavigateMoxy
import link.general.ui.activity.BaseOverviewFragment
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.ui.view.BaseFlexibleHeader
import moxy.presenter.InjectPresenter

class DailyFoodOverviewFragment : BaseOverviewFragment(), DailyFoodOverviewView,
    SwipeCardButtonsListener<DailyFoodOverviewModel.DailyFoodOverviewItem>,
    DialogItemClickListener<DailyFoodOverviewModel.DailyFoodOverviewItem> {

    /**
     * Intent extra keys used both by the incoming broadcast and by the intents sent to the manage
     * and details screens.
     */
    companion object {
        const val DAILY_FOOD_EXTRAS_YEAR = "year"
        const val DAILY_FOOD_EXTRAS_MONTH = "month"
        const val DAILY_FOOD_EXTRAS_WEEK = "week"
    }

    @InjectPresenter
    lateinit var presenter: DailyFoodOverviewPresenter

    override fun getToolbarTitleRes(): Int = R.string.foodMenus_overview_toolbar
    override fun isSearchEnabled(): Boolean = false

    override fun initBroadcastReceiver() {
        // The extras carry a 1-based month as a string; "3" becomes Calendar.MONTH 2 after the
        // subtraction below. Both extras must be present and numeric: a missing one throws at !!
        // and a non-numeric one throws at toInt.
        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                LogApp.debug("DailyFood", "onReceive $intent")
                val year = intent.getStringExtra(DAILY_FOOD_EXTRAS_YEAR)!!
                val month = intent.getStringExtra(DAILY_FOOD_EXTRAS_MONTH)!!
                LogApp.debug("DailyFoodIn", "month $month")
                calendar.set(Calendar.YEAR, year.toInt())
                calendar.set(Calendar.MONTH, month.toInt() - 1)
                initData()
            }
        }
        // Registered with the local broadcast manager, so only in-process broadcasts with the
        // action "dailyChanged" reach it.
        localBroadcastManager.registerReceiver(broadcastReceiver!!, IntentFilter("dailyChanged"))
    }


    // Overrides

    override fun getHeader(): BaseFlexibleHeader {
        return DailyFoodOverviewHead(this)
    }

    override fun initView(v: View) {
        (activity as ActivityNavigateMoxy?)?.let {
            // The more button is shown only while the fragment is attached to its activity.
            if (isAdded) {
                it.toolbar.showMoreButton()
            }
        }

    }

    override fun initData() {
        // Calendar months are zero-based, so +1 sends a 1-based month, which mirrors the -1 in the
        // broadcast handler; a calendar set to March (2) requests month 3.
        presenter.getList(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1)
    }

    override fun showResult(result: DailyFoodOverviewModel?) {
        showData(createFlexibleList(result))
    }

    private fun showData(list: List<DailyFoodOverviewMainItem>) {
        updateAdapter(list)
    }

    /**
     * The id is not used; the whole month is reloaded so the list matches the server after a
     * delete.
     */
    override fun deleteItem(id: String) {
        initData()
    }

    /**
     * A null model gives an empty list, and a null week gives no card, so the list holds zero to
     * five items in week order. Each card gets a fixed id per week and a flag that is true
     * whenever plan is non-null, even if the plan is empty.
     */
    private fun createFlexibleList(foodOverviewModel: DailyFoodOverviewModel?): List<DailyFoodOverviewMainItem> {
        val list = mutableListOf<DailyFoodOverviewMainItem>()

        foodOverviewModel?.let { it ->
            it.week1?.let { item ->
                item.weekNumInMonth = "1"
                list.add(
                    DailyFoodOverviewMainItem(
                        "DailyFoodOverviewMainItem1", item, item.plan != null,
                        this
                    )
                )
            }
            it.week2?.let { item ->
                item.weekNumInMonth = "2"
                list.add(
                    DailyFoodOverviewMainItem(
                        "DailyFoodOverviewMainItem2", item, item.plan != null,
                        this
                    )
                )
            }
            it.week3?.let { item ->
                item.weekNumInMonth = "3"
                list.add(
                    DailyFoodOverviewMainItem(
                        "DailyFoodOverviewMainItem3", item, item.plan != null,
                        this
                    )
                )
            }
            it.week4?.let { item ->
                item.weekNumInMonth = "4"
                list.add(
                    DailyFoodOverviewMainItem(
                        "DailyFoodOverviewMainItem4", item, item.plan != null,
                        this
                    )
                )
            }
            it.week5?.let { item ->
                item.weekNumInMonth = "5"
                list.add(
                    DailyFoodOverviewMainItem(
                        "DailyFoodOverviewMainItem5", item, item.plan != null,
                        this
                    )
                )
            }

        }
        return list
    }

    override fun getOptions(): ArrayList<MenuOption> {
        val optionsList = super.getOptions()
        // Adds the helpers entry to the base menu; the else branch of handleOptionSelection opens
        // it.
        optionsList.add(MenuOption.viewFoodMenuHelpers)

        return optionsList
    }

    override fun onFooterButtonClick() {
        startActivity(Intent(activity, HelpersOverviewActivity::class.java))
    }

    override fun onLACButton1Clicked(
        item: DailyFoodOverviewModel.DailyFoodOverviewItem,
        cardInfo: CardInfo?, itemPosition: Int
    ) {
        notifyVisibleItems()

        // Opens details when the plan is non-empty and the add screen otherwise, so a plan that is
        // non-null but empty goes to add even though its card flag is true.
        if (item.plan?.isNotEmpty() == true) {
            onViewClicked(item, cardInfo)
        } else {
            onAddClicked(item)
        }
    }

    override fun onLACMenuClicked(
        item: DailyFoodOverviewModel.DailyFoodOverviewItem,
        cardInfo: CardInfo?, itemPosition: Int
    ) {
        notifyVisibleItems()

        // View is offered only for a non-empty plan and add always. The chosen entry comes back
        // through onItemClicked because this fragment is passed as the listener.
        val options = arrayListOf<BottomSheetDialogItem>()
        if (item.plan?.isNotEmpty() == true) {
            options.add(BottomSheetDialogItem.view)
        }
        options.add(BottomSheetDialogItem.add)
        BottomSheetFragment.newInstance(options, this, item, cardInfo)
            .show(childFragmentManager, "BottomDialogFragment")
    }

    override fun onItemClicked(
        id: Int,
        item: DailyFoodOverviewModel.DailyFoodOverviewItem?,
        cardInfo: CardInfo?, position: Int
    ) {
        // Sheet entries are matched by drawable resource id: the add icon opens the manage screen,
        // the magnifier opens details, and anything else is ignored.
        when (id) {
            R.drawable.ic_add_btn -> {
                onAddClicked(item!!)
            }
            R.drawable.ic_magnifier -> {
                onViewClicked(item, cardInfo)
            }
            else -> {

            }
        }
    }

    fun onAddClicked(item: DailyFoodOverviewModel.DailyFoodOverviewItem) {
        val intent = Intent(activity, DailyFoodManageActivity::class.java)
        // The manage screen gets the week as "week" plus the number, for example "week3", while
        // onViewClicked passes the bare number "3".
        intent.putExtra(DAILY_FOOD_EXTRAS_WEEK, "week" + item.weekNumInMonth)
        intent.putExtra(DAILY_FOOD_EXTRAS_YEAR, item.year)
        // The literal "month" is the same key as DAILY_FOOD_EXTRAS_MONTH.
        intent.putExtra("month", item.month)

        // Children ids go out as "exclude_ids" only when the list is non-empty; a null or empty
        // list adds no extra.
        item.children_id?.let {
            if (it.isNotEmpty()) intent.putStringArrayListExtra(
                "exclude_ids",
                it as ArrayList<String>
            )
        }

        startActivity(intent)

    }

    fun onViewClicked(
        foodOverviewItem: DailyFoodOverviewModel.DailyFoodOverviewItem?,
        cardInfo: CardInfo?
    ) {

        val intent = Intent(activity, DailyFoodDetailsActivity::class.java)
        // The item must be non-null here; the !! throws otherwise.
        intent.putExtra(DAILY_FOOD_EXTRAS_WEEK, foodOverviewItem!!.weekNumInMonth)
        intent.putExtra(DAILY_FOOD_EXTRAS_YEAR, foodOverviewItem.year)
        intent.putExtra(DAILY_FOOD_EXTRAS_MONTH, foodOverviewItem.month)
        intent.putExtra("cardInfo", cardInfo)
        startActivity(intent)
    }

    override fun handleOptionSelection(optionId: Int) {
        when (optionId) {
            // Every option other than the year-month picker opens the helpers overview.
            MenuOption.selectYearAndMonth.id -> {
                showYearMonthPicker()
            }
            else -> {
                onFooterButtonClick()
            }
        }
    }

    override fun onYearMonthSet(year: Int, month: Int) {
        // The picker's month is stored directly into Calendar.MONTH, and then the month is
        // reloaded.
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.MONTH, month)

        initData()
    }

    override fun onDatePicker() {
        showYearMonthPicker()
    }

    override fun onPrevDate() {
        // super runs first, so initData requests the month the base class has just moved to;
        // onNextDate follows the same order.
        super.onPrevDate()
        initData()
    }

    override fun onNextDate() {
        super.onNextDate()
        initData()
    }

    override fun onSwipeBtn1Clicked(
        item: DailyFoodOverviewModel.DailyFoodOverviewItem,
        cardInfo: CardInfo?, itemPosition: Int
    ) {
        // Swipe button 1 always opens details and button 2 always opens the add screen, whether or
        // not a plan exists.
        onViewClicked(item, cardInfo)
    }

    override fun onSwipeBtn2Clicked(
        item: DailyFoodOverviewModel.DailyFoodOverviewItem,
        cardInfo: CardInfo?, itemPosition: Int
    ) {
        onAddClicked(item)
    }

    override fun onSwipeBtnDelClicked(
        item: DailyFoodOverviewModel.DailyFoodOverviewItem,
        cardInfo: CardInfo?, itemPosition: Int
    ) {
    }
}
