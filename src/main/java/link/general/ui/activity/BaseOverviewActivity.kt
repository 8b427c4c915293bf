/*
 * Base screen for list activities: it inflates a layout with a RecyclerView and a floating button,
 * sets up the toolbar's search and "more" buttons, and drives a FlexibleAdapter that subclasses
 * fill through updateAdapter. A subclass calls an initAdapter variant after onCreate has found
 * recyclerView, because initAdapter attaches the adapter to it. Typed search text and the active
 * filter are merged into one adapter search string by searchAndFilter. Toolbar options open a
 * bottom menu whose picks route through onMenuItemClicked to sorting, filtering, helper toggling
 * and year or month pickers, while the shared calendar backs the header's month stepping.
 */
package link.general.ui.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import java.util.Calendar
import java.util.Locale
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.SearchBinder
import link.general.TotalApp
import link.general.models.BottomMenuItem
import link.general.models.FilterType
import link.general.models.MenuOption
import link.general.models.SortingType
import link.general.ui.adapter.BaseFlexibleAdapter
import link.general.ui.adapter.InfocellItem
import link.general.ui.interfaces.BaseContract
import link.general.ui.interfaces.FooterButtonActionable
import link.general.ui.interfaces.IOptionsMenu
import link.general.ui.interfaces.ISorted
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric
import link.general.utils.FlexibleAdapterUtils
import link.general.utils.FlexibleDecoration
import link.general.utils.OtherUtils
import link.general.utils.showErrorToast

/**
 * Most hooks here are empty or return defaults, so a subclass overrides only what its screen uses.
 */
