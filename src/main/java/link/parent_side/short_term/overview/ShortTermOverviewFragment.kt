/*
 * Shows one month of short-term planning as expandable room groups of week cards. On start it asks
 * the presenter for the current month, and it asks again whenever the header moves or sets the
 * month; the results arrive through showResult. Tapping a week's button, the first swipe button or
 * the bottom-sheet view entry opens ShortTermViewActivity with the week as a Parcelable extra.
 * Moxy injects the presenter through the generated binder.
 */
package link.parent_side.short_term.overview

import android.content.Intent
import android.os.Parcelable
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import java.util.Calendar
import link.babysdays.R
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.ui.activity.BaseOverviewFragment
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.adapter.BaseExpandableSpoilerItem
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.parent_side.short_term.overview.data.RoomWeeks
import link.parent_side.short_term.overview.data.ShortTermDataModel
import link.parent_side.short_term.overview.models.ShortTermOverviewItemHead
import link.parent_side.short_term.overview.models.ShortTermOverviewListItem
import link.parent_side.short_term.view.ShortTermViewActivity
import moxy.presenter.InjectPresenter

class ShortTermOverviewFragment : BaseOverviewFragment(), SwipeCardButtonsListener<RoomWeeks>, ShortTermOverviewContract, DialogItemClickListener<RoomWeeks> {


    companion object {
        /**
         * This is the key under which onViewClicked puts the selected week into the intent.
         */
        const val EXTRAS_KEY_WEEK_ID = "EXTRAS_KEY_WEEK_ID"

    }

    @InjectPresenter
    internal lateinit var presenter: ShortTermOverviewPresenter



    override fun initData() {
        val calendar = Calendar.getInstance()
        // Calendar months are zero-based, so adding 1 gives a month from 1 to 12. For example,
        // March is 2 here and 3 in the request.
        presenter.getShortTermPlanning(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)+1)
    }

    override fun getToolbarTitleRes(): Int {
        return R.string.short_term_toolbar
    }

    override fun onSwipeBtn1Clicked(t: RoomWeeks, leaf: CardInfo?, itemPosition: Int) {
        onViewClicked(t)
    }

    override fun onSwipeBtn2Clicked(t: RoomWeeks, leaf: CardInfo?, itemPosition: Int) {
    }

    override fun onSwipeBtnDelClicked(t: RoomWeeks, leaf: CardInfo?, itemPosition: Int) {
    }

    override fun getHeader(): ShortTermOverviewItemHead {
        return ShortTermOverviewItemHead(this)
    }

    override fun showResult(data: ArrayList<ShortTermDataModel>) {

        // An empty result still calls updateAdapter, which replaces the previously shown rows with
        // nothing.
        if (data.isEmpty()) {
            updateAdapter(emptyList())
            return
        }

        updateAdapter(createFlexibleList(data))
    }

    private fun createFlexibleList(dataList: ArrayList<ShortTermDataModel>): MutableList<AbstractFlexibleItem<*>> {
        val completeFlexibleList = ArrayList<AbstractFlexibleItem<*>>()

        for ((index, dataModel) in dataList.withIndex()) {
            // Group ids include the room index, so they stay distinct even when titles repeat. A
            // null title or image becomes an empty string.
            val expandableItem = BaseExpandableSpoilerItem("ShortTermOverviewExpandableItem_$index",
                    dataModel.roomTitle ?: "",
                    dataModel.image ?: "",
            )

            for ((innerIndex, week) in dataModel.weeks.withIndex()) {

                // Item ids combine the room and week indexes. For example, room 1, week 0 gives
                // "1_ShortTermOverviewListItem_0".
                val listItem = ShortTermOverviewListItem("${index}_ShortTermOverviewListItem_$innerIndex", this, week)
                listItem.setId("${index}ShortTermOverviewListItem_$week")
                expandableItem.addSubItem(listItem)
            }

            // rooms without any weeks are not shown
            if (expandableItem.subItems?.isNotEmpty() == true) {
                completeFlexibleList.add(expandableItem)
            }
        }

        return completeFlexibleList
    }

    private fun onViewClicked(weeks: RoomWeeks) {
        val intent = Intent(requireActivity(), ShortTermViewActivity::class.java)
        // The cast selects the Parcelable overload of putExtra. A RoomWeeks that is not Parcelable
        // throws ClassCastException here.
        intent.putExtra(EXTRAS_KEY_WEEK_ID, weeks as Parcelable)
        startActivity(intent)
    }

    override fun onItemClicked(
        id: Int,
        item: RoomWeeks?,
        leaf: CardInfo?,
        itemPosition: Int
    ) {
        // Only the view entry with a non-null week opens the screen; any other entry is ignored.
        if (id == BottomSheetDialogItem.view.id && item != null) {
            onViewClicked(item)
        }
    }

    override fun onLACButton1Clicked(
        week: RoomWeeks,
        leaf: CardInfo?,
        itemPosition: Int
    ) {
        notifyVisibleItems()
        onViewClicked(week)
    }

    override fun onLACMenuClicked(week: RoomWeeks, leaf: CardInfo?, itemPosition: Int) {
        notifyVisibleItems()
        val items = ArrayList<BottomSheetDialogItem>()
        // The view entry is added only when the plan id is neither null nor 0, so a week without a
        // plan opens an empty sheet.
        if (week.shortTermPlanId != null && week.shortTermPlanId != 0L)
            items.add(BottomSheetDialogItem.view)
        val bottomSheetFragment = BottomSheetFragment.newInstance(items, this, week, leaf)
        bottomSheetFragment.show(childFragmentManager, "BottomDialogFragment")
    }

    override fun onYearMonthSet(year: Int, month: Int) {
        // month arrives zero-based, as Calendar uses it. The shared calendar is set first, and the
        // request then adds 1.
        calendar.set(Calendar.MONTH, month)
        calendar.set(Calendar.YEAR, year)
        presenter.getShortTermPlanning(year, month + 1)
    }

    override fun onPrevDate() {
        // super runs first so that the request reads the year and month after the base class has
        // handled the step. onNextDate uses the same order.
        super.onPrevDate()
        presenter.getShortTermPlanning(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1
        )
    }

    override fun onNextDate() {
        super.onNextDate()
        presenter.getShortTermPlanning(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1
        )
    }
}
