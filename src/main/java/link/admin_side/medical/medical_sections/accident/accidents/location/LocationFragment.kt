/*
 * Shows accident locations as swipeable cards, sorted by the current sorting type, and sends card,
 * menu and swipe actions to the view, edit, delete and merge screens. LocationPresenter loads the
 * data and calls showLocations, which stores the items, rebuilds the flexible list and refreshes
 * the adapter. A selection-mode flag is toggled from the options menu and from the toolbar Done
 * button, and every card reads it through getIsSelectionMode. Pressing Done collects the selected
 * items and opens the merge screen. Any screen that returns RESULT_OK causes a fresh load.
 */
package link.admin_side.medical.medical_sections.accident.accidents.location

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import java.io.Serializable
import java.util.ArrayList
import java.util.Collections

import link.admin_side.medical.medical_sections.accident.AccidentMedicalOverviewFragment
import link.admin_side.medical.medical_sections.accident.accidents.location.model.LocationFlexibleHeader
import link.admin_side.medical.medical_sections.accident.accidents.location.model.LocationFlexibleItem
import link.admin_side.medical.medical_sections.accident.accidents.view.Locations
import link.admin_side.medical.medical_sections.accident.accidents.view.Locations.LocationItem
import link.babysdays.R
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.models.FilterType
import link.general.models.MenuOption
import link.general.models.SortingType
import link.general.ui.activity.ActivityNavigateMoxy
import link.general.ui.activity.AlertType
import link.general.ui.activity.BaseOverviewFragment
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.interfaces.ISorted
import link.general.ui.interfaces.SwipeCardButtonsListener

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class LocationFragment : BaseOverviewFragment(), LocationContract, SwipeCardButtonsListener<LocationItem>, DialogItemClickListener<LocationItem> {
    @InjectPresenter
    lateinit var locationPresenter: LocationPresenter

    /**
     * The last list from the presenter, or null before the first load. createFlexibleList sorts it
     * in place, so its order follows the current sorting type.
     */
    var locationItems: List<LocationItem>? = null
    /**
     * Cards read this through getIsSelectionMode. onPause sets it back to false, so the screen
     * never comes back in selection mode.
     */
    private var isSelectionMode = false


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = activity
        if (activity != null) {
            // The cast assumes the host is an ActivityNavigateMoxy; any other host throws
            // ClassCastException.
            val moxyActivity = activity as ActivityNavigateMoxy
            // Done button leaves selection mode and opens the merge screen for the selected locations
            moxyActivity.toolbar.doneButton.setOnClickListener {
                // Toggling here leaves selection mode, so the notifyDataSetChanged call below
                // redraws the cards in normal mode.
                toggleSelectionMode()
                val selected = ArrayList<LocationItem>()
                if (locationItems != null) {
                    for (locationItem in locationItems!!) {
                        if (locationItem.isSelected) {
                            selected.add(locationItem)
                            // The flags are cleared while the items are collected, so the next
                            // selection starts empty.
                            locationItem.setSelected(false)
                        }
                    }
                }
                // With nothing selected, no screen opens and pressing Done only leaves selection
                // mode.
                if (selected.isNotEmpty()) {
                    val intentM = Intent(getActivity(), LocationMerge::class.java)
                    intentM.putExtra("loc", selected as Serializable)
                    // Edit uses the same request code 1000, but onActivityResult does not check
                    // the code and reloads on any RESULT_OK.
                    startActivityForResult(intentM, 1000)
                }
                flexibleAdapter.notifyDataSetChanged()
                moxyActivity.toolbar.hideDoneBtn()
                moxyActivity.toolbar.showMoreButton()
            }
            // Done stays hidden until handleSelectionMode turns selection mode on.
            moxyActivity.toolbar.hideDoneBtn()
        }
    }

    override fun onPause() {
        val activity = activity
        if (activity != null) {
            // Leaving the screen cancels selection mode, restores the More button and clears every
            // selected flag, so the user comes back to the normal state.
            isSelectionMode = false
            val moxyActivity = getActivity() as ActivityNavigateMoxy?
            moxyActivity!!.toolbar.hideDoneBtn()
            moxyActivity.toolbar.showMoreButton()
            if (locationItems != null) run {
                for (item in locationItems!!) {
                    if (item.isSelected) {
                        item.setSelected(false)
                    }
                }
            }
            flexibleAdapter.notifyDataSetChanged()
        }
        super.onPause()
    }

    /**
     * The loaded list arrives asynchronously through showLocations.
     */
    override fun initData() = locationPresenter.getLocations()

    override fun getToolbarTitleRes() = R.string.locations_overview_toolbar

    override fun getHeader() = LocationFlexibleHeader()

    override fun isFloatingButtonVisible() = true

    override fun delete(id: String) {
        locationPresenter.deleteLocation(id)
    }

    @ProvidePresenter
    fun providePresenter() = LocationPresenter(requireActivity().applicationContext)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request code is not checked, so an OK result from add (555), edit or merge (1000)
        // always reloads the list.
        if (resultCode == Activity.RESULT_OK) {
            locationPresenter.getLocations()
        }
    }

    //  ~~~~~~~~~~ view interface override methods        ~~~~~~~~~~~
    override fun showLocations(locations: List<LocationItem>?) {
        // Clearing here means merge selections made on an earlier list never carry over to the new
        // item objects.
        locationPresenter.selectedMergeLocationList.clear()
        this.locationItems = locations
        updateAdapter(createFlexibleList(locations))
        manageFooter()
    }

    /**
     * Sorts the given list in place with Locations.getComparator when a sorting type is set and
     * there are at least two items, then wraps each item in a LocationFlexibleItem. Null or empty
     * input gives an empty list.
     */
    fun createFlexibleList(items: List<LocationItem>?): List<AbstractFlexibleItem<*>> {
        val flexibleItems: MutableList<AbstractFlexibleItem<*>> = ArrayList()
        if (items != null && items.isNotEmpty()) {
            val sortingType = sortingType
            if (sortingType != null && items.size > 1) {
                // Collections.sort changes the list it is given. Both showLocations and sort pass
                // in locationItems, so the stored list itself is reordered.
                Collections.sort(items, Locations.getComparator(sortingType))
            }
            for ((i, item) in items.withIndex()) {
                // Ids come from the position after sorting, so the first card always gets
                // LocationFlexibleItem_0. The lambda is passed instead of the flag's current
                // value, so each card sees later changes to selection mode.
                flexibleItems.add(LocationFlexibleItem(
                        "LocationFlexibleItem_$i",
                        getIsSelectionMode,
                        item,
                        this))
            }
        }
        return flexibleItems
    }

    override fun onAlertDialogBtnPositiveClick(alertType: AlertType?) {
        super.onAlertDialogBtnPositiveClick(alertType)
        // Pressing the positive button on a network-error dialog retries the load.
        if (alertType == AlertType.NETWORK_CONNECTION) locationPresenter.getLocations()
    }

    override fun onFooterButtonClick() {
        // The add screen opens with no extras; onActivityResult reloads when it returns OK.
        startActivityForResult(Intent(getActivity(), LocationAddActivity::class.java),555)
    }

    //  ~~~~~~~~~~ cards buttons listeners   ~~~~~~~~~~~~
    override fun onLACButton1Clicked(item: LocationItem, cardInfo: CardInfo?, itemPosition: Int) {
        notifyVisibleItems()
        // counter is compared as a string. Only exactly "0" makes the primary button open edit;
        // any other value, such as "3" or "00", opens view.
        if (item.counter != "0") {
            onBtnViewLocationItemClicked(item)
        } else {
            onBtnEditLocationItemClicked(item)
        }
    }

    override fun onLACMenuClicked(item: LocationItem, cardInfo: CardInfo?, itemPosition: Int) {
        notifyVisibleItems()
        val bottomDialogOptions = ArrayList<BottomSheetDialogItem>()
        // View is offered only when counter is not "0", and delete only when it is "0", so the
        // sheet shows either view and edit, or edit and delete.
        if (item.counter != "0") {
            bottomDialogOptions.add(BottomSheetDialogItem.view)
        }
        bottomDialogOptions.add(BottomSheetDialogItem.edit)
        if (item.counter == "0") {
            bottomDialogOptions.add(BottomSheetDialogItem.delete)
        }
        BottomSheetFragment.newInstance(bottomDialogOptions, this, item, cardInfo)
                .show(childFragmentManager, "BottomDialogFragment")
    }

    /**
     * id is the drawable of the chosen sheet option, and unknown ids do nothing. For the three
     * handled ids, item must not be null or !! throws.
     */
    override fun onItemClicked(id: Int, item: LocationItem?, cardInfo: CardInfo?, position: Int) {
        when (id) {
            R.drawable.ic_magnifier -> onBtnViewLocationItemClicked(item!!)
            R.drawable.ic_edit -> onBtnEditLocationItemClicked(item!!)
            R.drawable.ic_delete -> onBtnDeleteLocationItemClicked(item!!)
        }
    }


    //  ~~~~~~~~~~ menu overrides ~~~~~~~~~~~~~~~~
    override fun getOptions(): ArrayList<MenuOption> {
        // The three extra options come after the base fragment's options.
        val menuOptions = super.getOptions()
        menuOptions.add(MenuOption.showFilters)
        menuOptions.add(MenuOption.sortBy)
        menuOptions.add(MenuOption.selectCards)
        return menuOptions
    }

    override fun getFilters(): ArrayList<FilterType> {
        val filterTypeList = ArrayList<FilterType>()
        filterTypeList.add(FilterType(R.string.filter_defaultNoFilter))
        filterTypeList.add(FilterType(R.string.filter_childAccident))
        filterTypeList.add(FilterType(R.string.filter_adminAccident))
        return filterTypeList
    }

    override fun getSortingOptions(spoiler: ISorted): ArrayList<SortingType> {
        val sortingTypeList = ArrayList<SortingType>()
        // Eight options in ascending/descending pairs for title, children, admins and total.
        sortingTypeList.add(SortingType(R.string.helper_titleAsc))
        sortingTypeList.add(SortingType(R.string.helper_titleDesc))
        sortingTypeList.add(SortingType(R.string.helper_childrenAsc))
        sortingTypeList.add(SortingType(R.string.helper_childrenDesc))
        sortingTypeList.add(SortingType(R.string.helper_adminsAsc))
        sortingTypeList.add(SortingType(R.string.helper_adminsDesc))
        sortingTypeList.add(SortingType(R.string.helper_totalAsc))
        sortingTypeList.add(SortingType(R.string.helper_totalDesc))
        return sortingTypeList
    }

    override fun sort(selectedSortingType: SortingType, spoiler: ISorted?) {
        // The parameters are not read here. The new order comes from the sortingType property that
        // createFlexibleList reads while it rebuilds from locationItems.
        val sortedFlexibleList = createFlexibleList(locationItems)
        updateAdapter(sortedFlexibleList)
    }


    /**
     * The base fragment has no case for the "select cards" option, so it is routed here to
     * [handleSelectionMode]; every other option goes to the base handling.
     */
    override fun handleOptionSelection(optionId: Int) {
        if (optionId == MenuOption.selectCards.id) {
            handleSelectionMode()
        } else {
            super.handleOptionSelection(optionId)
        }
    }

    /**
     * Each call flips the mode, redraws every card so it picks up the new mode, and swaps the
     * toolbar More and Done buttons to match.
     */
    fun handleSelectionMode() {
        toggleSelectionMode()
        flexibleAdapter.notifyDataSetChanged()
        if (activity != null) {
            if (isSelectionMode) {
                val moxyActivity = activity as ActivityNavigateMoxy?
                moxyActivity!!.toolbar.hideMoreButton()
                moxyActivity.toolbar.showDoneButton()
            } else {
                val moxyActivity = activity as ActivityNavigateMoxy?
                moxyActivity!!.toolbar.showMoreButton()
                moxyActivity.toolbar.hideDoneBtn()
            }
        }
    }

    /**
     * This is a function rather than a value, so each card reads the current flag whenever it
     * asks.
     */
    val getIsSelectionMode: () -> Boolean = {
        isSelectionMode
    }

    fun toggleSelectionMode() {
        isSelectionMode = !isSelectionMode
    }

    override fun onSwipeBtn2Clicked(item: LocationItem, cardInfo: CardInfo?, itemPosition: Int) {
        onBtnEditLocationItemClicked(item)
    }
    override fun onSwipeBtnDelClicked(item: LocationItem, cardInfo: CardInfo?, itemPosition: Int) {
        onBtnDeleteLocationItemClicked(item)
    }
    override fun onSwipeBtn1Clicked(item: LocationItem, cardInfo: CardInfo?, itemPosition: Int) {
        onBtnViewLocationItemClicked(item)
    }

    /**
     * Edit reuses the add screen. The extra "add" = 1 marks it as an edit, and "location" carries
     * the item.
     */
    private var onBtnEditLocationItemClicked = { locationItem: LocationItem ->
        val intent = Intent(getActivity(), LocationAddActivity::class.java)
        intent.putExtra("add", 1).putExtra("location", locationItem as Serializable)
        startActivityForResult(intent, 1000)
    }

    /**
     * View is started without asking for a result, so returning from it does not reload the list.
     */
    private var onBtnViewLocationItemClicked = { locationItem: LocationItem ->
        val intentV = Intent(getActivity(), LocationActivity::class.java)
        intentV.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        intentV.putExtra(AccidentMedicalOverviewFragment.LOCATION_EXTRAS, locationItem as Serializable)
        startActivity(intentV)
    }
    /**
     * This only opens the removal dialog with the item's id; no request is sent from here.
     */
    private var onBtnDeleteLocationItemClicked = { locationItem: LocationItem ->
        val locationId = locationItem.id
        showDialogRemove(locationId)
    }
    /**
     * Keeps the presenter's merge list in step with a checkbox: checking adds the item and
     * unchecking removes the first equal entry. Checking the same item twice leaves two entries.
     */
    private var onBtnCheckLocationItemClicked = { isChecked: Boolean, locationItem: LocationItem ->
        val selected = locationPresenter.selectedMergeLocationList
        if (isChecked) {
            selected.add(locationItem)
        } else {
            selected.remove(locationItem)
        }
    }
}
