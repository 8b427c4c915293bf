/*
 * Supplies shared toolbar and options-menu behaviour for activities. getOptions decides which menu
 * options exist, and onCreate turns that list into the toolbar's more button. onOptionsClicked
 * turns the same list into a bottom menu, and the item picked there comes back through
 * onMenuItemClicked. Filtering, sorting, year-month picking and download are empty hooks for
 * subclasses, and progress and error display go through the inherited progress dialog.
 */
package link.general.ui.activity

import android.os.Bundle
import android.view.View

import link.babysdays.R
import link.general.TotalApp
import link.general.models.BottomMenuItem
import link.general.models.FilterType
import link.general.models.MenuOption
import link.general.models.SortingType
import link.general.ui.adapter.InfocellItem
import link.general.ui.interfaces.BaseContract
import link.general.ui.interfaces.IOptionsMenu
import link.general.ui.interfaces.ISorted
import link.general.utils.showErrorToast

abstract class BaseViewActivity : ActivityNavigateMoxy(), IOptionsMenu, BaseContract, BottomMenuClickListener,
    BottomSheetYearMonthPickerDialog.OnYearMonthSetListener {

    val infoCells = ArrayList<InfocellItem>()
    /**
     * Never reassigned here; only onOptionsClicked reads it, where a non-empty title replaces the
     * label of the option with id 3.
     */
    private var filterType: FilterType = FilterType(R.string.filter_defaultNoFilter)

    override fun isSectionInfoAvailable():Boolean{return true}

    open fun onDownloadClicked() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The option list is read once here, so a subclass's getOptions must return its final list
        // by the time onCreate runs; later changes reach only the bottom menu, which rebuilds the
        // list on each click.
        val menus: ArrayList<MenuOption> = getOptions()

        if (menus.isEmpty()) {
            toolbar!!.hideMoreButton()
        } else {

            // A lone filter or sort option gets its own icon and acts directly; for sortBy the
            // subclass must implement ISorted or the cast throws ClassCastException. Any other
            // list, including the base class's single showHelpers, gets the generic menu icon.
            if (menus.size == 1 && menus.contains(MenuOption.showFilters)) {
                toolbar!!.moreButton.setImageResource(R.drawable.ic_filter)
                toolbar!!.setMoreClickListener(View.OnClickListener {
                    onOptionsClicked()
                })
            } else if (menus.size == 1 && menus.contains(MenuOption.sortBy)) {
                toolbar!!.moreButton.setImageResource(R.drawable.ic_sort)
                toolbar!!.setMoreClickListener(View.OnClickListener {
                    onShowSortingOptions(this as ISorted)
                })
            } else {
                toolbar!!.moreButton.setImageResource(R.drawable.ic_menu)
                toolbar!!.setMoreClickListener(View.OnClickListener {
                    onOptionsClicked()
                })
            }
            toolbar.showMoreButton()
        }
    }

    override fun getOptions(): ArrayList<MenuOption> {
        val menus = ArrayList<MenuOption>()
        // With helpers available the default list holds just showHelpers, so onCreate shows the
        // menu icon; otherwise the list is empty and the more button is hidden.
        if(TotalApp.isHelpersOptionAvailable) menus.add(MenuOption.showHelpers)
        return menus
    }

    override fun onOptionsClicked() {
        val menuOptions: ArrayList<MenuOption> = getOptions()
        if(menuOptions.isNotEmpty()) {
            val items = ArrayList<BottomMenuItem>()
            // Only items built from the option's own string resource carry its selected flag; the
            // helpers and filter items are created without it.
            for (menuOption in menuOptions) {
                // 1: helpers option, 3: filter option
                if(menuOption.id == 1){
                    // The helpers label follows the current state, e.g. while isInfoOptionSelected
                    // is true the item reads as hide.
                    items.add(
                        BottomMenuItem(menuOption.id, menuOption.iconRes,
                        getString(if(isInfoOptionSelected) R.string.helper_hide else R.string.helper_show))
                    )
                } else if(menuOption.id == 3 &&
                        filterType.title.isNullOrEmpty().not()){
                    items.add(
                        BottomMenuItem(menuOption.id, menuOption.iconRes, filterType.title!!)

                    )

                } else
                items.add(BottomMenuItem(menuOption.id, menuOption.iconRes,
                    menuOption.stringRes).apply { isSelected = menuOption.selected })
            }
            BottomMenuFragment.newInstance<java.io.Serializable>(items, this )
                .show(supportFragmentManager, "BottomMenuFragment")
        }
    }

    override fun onMenuItemClicked(id: Int) {
        // Ids with no branch here are ignored; sortBy and selectYearAndMonth reach their actions
        // only through this menu.
        when(id){
            MenuOption.showHelpers.id -> toggleInfoOption()
            MenuOption.sortBy.id -> this.onShowSortingOptions(this as ISorted)
            MenuOption.selectYearAndMonth.id -> this.showYearMonthPicker()
            MenuOption.downloadFile.id -> this.onDownloadClicked()
        }
    }

    open fun showYearMonthPicker(){
        val yearMonthPicker = BottomSheetYearMonthPickerDialog()
        // Registering this activity as listener routes the chosen year and month to
        // onYearMonthSet, which does nothing unless overridden.
        yearMonthPicker.listener = this
        yearMonthPicker.show(supportFragmentManager, "BottomSheetYearMonthPickerDialog")
    }
    override fun onYearMonthSet(year: Int, month: Int) {

    }

    /**
     * Empty defaults: the base offers no filters or sorting entries and ignores selections, so a
     * subclass that uses them overrides these.
     */
    override fun handleOptionSelection(optionId: Int) {}



    override fun getFilters(): ArrayList<FilterType> { return ArrayList() }

    override fun getSortingOptions(spoiler: ISorted): ArrayList<SortingType> { return ArrayList() }

    override fun filterList(selectedFilterType: FilterType) {

    }
    override fun sort(selectedSortingType: SortingType, spoiler: ISorted) {}




    override fun onShowSortingOptions(spoiler: ISorted ){
    }

    override fun showProgress() {
        showProgressDialog()
    }

    override fun hideProgress() {
        disProgressDialog()
    }

    override fun showError(error: String) {
        // Hiding the progress dialog first keeps a failed request from leaving it on screen behind
        // the toast.
        hideProgress()
        showErrorToast(this, error ?: getString(R.string.error))
    }
}