abstract class BaseOverviewActivity : ActivityNavigateMoxy(),
    BaseContract,
    SearchBinder,
    FooterButtonActionable,
    FlexibleAdapter.OnUpdateListener,
    FlexibleAdapter.OnItemClickListener,
    IOptionsMenu,
    BottomMenuClickListener,
    BottomSheetYearMonthPickerDialog.OnYearMonthSetListener,
    BaseFlexibleHeaderGeneric.DateInteractor,
    ISorted {

    /**
     * Assigned in onCreate from R.id.rvList; reading it earlier, or after onCreate returned early
     * for a finishing activity, throws UninitializedPropertyAccessException.
     */
    lateinit var recyclerView: RecyclerView

    /**
     * Obtained at the end of onCreate for this activity's context.
     */
    lateinit var localBroadcastManager: LocalBroadcastManager
    /**
     * Starts with an empty list; updateAdapter replaces its data, and the header and footer
     * setters add scrollable items to it directly.
     */
    @JvmField
    var flexibleAdapter = BaseFlexibleAdapter<AbstractFlexibleItem<*>>(arrayListOf())

    // fab, listFooter, listHeader and calendar are also read and set as properties by Kotlin
    // subclasses; the get/set functions below stay for Java subclasses.
    @get:JvmName("getFabValue") @set:JvmName("setFabValue")
    var fab: FloatingActionButton? = null
    /**
     * Setting a non-null footer immediately adds it to the adapter through manageFooter; setting
     * null leaves the adapter's footers as they are.
     */
    var listFooter: AbstractItem<*>? = null
        @JvmName("getListFooterValue") get
        @JvmName("setListFooterValue") set(value) {
            field = value
            manageFooter()
        }

    /**
     * A non-null header is added as a scrollable header, while null removes every scrollable
     * header from the adapter, not only this one.
     */
    var listHeader: BaseFlexibleHeader? = null
        @JvmName("getListHeaderValue") get
        @JvmName("setListHeaderValue") set(value) {
            field = value
            if (value != null) {
                flexibleAdapter.addScrollableHeader(value)
            } else {
                flexibleAdapter.removeAllScrollableHeaders()
            }
        }

    /**
     * Filled once by populateSortingOptions during onCreate and handed unchanged to the sorting
     * sheet.
     */
    private val sortingOptions = arrayListOf<SortingType>()

    /**
     * Rows whose info text follows the toolbar helper button; manageHelpersVisibility toggles and
     * rebinds each one, and subclasses fill the list through getInfoCells.
     */
    private val infoCells = arrayListOf<InfocellItem>()
    /**
     * UK locale with Monday as first weekday, pinned to day 1 so month steps never clamp: from 1
     * January, onPrevDate gives 1 December of the previous year.
     */
    @get:JvmName("getCalendarValue")
    val calendar: Calendar = Calendar.getInstance(Locale.UK).apply {
        firstDayOfWeek = Calendar.MONDAY
        set(Calendar.DAY_OF_MONTH, 1)
    }
    /**
     * Its id, R.string.filter_defaultNoFilter, is what searchAndFilter treats as "no filter", so
     * no suffix is appended to the search text.
     */
    private var filterType: FilterType = FilterType(R.string.filter_defaultNoFilter)

    @LayoutRes
    open fun getLayoutRes(): Int = R.layout.layout_base_list

    fun getFab(): FloatingActionButton? {
        return fab
    }

    fun setFab(fab: FloatingActionButton?) {
        this.fab = fab
    }

    fun getSortingOptions(): ArrayList<SortingType> {
        return sortingOptions
    }

    fun getInfoCells(): ArrayList<InfocellItem> {
        return infoCells
    }

    fun getCalendar(): Calendar {
        return calendar
    }

    fun getListHeader(): BaseFlexibleHeader? {
        return listHeader
    }

    fun setListHeader(value: BaseFlexibleHeader?) {
        listHeader = value
    }

    fun getListFooter(): AbstractItem<*>? {
        return listFooter
    }

    fun setListFooter(value: AbstractItem<*>?) {
        listFooter = value
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A finishing activity skips layout and view lookup, so recyclerView stays uninitialised
        // in that case.
        if (isFinishing) return

        setContentView(getLayoutRes())

        recyclerView = findViewById(R.id.rvList)
        fab = findViewById(R.id.base_fab)

        // Does nothing unless a subclass makes isFloatingButtonVisible return true.
        manageFloatingButton()
        populateSortingOptions()

        if (isSearchEnabled()) {
            bindSearchField()
            toolbar.showSearchButton()
        } else {
            toolbar.hideSearchButton()
        }

        // Icon choice: one filter option shows a filter icon, one sort option a sort icon, and
        // anything else, including showHelpers alone, the generic menu icon.
        val isHelpersOptionAvailable = getOptions()
        if (isHelpersOptionAvailable.isEmpty()) {
            toolbar.hideMoreButton()
        } else {
            when {
                isHelpersOptionAvailable.size == 1 && isHelpersOptionAvailable.contains(MenuOption.showFilters) -> toolbar.moreButton
                    .setImageResource(R.drawable.ic_filter)
                isHelpersOptionAvailable.size == 1 && isHelpersOptionAvailable.contains(MenuOption.sortBy) -> toolbar.moreButton
                    .setImageResource(R.drawable.ic_sort)
                else -> toolbar.moreButton.setImageResource(R.drawable.ic_menu)
            }

            toolbar.setMoreClickListener { onOptionsClicked() }
            toolbar.showMoreButton()
        }

        localBroadcastManager = LocalBroadcastManager.getInstance(this)
    }

    /**
     * Registers this activity as update and click listener, since it implements both interfaces,
     * then applies appearance and an optional divider drawn over rows; the adapter is set on
     * recyclerView last.
     */
    open fun initAdapter(noMarginsStyle: Boolean, withDivider: Boolean = false) {
        if (listHeader != null) {
            flexibleAdapter.addScrollableHeader(listHeader!!)
        }

        flexibleAdapter.addListener(this)
        // Headers are shown as soon as the adapter starts and stick to the top while scrolling.
        flexibleAdapter.setDisplayHeadersAtStartUp(true).setStickyHeaders(true)

        if (noMarginsStyle) {
            FlexibleAdapterUtils.setNoMarginsAppearance(this, flexibleAdapter, recyclerView)
        } else {
            FlexibleAdapterUtils.setDefaultAppearance(this, flexibleAdapter, recyclerView)
        }

        if (withDivider) {
            val flexibleDecoration = FlexibleDecoration(this)
            flexibleDecoration.withDivider(R.drawable.divider_horizontal)
            flexibleDecoration.withDrawOver(true)
            recyclerView.addItemDecoration(flexibleDecoration)
        }

        recyclerView.adapter = flexibleAdapter
    }

    open fun initAdapter() {
        initAdapter(false, false)
    }

    open fun initAdapterNoMargins() {
        initAdapter(true, false)
    }

    /**
     * Keeps the user's search across a data refresh: the current text is saved, the filter cleared
     * so updateDataSet receives the whole list, then the same text is set and filtered again; with
     * empty text the new list shows unfiltered.
     */
    fun updateAdapter(flexibleList: List<AbstractFlexibleItem<*>>) {
        val searchText = flexibleAdapter.searchText
        flexibleAdapter.clearFilter()
        flexibleAdapter.updateDataSet(flexibleList)

        if (!searchText.isNullOrEmpty()) {
            flexibleAdapter.searchText = searchText
            flexibleAdapter.filterItems()
        }
    }

    /**
     * Defaults are first name, last name and age, each ascending and descending; calling this
     * again appends the same six entries a second time.
     */
    open fun populateSortingOptions() {
        sortingOptions.add(SortingType(R.string.helper_firstNameAsc))
        sortingOptions.add(SortingType(R.string.helper_firstNameDesc))
        sortingOptions.add(SortingType(R.string.helper_lastNameAsc))
        sortingOptions.add(SortingType(R.string.helper_lastNameDesc))
        sortingOptions.add(SortingType(R.string.helper_ageAsc))
        sortingOptions.add(SortingType(R.string.helper_ageDesc))
    }

    open fun isFloatingButtonVisible(): Boolean = false

    /** A row tap: the row's holder opens or closes an expandable row; nothing is selected. */
    override fun onItemClick(view: View?, position: Int): Boolean = false

    open fun manageFloatingButton() {
        if (!isFloatingButtonVisible()) return

        fab?.visibility = View.VISIBLE
        fab?.setOnClickListener {
            onFooterButtonClick()
        }
    }

    /**
     * Delegates to manageFooter, the same footer step onUpdateEmptyView runs.
     */
    fun OnDataSetUpdated() {
        manageFooter()
    }

    /**
     * On each adapter update the footer step runs again; with an empty list, a header and no
     * search text, the header item is rebound as well.
     */
    override fun onUpdateEmptyView(count: Int) {
        manageFooter()
        if (count == 0 && listHeader != null && flexibleAdapter.searchText.isNullOrEmpty()) {
            flexibleAdapter.updateItem(listHeader!!)
        }
    }

    /**
     * Adds the footer to the adapter each time it is called while listFooter is non-null.
     */
    open fun manageFooter() {
        if (listFooter != null) {
            flexibleAdapter.addScrollableFooter(listFooter!!)
        }
    }

    /**
     * Every text change re-runs searchAndFilter with the whole field text; Next and Done only hide
     * the keyboard, and returning false leaves the keyboard's default action in place.
     */
    override fun bindSearchField() {
        val searchField = toolbar.searchField

        searchField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(text: Editable) {
                searchAndFilter(text.toString())
            }
        })

        searchField.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                when (actionId) {
                    EditorInfo.IME_ACTION_NEXT, EditorInfo.IME_ACTION_DONE -> {
                        OtherUtils.hideKeyboard(searchField)
                    }
                }

                return false
            }
        })
    }

    /**
     * Search is shown only when TotalApp.isAdmin() is true, unless a subclass overrides this.
     */
    override fun isSearchEnabled(): Boolean {
        return TotalApp.isAdmin()
    }

    /**
     * Progress is shown both as a dialog and on the header; updateItem rebinds the header so its
     * new in-progress state is drawn.
     */
    override fun showProgress() {
        showProgressDialog()

        listHeader?.let {
            it.setRequestInProgress(true)
            flexibleAdapter.updateItem(it)
        }
    }

    override fun hideProgress() {
        disProgressDialog()

        listHeader?.let {
            it.setRequestInProgress(false)
            flexibleAdapter.updateItem(it)
        }
    }

    /**
     * Hides progress before showing the error toast, then clears the header's in-progress state
     * again.
     */
    override fun showError(error: String) {
        hideProgress()
        showErrorToast(this, error ?: getString(R.string.error))
        listHeader?.let {
            it.setRequestInProgress(false)
            flexibleAdapter.updateItem(it)
        }
    }

    /**
     * Offers at most showHelpers; subclasses add their own options to the returned list.
     */
    override fun getOptions(): ArrayList<MenuOption> {
        val options: ArrayList<MenuOption> = arrayListOf()
        if (TotalApp.isHelpersOptionAvailable) {
            options.add(MenuOption.showHelpers)
        }
        return options
    }

    override fun getFilters(): ArrayList<FilterType> {
        return arrayListOf()
    }

    /**
     * Stores the filter and re-runs the search with the adapter's current text, which may already
     * end in a filter suffix that searchAndFilter cuts off.
     */
    override fun filterList(selectedFilterType: FilterType) {
        filterType = selectedFilterType

        val searchText = flexibleAdapter.searchText
        searchAndFilter(searchText)
    }

    /**
     * Typed text and filter share one search string: with filter id 7 and text "ann&filter_by:3"
     * the old suffix is cut and "ann&filter_by:7" is set; under the no-filter id any suffix is cut
     * and "ann" alone is set.
     */
    open fun searchAndFilter(searchText: String) {
        if (filterType.id == R.string.filter_defaultNoFilter) {
            if (searchText.contains("&filter_by:")) {
                val preSearchText = searchText.substring(0, searchText.indexOf("&filter_by:"))
                flexibleAdapter.setSearchText(preSearchText)
            } else {
                flexibleAdapter.setSearchText(searchText)
            }
        } else {
            if (searchText.contains("&filter_by:")) {
                val preSearchText = searchText.substring(0, searchText.indexOf("&filter_by:"))
                flexibleAdapter.setSearchText("$preSearchText&filter_by:${filterType.id}")
            } else {
                flexibleAdapter.setSearchText("$searchText&filter_by:${filterType.id}")
            }
        }
        // The adapter filters after a 300 ms delay, so postAdapterFilterItems is called right
        // after scheduling, before the filtered list is shown.
        flexibleAdapter.filterItems(300L)

        postAdapterFilterItems()
    }

    open fun postAdapterFilterItems() {}

    /**
     * Ignores the spoiler and returns the same list for every caller.
     */
    override fun getSortingOptions(spoiler: ISorted): ArrayList<SortingType> {
        return sortingOptions
    }

    override fun sort(selectedSortingType: SortingType, spoiler: ISorted) {}

    /** The whole list is the spoiler the sorting sheet sorts (onShowSortingOptions(this)). */
    override var sortingType: SortingType? = null

    override fun getSpoilerTitle(): String = ""

    override fun getSpoilerImage(): String = ""

    override fun getSpoilerImageRes(): Int = 0

    /**
     * Opens the sorting sheet with this activity as listener; the chosen type reaches sort, which
     * does nothing here.
     */
    override fun onShowSortingOptions(spoiler: ISorted) {
        val modifiedSortingOptions = getSortingOptions(spoiler)
        val bottomSheetDialogFragment =
            BottomSortingFragment.newInstance(modifiedSortingOptions, this, spoiler)
        bottomSheetDialogFragment.show(supportFragmentManager, BottomSortingFragment::class.java.simpleName)
    }

    /**
     * Builds one bottom-menu row per option: the helper row reads hide or show from
     * isInfoOptionSelected, the filter row uses the active filter's title when it has one and
     * otherwise the option's text and selected flag, and other rows copy text and selected flag.
     */
    override fun onOptionsClicked() {
        val options = getOptions()
        if (options.isEmpty()) return

        val bottomItems = arrayListOf<BottomMenuItem>()

        options.forEach {
            when (it.id) {
                MenuOption.showHelpers.id -> {
                    val text = if (isInfoOptionSelected) R.string.helper_hide else R.string.helper_show
                    val item = BottomMenuItem(it.id, it.iconRes, getString(text))
                    bottomItems.add(item)
                }
                // titled by the active filter when there is one
                MenuOption.showFilters.id -> {
                    val filterTypeTitle = filterType.title
                    if (filterTypeTitle.isNullOrEmpty()) {
                        val item =
                            BottomMenuItem(it.id, it.iconRes, it.stringRes)
                        item.isSelected = it.selected
                        bottomItems.add(item)
                    } else {
                        val item =
                            BottomMenuItem(it.id, it.iconRes, filterTypeTitle)
                        bottomItems.add(item)
                    }
                }
                else -> {
                    val item = BottomMenuItem(it.id, it.iconRes, it.stringRes)
                    item.isSelected = it.selected
                    bottomItems.add(item)
                }
            }
        }

        val bottomSheetDialogFragment = BottomMenuFragment.newInstance<java.io.Serializable>(bottomItems, this)
        bottomSheetDialogFragment.show(supportFragmentManager, BottomMenuFragment::class.java.simpleName)
    }

    override fun handleOptionSelection(optionId: Int) {
    }

    /**
     * Routes a bottom-menu pick by option id; ids not listed are ignored.
     */
    override fun onMenuItemClicked(id: Int) {
        when (id) {
            MenuOption.showHelpers.id -> toggleInfoOption()
            MenuOption.showFilters.id -> onFilterClick()
            MenuOption.sortBy.id -> onShowSortingOptions(this)
            MenuOption.selectYearAndMonth.id -> showYearMonthPicker()
            MenuOption.selectYear.id -> showYearPicker()
            MenuOption.refresh.id -> onRefreshClicked()
        }
    }

    /**
     * After the base toggle, the header and each info cell flip their info state and are rebound;
     * the cast needs any header set here to be a BaseFlexibleHeaderGeneric, else it throws
     * ClassCastException.
     */
    override fun manageHelpersVisibility() {
        super.manageHelpersVisibility()

        listHeader?.let {
            (it as BaseFlexibleHeaderGeneric<*>).onToolBarInfoButtonClick()
            flexibleAdapter.updateItem(it)
        }

        infoCells.forEach {
            it.onToolBarInfoButtonClick()
            flexibleAdapter.updateItem(it)
        }
    }

    open fun onRefreshClicked() {}

    open fun onFilterClick() {}

    /**
     * Same sheet as showYearMonthPicker, limited to picking a year; the choice arrives in
     * onYearMonthSet.
     */
    open fun showYearPicker() {
        val dialog = BottomSheetYearMonthPickerDialog()
        dialog.listener = this
        dialog.yearOnly = true
        dialog.show(supportFragmentManager, BottomSheetYearMonthPickerDialog::class.java.simpleName)
    }

    open fun showYearMonthPicker() {
        val dialog = BottomSheetYearMonthPickerDialog()
        dialog.listener = this
        dialog.show(supportFragmentManager, BottomSheetYearMonthPickerDialog::class.java.simpleName)
    }

    override fun onYearMonthSet(year: Int, month: Int) {}

    open fun onDateSet(year: Int, month: Int, dayOfMonth: Int) {}

    /**
     * Updates the header's in-progress state as showProgress and hideProgress do, without touching
     * the progress dialog.
     */
    fun setRequestInProgress(isInProgress: Boolean) {
        listHeader?.let {
            it.setRequestInProgress(isInProgress)
            flexibleAdapter.updateItem(it)
        }
    }

    override fun onFooterButtonClick() {}

    override fun isSectionInfoAvailable(): Boolean = true

    override fun onDatePicker() {
        showYearMonthPicker()
    }

    /**
     * Only shifts the shared calendar; nothing is reloaded here.
     */
    override fun onPrevDate() {
        calendar.add(Calendar.MONTH, -1)
    }

    override fun onNextDate() {
        calendar.add(Calendar.MONTH, 1)
    }

    /**
     * Milliseconds of the calendar's current month start, at the time of day the calendar was
     * created.
     */
    override val selectedDate: Long
        get() = calendar.timeInMillis

    /**
     * Runs only when the adapter has flagged an opened row: it clears the flag and rebinds every
     * row from the first to the last visible position.
     */
    fun notifyVisibleItems() {
        if (flexibleAdapter.isOpenedItem) {
            flexibleAdapter.isOpenedItem = false
            val llm = recyclerView.layoutManager as LinearLayoutManager?
            if (llm != null) {
                val firstVisible = llm.findFirstVisibleItemPosition()
                val lastVisible = llm.findLastVisibleItemPosition()
                for (i in firstVisible..lastVisible) {
                    flexibleAdapter.notifyItemChanged(i)
                }
            }
        }
    }
}
