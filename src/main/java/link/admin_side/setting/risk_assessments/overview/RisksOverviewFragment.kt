/*
 * Shows risk assessments as a sortable list and routes card, swipe and bottom-sheet actions to
 * view, manage or delete flows. initData gives the presenter the class name and asks it for the
 * risks; the presenter answers through showResult, which stores them in risks and rebuilds the
 * adapter items. sort reuses the stored list, so re-sorting makes no new request. Returning from
 * the manage screen with request code 555 and RESULT_OK reloads, while a delete removes only the
 * matching row. The open isParent hides the add button and the edit, copy and delete actions, and
 * picks the parent view screen.
 */
package link.admin_side.setting.risk_assessments.overview

import android.app.Activity
import android.content.Intent

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import java.io.Serializable
import java.util.Collections

import link.admin_side.setting.risk_assessments.data.RiskItem
import link.admin_side.setting.risk_assessments.manage.RiskManageActivity
import link.admin_side.setting.risk_assessments.overview.models.RisksOverviewHead
import link.admin_side.setting.risk_assessments.overview.models.RisksOverviewListItem
import link.admin_side.setting.risk_assessments.view.RiskViewActivity
import link.babysdays.R
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.models.FilterType
import link.general.models.MenuOption
import link.general.models.SortingType
import link.general.ui.activity.BaseOverviewFragment
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.interfaces.ISorted
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.ui.view.BaseFlexibleHeader
import link.general.utils.CroutonUtils
import link.parent_side.risk_assessments.view.RiskAssessmentsViewActivity

import moxy.presenter.InjectPresenter

open class RisksOverviewFragment: BaseOverviewFragment(), RisksOverviewContract, SwipeCardButtonsListener<Long>, DialogItemClickListener<Long> {


    // 1. Создаем экзмпляр презентера
    // 2. Убеждаемся что тип весь такой же, как и тот, что создан в первом пункте
    // 3. Добавляем модификатор lateinit вначале
    // 4. Обязательно добавляем анотацию InjectPresenter
    @InjectPresenter internal lateinit var presenter: RisksOverviewPresenter

    /**
     * The latest list from the presenter, empty until the first showResult; sort rebuilds from it.
     */
    private var risks = listOf<RiskItem>()


    /**
     * Parents get no add button; isParent is false here, so admins see it.
     */
    override fun isFloatingButtonVisible() = !isParent()

    override fun getHeader(): BaseFlexibleHeader = getRisksListHeader()

    override fun initData() {
        // Set before getData so the name is already on the presenter when the first request
        // starts.
        presenter.activityName = javaClass.simpleName
        getData()
    }

    private fun getRisksListHeader(): BaseFlexibleHeader {

        return RisksOverviewHead(
            this, getInfocellMessage(), getEmptyMessage(), isParent(),  this)
    }


    override fun showResult(risks: List<RiskItem>) {
        // Stored before the rebuild so a later sort works on this same list.
        this.risks = risks
        val items = createFlexibleList(
            risks
        )
        flexibleAdapter.updateDataSet(items)
    }

    /**
     * Walks every adapter item, counting risk rows in helperInt and taking the global position of
     * the row whose id matches; header items are skipped. If the row is found it is removed and
     * the count minus that row goes to onUpdateEmptyView, e.g. 3 rows with one deleted passes 2.
     * If no row matches, nothing is removed, but the deleted notice above is still shown.
     */
    override fun showDeleteResult(deletedId: Long) {
        CroutonUtils.showDeleted(activity)
        var helperInt = 0
        var position = -1
        for (item in flexibleAdapter.currentItems) {
            if (item is RisksOverviewListItem) {
                helperInt++
                if (item.riskItem.id == deletedId) {
                    position = flexibleAdapter.getGlobalPositionOf(item)
                    // Keeps looping after the match so helperInt still counts every risk row.
                    continue

                }
            } else continue

        }
        if (position != -1) {
            flexibleAdapter.removeItem(position)
            onUpdateEmptyView(helperInt -1)
        }
    }


