/*
 * An Android screen lets the user pick up to six outcome items from the shared outcome template
 * and hands them back to the caller as an activity result. onCreate reads the preselected items,
 * the copied keys, a target item and the chosen stage and type from the intent. It then either
 * asks the presenter for a child's progress data or builds the UI at once, and both presenter
 * callbacks end in initUI. createFlexibleList walks the template for the current stage and type,
 * building checkable rows and marking those already selected or achieved. The header's stage/type
 * switch and the toolbar filter sheet both feed back into the list, the filters by folding checked
 * tags into the adapter's search text.
 */
package link.admin_side.progress.outcomes_new.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import link.admin_side.galleries.models.AbstractItem
import link.admin_side.progress.outcomes_new.ui.models.AOLItem
import link.admin_side.progress.outcomes_new.ui.models.AOLSelectHeader
import link.admin_side.progress.outcomes_new.ui.models.AOLSubTitleItem
import link.admin_side.progress.outcomes_new.ui.models.AOLTitleItem
import link.admin_side.progress.progress_new.data.ProgressManageModel
import link.admin_side.progress.progress_new.manage.ProgressManageActivity
import link.babysdays.R
import link.general.TotalApp
import link.general.models.FilterType
import link.general.progress_aol.ProgressTabSwitcher
import link.general.progress_aol.models.AOLModel
import link.general.progress_aol.models.AOLObject
import link.general.ui.activity.BaseOverviewActivity
import link.general.ui.activity.BottomFilterFragment
import link.general.ui.activity.FilterItemClickListener

import moxy.presenter.InjectPresenter

class AOLSelectActivity : BaseOverviewActivity(), AOLSelectContract, FilterItemClickListener, ProgressTabSwitcher {

    /**
     * Filled by the Moxy binder in the companion binder class, which creates a fresh
     * AOLSelectPresenter and assigns it here.
     */
    @InjectPresenter
    lateinit var presenter: AOLSelectPresenter

    lateinit var btnSave: View

    // Поиск
    private var filters: List<AOLModel.FilterModel>? = null

    /**
     * The item named by the SELECTED_ITEM extra; createFlexibleList compares each built model with
     * it by equality to find the row to scroll to.
     */
    private var selectedItem: AOLInteractItemModel? = null

    /**
     * Both are set by createFlexibleList when the SELECTED_ITEM match is found; initUI scrolls
     * only when selectedItemInList is non-null.
     */
    private var selectedItemIndex: Int = 0
    private var selectedItemInList: AOLSubTitleItem? = null

    /**
     * Current selection, seeded from the SELECTED_ITEMS extra, capped at six by
     * onItemCheckedListener and returned on save.
     */
    private val selectedItems = ArrayList<AOLInteractItemModel>()
    private val copiedItems = ArrayList<String>()

    /**
     * 0 means no child was passed, and then no progress data is requested.
     */
    private var childId: Long = 0L
    private var model: ProgressManageModel? = null

    /**
     * Its stageKey and typeKey choose which branch of the template createFlexibleList lists.
     */
    private var aolObject: AOLObject? = null
    private var noteId: String? = null

    /**
     * Returns whether the row should now show as checked. For example, with six items already
     * selected, checking another finds size 6, which is not below 6, so a toast is shown and false
     * is returned. Unchecking also returns false.
     */
    private val onItemCheckedListener: (AOLInteractItemModel, Boolean) -> Boolean = { aolItem, isChecked ->
        if (isChecked) {
            if (selectedItems.size < 6) {
                selectedItems.add(aolItem)
                true
            } else {
                Toast.makeText(this, R.string.progress_aol_max_options, Toast.LENGTH_LONG).show()
                false
            }
        } else {
            // Removes the first entry equal to aolItem, the same equality that createFlexibleList
            // uses to restore checked rows.
            selectedItems.remove(aolItem)
            false
        }
    }

    override fun getLayoutRes(): Int = R.layout.layout_base_list_w_padding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The base class may already have finished the activity, so reading extras and touching
        // views is skipped.
        if (isFinishing) return

        recyclerView = findViewById<RecyclerView>(R.id.rvList)

        setTextToActionBar(getString(R.string.progress_aol_select_outcome_title))

