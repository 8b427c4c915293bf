/*
 * Groups three option sets for a screen: sorting choices for each ISorted spoiler, menu options
 * handled by id, and filter types applied to the list.
 */
package link.general.ui.interfaces

import link.general.models.FilterType
import link.general.models.MenuOption
import link.general.models.SortingType

interface IOptionsMenu {

    fun getSortingOptions(spoiler: ISorted): ArrayList<SortingType>
    fun onShowSortingOptions(spoiler: ISorted)
    fun sort(selectedSortingType: SortingType, spoiler: ISorted)

    fun getOptions(): ArrayList<MenuOption>
    fun handleOptionSelection(optionId: Int)

    fun getFilters(): ArrayList<FilterType>
    fun filterList(selectedFilterType: FilterType)
}