    override fun onFooterButtonClick() {
        // Mode 0 with no id opens the manage screen for a new risk.
        startManageActivity(0, null)
    }

    /**
     * Callers use mode 0 for new, 1 for edit and 2 for copy; the id extra is added only when not
     * null. Request code 555 must match the check in onActivityResult.
     */
    private fun startManageActivity(mode: Int, riskId: Long?) {
        val intent = Intent(activity, RiskManageActivity::class.java)
        intent.putExtra("risksMode", mode)
        if (riskId != null) intent.putExtra("riskAssessmentId", riskId)
        startActivityForResult(intent, 555)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only an OK result from the manage screen reloads; a cancelled return keeps the current
        // list.
        if (requestCode == 555 && resultCode == Activity.RESULT_OK) {
            getData()
        }
    }

    open fun getEmptyMessage(): String = getString(R.string.riskAssessments_overview_empty_android_2)
    open fun getInfocellMessage(): String = getString(R.string.riskAssessments_overview_infocell)


    /**
     * Null or empty input gives an empty list. The item index counts up in sorted order, so the
     * first shown risk gets index 0. With one item and a sorting type set, the title-sorted copy
     * is used, which gives the same single row.
     */
    private fun createFlexibleList(items: List<RiskItem>?): MutableList<AbstractFlexibleItem<*>> {
        var counter = 0
        val flexibleList = mutableListOf<AbstractFlexibleItem<*>>()
        if (items.isNullOrEmpty()) {
        } else {

            // with a chosen sorting the list is sorted in place, otherwise a copy sorted by title is used
            val sortingType = sortingType
            val sortedRisks = if (sortingType != null && items.size > 1) {
                // Since sort passes the stored risks, this also reorders the risks field itself.
                Collections.sort(items, RiskItem.getComparator(sortingType))
                items
            } else items.sortedWith(Comparator { o1, o2 ->
                compareValues(o1.title, o2.title)
            })

            for (risk in sortedRisks) {
                flexibleList.add(getOverviewListItem(counter++, risk))
            }
        }

        return flexibleList
    }

    /**
     * The item id is the list position as a string, not the risk id, so ids change whenever the
     * order changes.
     */
    open fun getOverviewListItem(index: Int, riskItem: RiskItem): RisksOverviewListItem {
        val item = RisksOverviewListItem(
            index.toString(),
            riskItem,
            this,
            false,
            requireActivity().applicationContext
        )

        item.title = riskItem.title
        return item
    }

    private fun getData() {
        presenter.getRisksList()
    }

    /**
     * Adds filter and sort entries after the base menu options.
     */
    override fun getOptions(): ArrayList<MenuOption> {
        val list = super.getOptions()

        list.add(MenuOption.showFilters)
        list.add(MenuOption.sortBy)
        return list
    }

    override fun getSpoilerTitle(): String = getString(R.string.helper_sortBy)
    override fun getSpoilerImageRes(): Int = R.drawable.ic_sort
    override fun getToolbarTitleRes(): Int = R.string.riskAssessments_overview_toolbar

    /**
     * Eight filters: no filter, past action date, four risk levels and the two parent-visibility
     * choices.
     */
    override fun getFilters(): ArrayList<FilterType> {
        val list = ArrayList<FilterType>()

        list.add(FilterType(R.string.filter_defaultNoFilter))
        list.add(FilterType(R.string.filter_actionDatePast))

        list.add(FilterType(R.string.filter_minRisk))
        list.add(FilterType(R.string.filter_lowRisk))
        list.add(FilterType(R.string.filter_medRisk))
        list.add(FilterType(R.string.filter_highRisk))


        list.add(FilterType(R.string.filter_parentsCanView))
        list.add(FilterType(R.string.filter_parentsCantView))

        return list
    }