        (intent.getSerializableExtra(SELECTED_ITEMS) as? ArrayList<AOLInteractItemModel>)?.let {
            selectedItems.addAll(it)
        }
        (intent.getSerializableExtra(COPIED_ITEMS) as? ArrayList<String>)?.let {
            this.copiedItems.addAll(it)
        }

        selectedItem = intent.getSerializableExtra(SELECTED_ITEM) as? AOLInteractItemModel

        childId = intent.getLongExtra("child", 0)

        aolObject = intent.getParcelableExtra("notify_AOLObject_chosen")

        // With no usable chosen object, a default is built. It opens on the stage and type of the
        // first preselected item, or else on the template's first stage and that stage's first
        // element.
        if (aolObject == null || aolObject?.typeKey.isNullOrEmpty()) {
            aolObject = AOLObject().also {
                val stage = TotalApp.getAolModel().structures[0] as AOLModel.AOLStageModel
                // Определяем, какую вкладку открыть изначально. По умолчанию - первую

                // Если уже есть выбранные элементы, открываем вкладку первого из них
                when (selectedItems.isNotEmpty()) {
                    true -> {
                        it.stageKey = selectedItems[0].stageKey
                        it.typeKey = selectedItems[0].typeKey
                    }
                    false -> {
                        it.stageKey = stage.key
                        it.typeKey = stage.elements[0].key
                    }
                }
            }
        }

        noteId = intent.getStringExtra(ProgressManageActivity.PROGRESS_NOTE_ID)

        // Добавляем кнопку открытия фильтров в тулбаре
        filters = TotalApp.getAolModel().filters
        // The toolbar's extra button becomes the filter opener only when the template defines
        // filters.
        if (filters.isNullOrEmpty()) {
            toolbar.hideMoreButton()
        } else {
            toolbar.moreButton.setImageResource(R.drawable.ic_filter)
            toolbar.setMoreClickListener { onOptionsClicked() }
        }

