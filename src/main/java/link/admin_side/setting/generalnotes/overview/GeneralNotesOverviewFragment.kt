/*
 * Shows general notes as sortable cards and sends each card action to the view, add/edit or delete
 * flow. initData asks the presenter for notes. onComplete stores the result in notesList and fills
 * the adapter through createFlexibleList, which sorts the notes and wraps each one as a card. A
 * later sort rebuilds from that stored list and makes no new request. Broadcasts "parentalChanged"
 * or GNOTES_NEW on the local broadcast manager trigger a reload, and the note receiver is
 * unregistered in onDestroy.
 */
package link.admin_side.setting.generalnotes.overview

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import java.io.Serializable
import java.util.Collections

import link.admin_side.setting.generalnotes.GeneralNotesContract
import link.admin_side.setting.generalnotes.GeneralNotesPresenter
import link.admin_side.setting.generalnotes.data.GeneralNotesModel.GeneralNotesItem
import link.admin_side.setting.generalnotes.manage.GeneralNotesAddActivity
import link.admin_side.setting.generalnotes.models.GeneralNotesHeader
import link.admin_side.setting.generalnotes.models.GeneralNotesOverviewItem
import link.admin_side.setting.generalnotes.view.GeneralNotesViewActivity
import link.babysdays.R
import link.general.LogApp
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.models.MenuOption
import link.general.models.SortingType
import link.general.ui.activity.AlertType
import link.general.ui.activity.BaseOverviewFragment
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.interfaces.ISorted
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.ui.view.BaseFlexibleHeader
import link.general.utils.DateFormat
import link.general.utils.DateUtils

import moxy.presenter.InjectPresenter

