/*
 * Shows a parent one child's daily notes for a chosen year and month, as a searchable list under a
 * header card for that child. On start the children presenter loads the children. onGotChildren
 * then picks the child: the one passed as childId, or else the first by ageConvertedFromBirth. It
 * fills the header and asks the daily notes presenter for the list. The JSON result is parsed,
 * sorted newest first and turned into list items. Month navigation, a reconnect confirm, a
 * "dailyChanged" broadcast and a child chosen elsewhere all reload the list with the shared year,
 * month and childId fields.
 */
package link.parent_side.children.daily.overview

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import java.io.Serializable
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Collections
import java.util.Locale

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import link.admin_side.children.data.Child
import link.admin_side.daily.daily_notes.data.DailyNotesViewItemsModel
import link.admin_side.daily.daily_notes.data.DailyNotesViewItemsModel.DailyNotesModel
import link.babysdays.R
import link.general.LogApp
import link.general.models.BaseChild
import link.general.models.BaseRoom
import link.general.models.BaseRoomResponse
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.selectors.children.ChildrenSelectActivity
import link.general.ui.activity.AlertType
import link.general.ui.activity.BaseOverviewFragment
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.ui.view.BaseFlexibleHeader
import link.parent_side.children.base.ParentBaseChildrenContract
import link.parent_side.children.base.ParentBaseChildrenPresenter
import link.parent_side.children.daily.comment.ParentDailyCommentsActivity
import link.parent_side.children.daily.model.ParentDailyViewHead
import link.parent_side.children.daily.model.ParentDailyViewItem

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class ParentDailyOverviewFragment : BaseOverviewFragment(), ParentDailyOverviewContract,
        ParentBaseChildrenContract, SwipeCardButtonsListener<DailyNotesModel>,
        DialogItemClickListener<DailyNotesModel> {

    /**
     * Last parsed response; it is reset to null before each parse, so a failed parse falls through
     * to the empty list.
     */
    private var notesViewItemsDto: DailyNotesViewItemsModel? = null

    lateinit var childrenBroadcast: BroadcastReceiver

    /**
     * Room title of the current child, passed to each list item and to the comments screen.
     */
    private var roomTitle: String? = null

    /**
     * Year and month sent with every list request; month is 1-based, e.g. March is "3" after
     * getInitialData but "03" after makeRequest.
     */
    private var year: String? = null
    private var month: String? = null

    /**
     * Selected child id, set from the arguments, from the automatically picked child, or from a
     * child-chosen broadcast.
     */
    private var childId: Long? = null
    private var dailyNotesChild: BaseChild<*>? = null

    @InjectPresenter
    lateinit var dailyNotesPresenter: ParentDailyOverviewPresenter
    @InjectPresenter
    lateinit var childrenPresenter: ParentBaseChildrenPresenter

    // Включаем возможность искать
    override fun isSearchEnabled(): Boolean = true

    override fun getToolbarTitleRes(): Int = R.string.ps_children_dailyNotes_overviewChild_toolbar

    override fun getHeader(): BaseFlexibleHeader = ParentDailyViewHead(this)

    /**
     * Calendar.MONTH is zero-based, so one is added: January gives "1". No list request is made
     * here; it waits for onGotChildren, which needs the children first.
     */
    override fun getInitialData() {
        year = calendar[Calendar.YEAR].toString()
        month = (calendar[Calendar.MONTH] + 1).toString()
        arguments?.let {
            // getLong would give 0 for a missing key, so the key is checked first and childId
            // stays null, which later means pick a child automatically.
            if (it.containsKey("childId")) {
                childId = it.getLong("childId")
            }
        }
        childrenPresenter.getChildren()
    }

    override fun onGotChildren(childrenList: List<BaseChild<*>>?, rooms: List<BaseRoom>?) {
        childrenList?.let { list ->
            if (childId != null) {
                // A preselected id with no matching child leaves dailyNotesChild null, and then
                // nothing is loaded.
                dailyNotesChild = list.firstOrNull { child -> child.id == childId }
            } else {
                // Without a preselected child, take the first one ordered by age
                dailyNotesChild = list.sortedBy { child -> child.ageConvertedFromBirth }.firstOrNull()
                childId = dailyNotesChild?.id
            }
            dailyNotesChild?.let { notesChild ->
                notesChild.roomTitle = rooms?.firstOrNull { room -> room.id == notesChild.roomId }?.title
                roomTitle = notesChild.roomTitle
                val header: ParentDailyViewHead? = listHeader as ParentDailyViewHead?
                header?.child = notesChild
                header?.let {
                    // Refreshes the header item so it shows the chosen child.
                    flexibleAdapter.updateItem(it)
                }
                initData()
            }
        }
    }

    override fun initBroadcastReceiver() {
        // A "dailyChanged" broadcast reloads the current month for the current child, passing
        // false as the last flag where the other reloads pass true.
        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                dailyNotesPresenter.showList(year, month, childId, false)
            }
        }
        childrenBroadcast = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Copies the chosen Child into a new BaseChild for the header and the comments
                // screen; without the extra, every copied field is null.
                val serializableExtra = intent.getSerializableExtra("child") as Child?
                val child: BaseChild<*> = BaseChild<BaseRoomResponse<BaseRoom>>()
                child.id = serializableExtra?.id
                child.firstName = serializableExtra?.first_name
                child.lastName = serializableExtra?.last_name
                child.image = serializableExtra?.image
                child.birth = serializableExtra?.birth
                child.roomTitle = serializableExtra?.room_title
                roomTitle = serializableExtra?.room_title
                dailyNotesChild = child
                val listHeader = listHeader as ParentDailyViewHead?
                listHeader?.child = dailyNotesChild
                listHeader?.let { flexibleAdapter.updateItem(it) }
                // A missing id becomes 0 rather than null.
                childId = dailyNotesChild?.id ?: 0L
                initData()
            }
        }
        // Both receivers listen on the local broadcast manager; onDestroy here unregisters
        // childrenBroadcast.
        localBroadcastManager.registerReceiver(broadcastReceiver, IntentFilter("dailyChanged"))
        localBroadcastManager.registerReceiver(childrenBroadcast, IntentFilter(ChildrenSelectActivity.PARENT_CHILD_CHOSEN))
    }

    override fun initData() {
        dailyNotesPresenter.showList(year, month, childId, true)
    }

    override fun onAlertDialogBtnPositiveClick(alertType: AlertType) {
        super.onAlertDialogBtnPositiveClick(alertType)
        // Confirming a network alert re-requests the same month and child.
        if (alertType == AlertType.NETWORK_CONNECTION) {
            dailyNotesPresenter.showList(year, month, childId, true)
        }
    }

    override fun showError(error: String) {
        super.showError(error)
        // An error clears the list while showData still refreshes the header.
        showData(ArrayList())
    }

    override fun showResult(result: String) {
        notesViewItemsDto = null
        try {
            // Any exception from parsing is caught below and leaves notesViewItemsDto null, so the
            // empty list is shown.
            notesViewItemsDto = gson.fromJson(result, DailyNotesViewItemsModel::class.java)
            if (notesViewItemsDto != null && notesViewItemsDto!!.notes != null) {
                val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK)
                // Compares rhs with lhs so the order is descending: a note with a later date comes
                // before an earlier one.
                Collections.sort(notesViewItemsDto!!.notes) { lhs, rhs ->
                    // -1 - less than, 1 - greater than, 0 - equal, all inversed for descending
                    try {
                        // A date that fails to parse makes the pair compare equal, so that note
                        // keeps no defined place in the order.
                        return@sort formatter.parse(rhs.date)!!.compareTo(formatter.parse(lhs.date)!!)
                    } catch (e: ParseException) {
                        e.printStackTrace()
                    }
                    0
                }
            }
        } catch (e: Exception) {
            LogApp.debug("BottlesOverviewPresenter", "e " + e.message)
        }
        // Items are shown only when parsing produced a non-empty notes list; otherwise an empty
        // list is shown.
        if (notesViewItemsDto != null && notesViewItemsDto!!.notes != null && !notesViewItemsDto!!.notes.isEmpty()) {
            showData(createFlexibleList(notesViewItemsDto!!.notes))
        } else {
            showData(ArrayList())
        }
    }

    private fun showData(abstractFlexibleItems: List<AbstractFlexibleItem<*>>) {
        // Replaces all items; the header is then refreshed so it reflects the current child.
        flexibleAdapter.updateDataSet(abstractFlexibleItems)
        if (listHeader != null) {
            flexibleAdapter.updateItem(listHeader!!)
        }
    }

    private fun createFlexibleList(notes: List<DailyNotesModel>?): List<AbstractFlexibleItem<*>> {
        val flexibleItems: MutableList<AbstractFlexibleItem<*>> = ArrayList()
        if (notes != null) {
            for (i in notes.indices) {
                // Each item gets the shared room title and this fragment as its button listener.
                val dailyViewItem = ParentDailyViewItem(requireActivity(), notes[i], roomTitle, this)
                // Ids come from the position, e.g. the third note gets "2DailyNotesViewItem", so
                // they are unique only within one list.
                dailyViewItem.id = i.toString() + "DailyNotesViewItem"
                // The title joins note title, names and date_added with spaces; a null part
                // appears as "null".
                dailyViewItem.title = notes[i].title + " " + notes[i].first_name + " " + notes[i].last_name + " " + notes[i].date_added
                flexibleItems.add(dailyViewItem)
            }
        }
        LogApp.debug("BottlesOverviewPresenter", "flexibleItems " + flexibleItems.size)
        return flexibleItems
    }

    /**
     * Rebuilds year and month from the calendar and zero-pads the month: zero-based MONTH 2
     * becomes "03", MONTH 10 becomes "11".
     */
    private fun makeRequest() {
        year = calendar[Calendar.YEAR].toString()
        val m = calendar[Calendar.MONTH] + 1
        month = if (m < 10) "0$m" else "" + m
        dailyNotesPresenter.showList(year, month, childId, true)
    }

    /**
     * selectedMonth goes straight into Calendar.MONTH, so it is expected to be zero-based.
     */
    override fun onYearMonthSet(selectedYear: Int, selectedMonth: Int) {
        calendar[Calendar.YEAR] = selectedYear
        calendar[Calendar.MONTH] = selectedMonth
        makeRequest()
    }

    override  fun onPrevDate() {
        // makeRequest runs after the base call, so it reads the calendar as the base class leaves
        // it.
        super.onPrevDate()
        makeRequest()
    }

    override fun onNextDate() {
        super.onNextDate()
        makeRequest()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Дерегистрируем BroadcastReceiver
        if (localBroadcastManager !== null) {
            localBroadcastManager.unregisterReceiver(childrenBroadcast)
        }
    }

    /**
     * Handles bottom sheet choices; only the magnifier entry is acted on.
     */
    override fun onItemClicked(id: Int, notesModel: DailyNotesModel?, cardInfo: CardInfo?, itemPosition: Int) {
        when (id) {
            //Нажали "Посмотреть"
            R.drawable.ic_magnifier -> notesModel?.let { onViewClicked(it) }
        }
    }

    private fun onViewClicked(notesModel: DailyNotesModel) {
        val intent = Intent(requireActivity(), ParentDailyCommentsActivity::class.java)
        // The note, room title and child travel as extras; the child is cast to Serializable and
        // may be null.
        intent.putExtra("notesModel", notesModel as Serializable)
        intent.putExtra("titleRoom", roomTitle)
        intent.putExtra("notesChild", dailyNotesChild as Serializable?)
        startActivity(intent)
    }

    /***** LAC */
    override fun onGotChild(child: BaseChild<BaseRoomResponse<BaseRoom>>?) {}

    override fun onLACButton1Clicked(item: DailyNotesModel, cardInfo: CardInfo?, itemPosition: Int) {
        notifyVisibleItems()
        onViewClicked(item)
    }

    /**
     * Offers a bottom sheet with a single View entry; the choice comes back to onItemClicked with
     * this note.
     */
    override fun onLACMenuClicked(item: DailyNotesModel, cardInfo: CardInfo?, itemPosition: Int) {
        notifyVisibleItems()
        val dialogMenuItems: ArrayList<BottomSheetDialogItem> = ArrayList()
        dialogMenuItems.add(BottomSheetDialogItem(R.drawable.ic_magnifier, R.string.btn_view))
        val bottomSheetFragment = BottomSheetFragment.newInstance(dialogMenuItems, this, item, cardInfo)
        bottomSheetFragment.show(childFragmentManager, "BottomDialogFragment")
    }

    /* SwipeCardButtonsListener */
    override fun onSwipeBtn1Clicked(item: DailyNotesModel, cardInfo: CardInfo, itemPosition: Int) {
        onViewClicked(item)
    }

    /**
     * The second swipe button and delete do nothing here.
     */
    override fun onSwipeBtn2Clicked(item: DailyNotesModel, cardInfo: CardInfo, itemPosition: Int) {}

    override fun onSwipeBtnDelClicked(item: DailyNotesModel, cardInfo: CardInfo, itemPosition: Int) {}

    /* PresenterProvider */
    @ProvidePresenter
    fun providePresenter(): ParentDailyOverviewPresenter {
        // Moxy calls these through the presenters binder to create each presenter.
        return ParentDailyOverviewPresenter(requireActivity())
    }

    @ProvidePresenter
    fun provideChildrenPresenter(): ParentBaseChildrenPresenter {
        return ParentBaseChildrenPresenter()
    }
}