    /**
     * Six choices, an ascending and descending pair each for title, review and action-by.
     */
    override fun getSortingOptions(spoiler: ISorted): ArrayList<SortingType> {

        val list = ArrayList<SortingType>()

        list.add(SortingType(R.string.helper_titleAsc))
        list.add(SortingType(R.string.helper_titleDesc))
        list.add(SortingType(R.string.helper_reviewAsc))
        list.add(SortingType(R.string.helper_reviewDesc))
        list.add(SortingType(R.string.helper_actionByAsc))
        list.add(SortingType(R.string.helper_actionByDesc))

        return list
    }

    /**
     * Rebuilds from the stored risks; the order comes from the sortingType read in
     * createFlexibleList, not from the argument.
     */
    override fun sort(selectedSortingType: SortingType, spoiler: ISorted?) {
        flexibleAdapter.updateDataSet(createFlexibleList(
            risks
        ))
    }


    override fun onLACButton1Clicked(item: Long, cardInfo: CardInfo?, itemPosition: Int) {
        notifyVisibleItems()
        onViewClicked(item)
    }

    /**
     * Every user gets view; edit, copy and delete are added only for non-parents. The id passed to
     * the sheet comes back as item in onItemClicked.
     */
    override fun onLACMenuClicked(id: Long, cardInfo: CardInfo?, itemPosition: Int) {
        notifyVisibleItems()
        val list = ArrayList<BottomSheetDialogItem>()
        list.add(BottomSheetDialogItem.view)
        if (!isParent()) {
            list.add(BottomSheetDialogItem.edit)
            list.add(BottomSheetDialogItem.copy)
            list.add(BottomSheetDialogItem.delete)
        }

        BottomSheetFragment.newInstance(
            list,
            this,
            id,
            cardInfo
        ).show(childFragmentManager, "BottomDialogFragment")
    }

    /**
     * Matches the chosen sheet entry by its icon resource: copy opens manage in mode 2, edit in
     * mode 1, delete asks for confirmation and the magnifier opens the view screen. Any other id
     * does nothing.
     */
    override fun onItemClicked(id: Int, item: Long?, cardInfo: CardInfo?, position: Int) {

        when(id) {
            R.drawable.ic_copy -> startManageActivity(2, item)
            R.drawable.ic_delete -> showDialogRemove(item.toString())
            R.drawable.ic_edit -> startManageActivity(1, item)
            R.drawable.ic_magnifier -> onViewClicked(item)

        }
    }

    /**
     * The swipe buttons mirror the sheet: 1 views, 2 edits, 3 copies and the delete button asks
     * for confirmation.
     */
    override fun onSwipeBtn1Clicked(item: Long, cardInfo: CardInfo?, itemPosition: Int) {
        onViewClicked(item)
    }

    override fun onSwipeBtn2Clicked(item: Long, cardInfo: CardInfo?, itemPosition: Int) {
        startManageActivity(1, item)
    }

    override fun onSwipeBtn3Clicked(item: Long?, cardInfo: CardInfo?, itemPosition: Int) {
        startManageActivity(2, item)
    }

    override fun onSwipeBtnDelClicked(item: Long, cardInfo: CardInfo?, itemPosition: Int) {
        showDialogRemove(item.toString())
    }

    /**
     * Open so a subclass can switch on the parent behaviour; false gives the admin behaviour.
     */
    open fun isParent() = false

    /**
     * Parses the id back to Long; showDialogRemove calls here pass the Long id as a string.
     */
    override fun delete(id: String) {
        presenter.deleteRisk(id.toLong())
    }


    fun onViewClicked(riskItemId: Long?) {
        // Parents get the parent view screen plus an isParent flag; admins get the admin view
        // screen.
        val intent = Intent(activity, if (isParent()) RiskAssessmentsViewActivity::class.java else RiskViewActivity::class.java)
        if (isParent()) intent.putExtra("isParent", true)
        // The cast picks the Serializable putExtra overload, which takes a nullable Long.
        intent.putExtra("riskAssessmentId", riskItemId as Serializable?)
        startActivity(intent)
    }



}