class GeneralNotesOverviewFragment :
        BaseOverviewFragment(),
        GeneralNotesContract,
        SwipeCardButtonsListener<GeneralNotesItem>,
        DialogItemClickListener<GeneralNotesItem> {

    //fields
    @InjectPresenter
    lateinit var presenter: GeneralNotesPresenter
    /**
     * Holds the last response from the presenter so sort() can rebuild the cards. It stays null
     * until the first onComplete.
     */
    var notesList: List<GeneralNotesItem>?= null
    var noteChangeBroadcastReceiver: BroadcastReceiver? = null

    /**
     * GNOTES_NEW is the broadcast action this fragment reloads on. GNOTES_EDIT is the intent extra
     * key that carries a note to the view and add screens.
     */
    companion object {
        @JvmField
        var GNOTES_NEW = "gnotes_new"
        @JvmField
        var GNOTES_EDIT = "gnotes_edit"
    }

    /**
     * Both receivers only call initData. The one handed to setBroadcastReceiver is registered as
     * broadcastReceiver for "parentalChanged", and the note receiver is registered for GNOTES_NEW.
     */
    override fun initBroadcastReceiver() {
        setBroadcastReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                initData()
            }
        })

        // Kept in a field so onDestroy can unregister exactly this instance.
        noteChangeBroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                initData()
            }
        }
        localBroadcastManager.registerReceiver(broadcastReceiver, IntentFilter("parentalChanged"))
        localBroadcastManager.registerReceiver(noteChangeBroadcastReceiver!!, IntentFilter(GNOTES_NEW))
    }

    //init
    override fun getToolbarTitleRes()=  R.string.settings_gnotes_overview_toolbar
    override fun isFloatingButtonVisible() = true
    override fun getHeader(): BaseFlexibleHeader = GeneralNotesHeader(this, this)

    //fragment's component
    override fun initData() {presenter.getGeneralNotes()}

    //presenter
    override fun onComplete(response: List<GeneralNotesItem>?) {
        hideProgress()
        notesList = response

        // A null response fails the `== true` test just as an empty one does. Both still call
        // updateAdapter with an empty list, so cards from an earlier load are cleared.
        if (notesList?.isNotEmpty() == true) updateAdapter(createFlexibleList(notesList)) else {
            val list = emptyList<AbstractFlexibleItem<*>>()
            updateAdapter(list)
        }
    }

    /**
     * Collections.sort works in place, so the passed list, usually notesList itself, is reordered.
     * Items are then built in that order.
     */
    private fun createFlexibleList(notesItems: List<GeneralNotesItem>?): List<AbstractFlexibleItem<*>> {
        val list = mutableListOf<AbstractFlexibleItem<*>>()

        notesItems?.let {
            var selectedSortingType = sortingType
            // Until a sort option has been chosen, sortingType is null and notes come newest date
            // first.
            if (selectedSortingType == null) selectedSortingType = SortingType(R.string.helper_dateDesc)
            // Lists of zero or one note are left as they are.
            if (it.size > 1) Collections.sort(it, GeneralNotesItem.getComparator(selectedSortingType!!))

            for (i in it.indices) {
                LogApp.debug("NotesTag","getDate_added "+it[i].date_added + " _ "+it[i].id  +" _ "+it[i].name)
                val item = GeneralNotesOverviewItem(it[i], this)
                // Joins admin name, note name, formatted date and note text into one title with no
                // separators.
                item.setTitle(
                        it[i].admin_name + it[i].name + DateFormat(DateUtils.getRightDate(it[i].date_added)).getCurrentDateFormat() + it[i].notes
                )
                // Adds the list index to the note id, for example note "17" at index 2 becomes "17
                // / 2". Because the index is unique, item ids differ even when note ids repeat.
                item.setId(it[i].id+" / "+i)
                list.add(item)
            }
        }
        return list
    }

    override fun onAlertDialogBtnPositiveClick(alertType: AlertType?) {
        super.onAlertDialogBtnPositiveClick(alertType)
        // Confirming a network-connection alert retries the load, while other alert types only get
        // the base handling.
        if (alertType === AlertType.NETWORK_CONNECTION) initData()
    }

    //dialogs
    override fun onRemove() {initData()}

    //buttons, headers
    override fun onFooterButtonClick() {startActivity(Intent(activity, GeneralNotesAddActivity::class.java))}
    override fun onLACButton1Clicked(item: GeneralNotesItem, cardInfo: CardInfo?, itemPosition: Int) {
        notifyVisibleItems()
        onViewClicked(item)
    }
    override fun onItemClicked(id: Int, item: GeneralNotesItem?, cardInfo: CardInfo?, position: Int) {
        notifyVisibleItems()
        // id is the drawable of the chosen option: edit, magnifier or delete. Other ids do
        // nothing. Only the delete branch forces item to be non-null, so a null item throws there.
        when (id) {
            R.drawable.ic_edit -> onEditClicked(item)
            R.drawable.ic_magnifier -> onViewClicked(item)
            R.drawable.ic_delete -> showDialogRemove(item!!.id)
        }
    }
    /**
     * Passes the note id on to the presenter's delete call.
     */
    override fun delete(id: String) {presenter.deleteGeneralNotes(id)}
    /**
     * Offers view, edit and delete in that order. This fragment is the click listener, and the
     * item and card info are passed along.
     */
    override fun onLACMenuClicked(item: GeneralNotesItem, cardInfo: CardInfo?, itemPosition: Int) {
        val dialogList = ArrayList<BottomSheetDialogItem>()
        dialogList.add(BottomSheetDialogItem.view)
        dialogList.add(BottomSheetDialogItem.edit)
        dialogList.add(BottomSheetDialogItem.delete)
        val bottomSheetFragment = BottomSheetFragment.newInstance(dialogList, this, item, cardInfo)
        bottomSheetFragment.show(childFragmentManager, "BottomDialogFragment")
    }

    /**
     * The note goes as a Serializable extra under GNOTES_EDIT, the same key onEditClicked uses.
     * Only the target activity differs.
     */
    fun onViewClicked(generalNotesItem: GeneralNotesItem?) {
        startActivity(
                Intent(context, GeneralNotesViewActivity::class.java).apply {
                    putExtra(GNOTES_EDIT, generalNotesItem as Serializable?)
                })
    }

    /**
     * Opens the add screen with the selected note attached under GNOTES_EDIT.
     */
    fun onEditClicked(item: GeneralNotesItem?) {
        startActivity(
                Intent(context, GeneralNotesAddActivity::class.java).apply {
                    putExtra(GNOTES_EDIT, item as Serializable?)
                })
    }

    //menu options
    override fun getOptions(): ArrayList<MenuOption> {
        // Adds sort-by to the base class's menu options.
        var options = super.getOptions()
        options.add(MenuOption.sortBy)
        return options
    }

    //sorting
    override fun getSortingOptions(spoiler: ISorted): ArrayList<SortingType> {
        val options = ArrayList<SortingType>()
        options.add(SortingType(R.string.helper_titleAsc))
        options.add(SortingType(R.string.helper_titleDesc))
        options.add(SortingType(R.string.helper_dateAsc))
        options.add(SortingType(R.string.helper_dateDesc))
        return options
    }
    /**
     * The order comes from the sortingType property read in createFlexibleList. The cards are
     * rebuilt from the stored notesList through updateDataSet.
     */
    override fun sort(selectedSortingType: SortingType, spoiler: ISorted?) {
        flexibleAdapter.updateDataSet(createFlexibleList(notesList))
    }

    override fun onDestroy() {
        super.onDestroy()
        // The safe call skips unregistering when initBroadcastReceiver never created the receiver.
        noteChangeBroadcastReceiver?.let { localBroadcastManager.unregisterReceiver(it) }
    }

    //swipe buttons
    override fun onSwipeBtn1Clicked(item: GeneralNotesItem, cardInfo: CardInfo?, itemPosition: Int) {
        onViewClicked(item)
    }
    override fun onSwipeBtn2Clicked(item: GeneralNotesItem, cardInfo: CardInfo?, itemPosition: Int) {
        onEditClicked(item)
    }
    /**
     * A swipe delete goes through the same remove dialog as the menu delete.
     */
    override fun onSwipeBtnDelClicked(item: GeneralNotesItem, cardInfo: CardInfo?, itemPosition: Int) {showDialogRemove(item.id)}


    override fun onSaved() {}
    override fun onExpand() {}
}