        // With a child, the UI is built only after the presenter answers, whether it succeeds or
        // fails.
        if (childId != 0L) {
            presenter.getChildProgressData(childId)
        } else initUI()
    }

    /**
     * The error is ignored; the list is built without progress marks.
     */
    override fun onGetChildProgressDataError(error: String?) {
        initUI()
    }

    /**
     * A null result leaves model unset, so rows are not marked forChild.
     */
    override fun onGotChildProgressData(result: ProgressManageModel?) {
        result?.let {
            try {
                model = it

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        initUI()
    }

    /**
     * The header gets aolObject with !!, which onCreate has already filled when it was missing.
     * The scroll position comes from the indices that createFlexibleList records while building
     * the list.
     */
    private fun initUI() {
        fab?.setImageResource(R.drawable.ic_check)
        initAdapter(true, true)
        initAdapterNoMargins()

        flexibleAdapter.addScrollableHeader(
            AOLSelectHeader(this, this, aolObject!!, TotalApp.getAolModel())
        )
        flexibleAdapter.setDisplayHeadersAtStartUp(true)
        updateAdapter(createFlexibleList())

        selectedItemInList?.let { flexibleAdapter.recyclerView.scrollToPosition(selectedItemIndex) }
    }

    /**
     * Only the stage whose key matches aolObject.stageKey is expanded. If that stage's visible
     * types contain "stage", a single title row is added; otherwise, for the matching type, every
     * item under each tab, component and divider becomes a row. Subtitles are not added as rows
     * but are passed into each item. The index counts the type, each subtitle and each item. For
     * the first item of the first component it runs -1, then 0 (type), then 1 (subtitle), then 2,
     * so selectedItemIndex becomes 2.
     */
    private fun createFlexibleList(): List<AbstractItem<*>> {
        val list = ArrayList<AbstractItem<*>>()
        val templateModel: AOLModel? = TotalApp.getAolModel()

        templateModel?.let {
            // Уровень 1
            var index = -1
            it.structures.forEachIndexed { i1, aolStageElement ->
                aolStageElement as AOLModel.AOLStageModel
                if (aolStageElement.key == aolObject?.stageKey) {
                    // visibleStructureTypes is read by the same position as structures.
                    if ((it.visibleStructureTypes[i1] as AOLModel.VisibleModel).types.contains("stage")) {
                        // (3) Добавляем 1-й уровень - стадию развития
                        list.add(
                            AOLTitleItem(
                                "AOLTitleItem/$i1",
                                aolStageElement.title,
                                aolStageElement.icon,
                                aolStageElement.color
                            )
                        )
                        index++
                    } else {
                        aolStageElement.elements.forEachIndexed { i2, aolTypeElement ->
                            if (aolTypeElement.key == aolObject?.typeKey) {
                                // Курс (2-й уровень) здесь не добавляем
                                index++

                                // Уровень 3
                                // Вкладка
                                aolTypeElement.elements.forEachIndexed { i4, aolTabElement ->
                                    // Уровень 4
                                    // Компонент развития
                                    aolTabElement.elements.forEachIndexed { i6, aolComponentElement ->
                                        // (4) Добавляем 3-й уровень - заголовок из общего способа овладения
                                        val aolSubTitle = AOLSubTitleItem(
                                            "AOLSubTitleItem/$i1/$i2/$i4/$i6",
                                            aolComponentElement.title,
                                            aolComponentElement.icon,
                                            aolTypeElement.color
                                        )
                                        index++

                                        // Уровень 5
                                        // Раздел
                                        var checkPointText = ""
                                        // Every item title under this component is appended with
                                        // no separator, and the result replaces the subtitle's
                                        // title once all dividers are done.
                                        aolComponentElement.elements.forEachIndexed { i8, aolDividerElement ->
                                            // Уровень 6
                                            // Развитие ребенка
                                            aolDividerElement.elements.forEachIndexed { i10, aolElement ->
                                                val aolInteractItemModel = AOLInteractItemModel(
                                                    stageModel = aolStageElement,
                                                    stageIndex = i1,
                                                    typeModel = aolTypeElement,
                                                    typeIndex = i2,
                                                    tabModel = aolTabElement,
                                                    tabIndex = i4,
                                                    groupModel = aolComponentElement,
                                                    groupIndex = i6,
                                                    dividerModel = aolDividerElement,
                                                    dividerIndex = i8,
                                                    itemModel = aolElement,
                                                    itemIndex = i10
                                                )
                                                aolInteractItemModel.sampleNextStep = aolElement.nextStepSample
                                                aolInteractItemModel.isCheckPoint = aolElement.isCheckpoint

                                                // Restores the checked state of items passed in, by
                                                // equality with the freshly built model.
                                                if (selectedItems.contains(aolInteractItemModel)) {
                                                    aolInteractItemModel.isChecked = true
                                                }

                                                if (copiedItems.contains(aolElement.key)) {
                                                    Toast.makeText(
                                                        this,
                                                        "Found copied item, key:" + aolElement.key,
                                                        Toast.LENGTH_SHORT
                                                    ).show()
                                                }

                                                val aolItem = AOLItem(
                                                    "AOLItem/$i1/$i2/$i4/$i6/$i8/$i10",
                                                    aolElement.title,
                                                    aolSubTitle,
                                                    aolInteractItemModel,
                                                    onItemCheckedListener,
                                                    aolElement.tags
                                                )

                                                // With child data loaded, the first progress entry
                                                // whose path matches this item's keys at every level
                                                // supplies the marks. hasNextSteps and hasObs are
                                                // true when their counts are above 0. isAchieved is
                                                // true when the achieved date is non-empty.
                                                model?.let {
                                                    val progressItem =
                                                        it.progressItems.find { item ->
                                                            if (aolStageElement != null) {
                                                                item.path.stage == aolStageElement.key &&
                                                                        item.path.type == aolTypeElement.key &&
                                                                        item.path.tab == aolTabElement.key &&
                                                                        item.path.group == aolComponentElement.key &&
                                                                        item.path.divider == aolDividerElement.key &&
                                                                        item.path.item == aolElement.key
                                                            } else {
                                                                item.path.type == aolTypeElement.key &&
                                                                        item.path.tab == aolTabElement.key &&
                                                                        item.path.group == aolComponentElement.key &&
                                                                        item.path.divider == aolDividerElement.key &&
                                                                        item.path.item == aolElement.key
                                                            }
                                                        }

                                                    if (progressItem != null) {
                                                        aolItem.achievedDate = progressItem.achievedAt?.date
                                                        aolItem.hasNextSteps =
                                                            progressItem.countOfNextSteps!! > 0
                                                        aolItem.hasObs = progressItem.countOfNotes!! > 0
                                                        aolInteractItemModel.achievedDate =
                                                            aolItem.achievedDate
                                                        aolInteractItemModel.isAchieved =
                                                            !aolInteractItemModel.achievedDate.isNullOrEmpty()
                                                    }

                                                    // Set whenever child data exists, even when no
                                                    // progress entry matched this item.
                                                    aolItem.forChild = true
                                                }

                                                list.add(aolItem)
                                                index++

                                                if (aolInteractItemModel == selectedItem) {
                                                    selectedItemInList = aolSubTitle
                                                    selectedItemIndex = index
                                                }

                                                // Создаем единый текст с чек-поинтами
                                                checkPointText =
                                                    checkPointText.plus(aolElement.title)
                                            }
                                        }
                                        aolSubTitle.title = checkPointText
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return list
    }

    /**
     * Returns the selection and the current stage/type. itemPositionInList (-1 when absent) and
     * uuid are passed through from the launching intent so the caller can tell which entry the
     * result belongs to.
     */
    override fun onFooterButtonClick() {
        val returnIntent = Intent()
        returnIntent.putExtra("itemPositionInList", intent.getIntExtra("itemPositionInList", -1))
        returnIntent.putExtra(SELECTED_ITEMS, selectedItems)
        returnIntent.putExtra("notify_AOLObject_chosen", aolObject)
        returnIntent.putExtra(ProgressManageActivity.PROGRESS_NOTE_ID, noteId)
        returnIntent.putExtra("uuid", intent.getStringExtra("uuid"))
        setResult(Activity.RESULT_OK, returnIntent)
        finish()
    }

    companion object {
        /**
         * REQUEST_CODE is exposed for callers that launch this screen for a result.
         */
        const val REQUEST_CODE = 1024
        const val SELECTED_ITEM = "selectedItem"
        const val SELECTED_ITEMS = "selectedItems"
        const val COPIED_ITEMS = "copiedItems"
        const val ITEM_POSITION = "itemPositionInList"

        /**
         * Separates the typed search text from each appended filter tag in the adapter's search
         * string.
         */
        const val FILTER_SIGN = "&filter_tag:"
    }

    override fun isFloatingButtonVisible(): Boolean = true

    override fun isSearchEnabled(): Boolean = true

    /**
     * Each filter is offered with its list position, title and current checked state.
     */
    override fun onOptionsClicked() {
        val list = ArrayList<FilterType>()
        filters?.forEachIndexed { index, item ->
            list.add(FilterType(index, item.title, item.isChecked))
        }
        BottomFilterFragment.newInstance<FilterType>(list, this, true)
            .show(supportFragmentManager, "BottomFilterFragment")
    }

    /**
     * The filter is matched by title, ignoring case. Any earlier filter suffix is cut from the
     * search text before searchAndFilter appends the current tags. For example,
     * "apple&filter_tag:x" becomes "apple".
     */
    override fun onFilterSelected(filterType: FilterType) {
        filters?.forEach {
            if (it.title.equals(filterType.title, true)) {
                it.isChecked = filterType.isSelected
            }
        }

        val searchText = flexibleAdapter.searchText
        if (searchText != null && !searchText.isNullOrEmpty()) {
            if (searchText.contains(FILTER_SIGN)) {
                val index = searchText.indexOf(FILTER_SIGN)
                val lastText = searchText.substring(0, index)
                searchAndFilter(lastText)
            } else searchAndFilter(searchText)
        } else searchAndFilter("")
    }

    // Дополнительно ведем перебор по фильтрам и формируем единую строку
    override fun searchAndFilter(searchText: String) {
        // For example, the text "cat" with tags a and b checked becomes
        // "cat&filter_tag:a&filter_tag:b".
        val sb = StringBuilder(searchText)
        if (!filters.isNullOrEmpty()) {
            filters?.forEach {
                if (it.isChecked) {
                    sb.append(FILTER_SIGN).append(it.tag)
                }
            }
        }

        flexibleAdapter.searchText = sb.toString()
        flexibleAdapter.filterItems(300)
        postAdapterFilterItems()
    }

    /**
     * Shows the floating save button again after each filter pass.
     */
    override fun postAdapterFilterItems() {
        fab?.show()
    }

    /**
     * Called from the header when another stage or type is picked; the type argument is not used.
     * The selection survives the rebuild because selectedItems is kept.
     */
    override fun onAOLElementClicked(aolObject: AOLObject, type: Int) {
        this.aolObject = aolObject
        updateAdapter(createFlexibleList())
    }
}
