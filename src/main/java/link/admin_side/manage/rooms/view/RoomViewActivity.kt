/*
 * Shows one room's children in three expandable, sortable groups: existing, joining and waiting.
 * onCreate reads the room id and title from the intent, sets up the adapter and asks the presenter
 * for the room. The presenter answers through showResult, which stores the room and rebuilds the
 * adapter from its three relationship lists. Each group holds either RoomViewItem rows or a single
 * empty-state item. Sorting reorders one group's rows in place. The activity is also the card,
 * bottom-sheet and options-menu listener for those rows and groups.
 */
package link.admin_side.manage.rooms.view

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import androidx.annotation.DrawableRes
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import link.admin_side.manage.rooms.data.RoomInfo
import link.admin_side.manage.rooms.view.models.RoomViewItem
import link.babysdays.R
import link.general.models.BaseChild
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.models.RoomChildrenInfo
import link.general.models.SortingType
import link.general.ui.activity.BaseOverviewActivity
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.adapter.BaseEmptyItem
import link.general.ui.adapter.BaseExpandableItem
import link.general.ui.adapter.BaseExpandableSortingSpoilerItem
import link.general.ui.interfaces.CardButtonsListener
import link.general.ui.interfaces.IOptionsMenu
import link.general.ui.interfaces.ISorted
import moxy.presenter.InjectPresenter
import android.os.Bundle
import android.view.Window
import java.io.Serializable
import java.util.ArrayList
import java.util.Collections

class RoomViewActivity : BaseOverviewActivity(), RoomViewContract, CardButtonsListener<BaseChild<Any>>, DialogItemClickListener<BaseChild<Any>>, IOptionsMenu {

    @InjectPresenter
    internal lateinit var presenter: RoomViewPresenter
    private var roomId : Long = 0
    /**
     * Only showResult sets this. While it is null, the empty-group messages in createFlexibleList
     * use an empty string as the title.
     */
    private var room : RoomInfo<RoomChildrenInfo>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before content is set, so this comes before
        // super.onCreate.
        window.requestFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)

        // Broadcast manager
        localBroadcastManager = LocalBroadcastManager.getInstance(this)
        // If the extra is missing, roomId stays 0 and that value is still sent to the presenter.
        roomId = intent.getLongExtra(EXTRAS_KEY_ROOM_ID, 0)

        // UI
        setTextToActionBar(intent.getStringExtra(EXTRAS_KEY_ROOM_TITLE))
        initUI()

        // Get and bind data
        this.getData()

    }

    private fun initUI() {
        initAdapter()
    }


    fun getData() {
        presenter.getRoomInfo(roomId)
    }

    /**
     * The presenter calls this with the loaded room. A null result makes all three lists null, so
     * each group shows only its empty message.
     */
    override fun showResult(roomResult : RoomInfo<RoomChildrenInfo>?) {
        this.hideProgress()

        room = roomResult

        val existingChildren = room?.relationships?.existingChildren
        val joiningChildren = room?.relationships?.joiningChildren
        val waitingChildren = room?.relationships?.waitingChildren

        updateAdapter(createFlexibleList(existingChildren, joiningChildren, waitingChildren))

    }






    /**
     * Builds three groups in the order existing, joining, waiting. The loop index equals the
     * matching GROUP_TYPE constant, so the when can switch on it directly.
     */
    private fun createFlexibleList(existingChildren : List<BaseChild<Any>>?, joiningChildren : List<BaseChild<Any>>?, waitingChildren : List<BaseChild<Any>>?) : List<AbstractFlexibleItem<*>>{
        val groups = mutableListOf<AbstractFlexibleItem<*>>()

        for (i in 0 until 3){

            var spoilerTitle: String
            @DrawableRes
            var spoilerImageRes: Int
            var spoilerEmptyText: String
            var chosenList: List<BaseChild<Any>>?

            var groupType: Int

            when (i) {
                GROUP_TYPE_EXISTING -> {
                    spoilerTitle = getString(R.string.room_view_spoiler_existing)
                    spoilerImageRes = R.drawable.ic_children
                    spoilerEmptyText = getString(R.string.room_view_noExistingRecords_android, room?.title ?: "")
                    chosenList = existingChildren
                    groupType = GROUP_TYPE_EXISTING
                }
                GROUP_TYPE_JOINING -> {
                    spoilerTitle = getString(R.string.room_view_spoiler_joining)
                    spoilerImageRes = R.drawable.ic_joining
                    spoilerEmptyText = getString(R.string.room_view_spoiler_noJoiningRecords_android, room?.title ?: "")
                    chosenList = joiningChildren
                    groupType = GROUP_TYPE_JOINING
                }
                else -> {
                    spoilerTitle = getString(R.string.room_view_spoiler_waiting)
                    spoilerImageRes = R.drawable.ic_waiting
                    spoilerEmptyText = getString(R.string.room_view_spoiler_noWaitingRecords_android, room?.title ?: "")
                    chosenList = waitingChildren
                    groupType = GROUP_TYPE_WAITING
                }
            }


            // The loop index keeps the group ids distinct, e.g. BaseExpandableSpoilerItem_2 for
            // the waiting group.
            val group = BaseExpandableSortingSpoilerItem("BaseExpandableSpoilerItem_" + i, spoilerTitle, spoilerImageRes, true)

            if (chosenList.isNullOrEmpty()) { // if group list empty then show message
                val emptyItem = BaseEmptyItem("BaseEmptyItem_" + i + "_" + 0, spoilerEmptyText)
                group.addSubItem(emptyItem)
            } else {
                // Empty groups get no menu listener, so sorting is offered only for groups that
                // have child rows.
                group.setMenuListener(this)
                group.spoilerImageRes = getGroupImageRes(groupType)
                for((index, item) in chosenList.withIndex()){
                    // Each child id is the group id followed by the row index, e.g.
                    // "_RoomViewItem_0" for a group's first row.
                    val childItem = RoomViewItem(group.id + "_RoomViewItem_" + index, item, this, groupType)
                    group.addSubItem(childItem)
                }
            }
            groups.add(group)
        }
        return groups
    }


    override fun onLACMenuClicked(item: BaseChild<Any>, cardInfo: CardInfo?, itemPosition: Int) {
        val options = arrayListOf<BottomSheetDialogItem>()
        // The activity itself is passed as the dialog click listener, together with the tapped
        // child and its CardInfo.
        val fragment = BottomSheetFragment.newInstance(
            options,
            this,
            item,
            cardInfo
        )
        fragment.show(supportFragmentManager, "BottomDialogFragment")
    }



    override fun onLACButton1Clicked(item: BaseChild<Any>, cardInfo: CardInfo?, itemPosition: Int) {

    }

    override fun onItemClicked(id: Int, item: BaseChild<Any>?, cardInfo: CardInfo?, position: Int) {
    }

    override fun isSearchEnabled(): Boolean {
        return true
    }

    /**
     * Every group gets the same six name and age options, and the spoiler argument is not read.
     */
    override fun getSortingOptions(spoiler: ISorted): ArrayList<SortingType> {
        val options = arrayListOf<SortingType>()
        options.add(SortingType(R.string.helper_firstNameAsc))
        options.add(SortingType(R.string.helper_firstNameDesc))
        options.add(SortingType(R.string.helper_lastNameAsc))
        options.add(SortingType(R.string.helper_lastNameDesc))
        options.add(SortingType(R.string.helper_ageAsc))
        options.add(SortingType(R.string.helper_ageDesc))
        return options
    }

    override fun sort(selectedSortingType: SortingType, spoiler: ISorted) {

        if(spoiler == null) return

        // The spoiler is expected to be one of the expandable groups built in createFlexibleList.
        val item = spoiler as BaseExpandableItem<*>
        // Collapsing first takes the group's rows out of the adapter before its sub-item list
        // changes. Expanding afterwards puts them back in the new order.
        flexibleAdapter.collapse(flexibleAdapter.getGlobalPositionOf(item as IFlexible<*>))
        val subitems = item.subItems
        var childrenSubitems = mutableListOf<RoomViewItem>()
        // Only RoomViewItem rows are kept, so any other sub-item is dropped by the clear and
        // addAll below.
        subitems.forEach {
            if(it is RoomViewItem){
                childrenSubitems.add(it)
            }
        }
        Collections.sort(childrenSubitems, RoomViewItem.getComparator(selectedSortingType))
        subitems.clear()
        subitems.addAll(childrenSubitems)

        flexibleAdapter.expand(flexibleAdapter.getGlobalPositionOf(item))
    }

    /**
     * Known types give the same icon as createFlexibleList. Any other value falls back to the
     * existing-children icon.
     */
    private fun getGroupImageRes(groupType: Int): Int {
        @DrawableRes var imageRes: Int
        when(groupType){
            GROUP_TYPE_EXISTING -> {
                imageRes = R.drawable.ic_children
            }
            GROUP_TYPE_JOINING -> {
                imageRes = R.drawable.ic_joining
            }
            GROUP_TYPE_WAITING -> {
                imageRes = R.drawable.ic_waiting
            }
            else -> {
                imageRes = R.drawable.ic_children
            }
        }
        return imageRes
    }

    companion object{
        /**
         * These values are also the loop indices in createFlexibleList, so they must stay 0, 1 and
         * 2.
         */
        const val GROUP_TYPE_EXISTING = 0
        const val GROUP_TYPE_JOINING = 1
        const val GROUP_TYPE_WAITING = 2

        /**
         * The room id must be put as a Long, because onCreate reads it with getLongExtra.
         */
        const val EXTRAS_KEY_ROOM_ID = "roomId"
        const val EXTRAS_KEY_ROOM_TITLE = "roomTitle"
    }

}
