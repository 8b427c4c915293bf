/*
 * Shows rooms whose children still need signatures, as expandable cards with one sub-item per
 * child. Each time the screen resumes it asks the presenter to reload. The result comes back
 * through showResult, which rebuilds the adapter list from rooms sorted by title and children
 * sorted by first name. Card buttons, swipe buttons and the bottom-sheet view entry all lead to
 * onChildSelected, which opens the details screen. sort reorders one room's children in place.
 */
package link.admin_side.signatures_required.overview

import android.content.Intent

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import java.util.Collections

import link.admin_side.signatures_required.overview.data.Child
import link.admin_side.signatures_required.overview.data.Room
import link.admin_side.signatures_required.overview.models.SignatureOverviewItem
import link.admin_side.signatures_required.overview.models.SignatureRequiredOverviewHeader
import link.admin_side.signatures_required.view.SignatureRequiredDetailsActivity
import link.babysdays.R
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.models.SortingType
import link.general.ui.activity.BaseOverviewFragment
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.adapter.BaseExpandableItem
import link.general.ui.adapter.ExpandableRoomItem
import link.general.ui.interfaces.ISorted
import link.general.ui.interfaces.SwipeCardButtonsListener

import moxy.presenter.InjectPresenter

/*
 * This view shows a user a list of documents which should be signed by parents.
 * */
class SignatureRequiredOverviewFragment : BaseOverviewFragment(),
        SignatureRequiredOverviewContract,
        SwipeCardButtonsListener<Child>,
        DialogItemClickListener<Child>{

    @InjectPresenter
    internal lateinit var presenter: SignatureRequiredOverviewPresenter

    override fun getToolbarTitleRes(): Int = R.string.signatures_required_overviewView_toolbar

    override fun getHeader(): SignatureRequiredOverviewHeader {
        return SignatureRequiredOverviewHeader(this)
    }

    /**
     * Reloading on every resume also refreshes the list when the user comes back from the details
     * screen.
     */
    override fun onResume() {
        super.onResume()
        presenter.getRequiredSignaturesList()
    }


    override fun showResult(rooms: List<Room>) {
        flexibleAdapter.updateDataSet(createFlexibleList(rooms))
    }

    /**
     * Returns an empty list for null or empty input. Ids come from positions after sorting: with
     * rooms B (two children) and A (none), A is index 0 and is dropped, while B becomes
     * ExpandableRoomItem1 with children SignatureOverviewItem 1/0 and 1/1.
     */
    fun createFlexibleList(rooms: List<Room>?): MutableList<AbstractFlexibleItem<*>>{
        val flexibleItems = mutableListOf<AbstractFlexibleItem<*>>()
        rooms?.sortedBy { it.title }?.forEachIndexed { i, room ->
            val roomId = "ExpandableRoomItem$i"
            // Each room card gets this fragment as its menu listener before any children are
            // added.
            val roomItem = ExpandableRoomItem(roomId, room.image).apply {
                this.setMenuListener(this@SignatureRequiredOverviewFragment)
                this.title = room.title
            }
            if (room.children.isNotEmpty()) {
                room.children.sortedBy { it.firstName }.forEachIndexed { i2, child ->
                    val childId = "SignatureOverviewItem $i/$i2"
                    val childItem = SignatureOverviewItem(childId, child,
                            requireActivity(),
                            this).apply {
                        // The names are joined with a space between first and last name.
                        this.title = child.firstName + " " + child.lastName
                    }
                    roomItem.addSubItem(childItem)
                }
            }
            // Rooms without any children needing a signature are left out
            if (!roomItem.subItems.isNullOrEmpty()){
                flexibleItems.add(roomItem)
            }
        }
        return flexibleItems
    }

    /**
     * Leads to the same details screen as a swipe or the bottom-sheet entry.
     */
    override fun onLACButton1Clicked(child: Child,  cardInfo: CardInfo?, itemPosition: Int) {
        notifyVisibleItems()
        onChildSelected.invoke(child, cardInfo)
    }

    /**
     * Offers a single view entry with this fragment as listener; the choice comes back through
     * onItemClicked together with the child and cardInfo passed here.
     */
    override fun onLACMenuClicked(item: Child, cardInfo: CardInfo?, itemPosition: Int) {
        notifyVisibleItems()
        val dialogData = arrayListOf<BottomSheetDialogItem>()
        dialogData.add(BottomSheetDialogItem.view)
        BottomSheetFragment.newInstance(dialogData, this, item, cardInfo).show(childFragmentManager, "BottomDialogFragment")
    }

    /**
     * Both values are added as extras under the plain keys child and cardInfo; cardInfo may be
     * null.
     */
    val onChildSelected: (child: Child, cardInfo: CardInfo?) -> Unit = { child, cardInfo ->
        val intent = Intent(activity, SignatureRequiredDetailsActivity::class.java)
        intent.putExtra("child", child)
        intent.putExtra("cardInfo", cardInfo)
        startActivity(intent)
    }

    /**
     * Does nothing when no room is given. It collapses the room before changing its sub-item list
     * and expands it afterwards, so the adapter rebuilds the visible children in the new order.
     * The cast holds because createFlexibleList adds only SignatureOverviewItem children.
     */
    override fun sort(selectedSortingType: SortingType, spoiler: ISorted?) {
        if (spoiler == null) return
        val expandedRoom = spoiler as BaseExpandableItem<*>
        flexibleAdapter.collapse(flexibleAdapter.getGlobalPositionOf(expandedRoom))
        (expandedRoom.subItems as MutableList<SignatureOverviewItem>).let { childItems ->
            val itemsCopy = ArrayList(childItems)
            childItems.clear()
            Collections.sort(itemsCopy, SignatureOverviewItem.getComparator(selectedSortingType))
            childItems.addAll(itemsCopy)
        }
        flexibleAdapter.expand(flexibleAdapter.getGlobalPositionOf(expandedRoom))
    }

    /**
     * Only the magnifier id is handled; any other id, or a null child, does nothing.
     */
    override fun onItemClicked(id: Int, webServiceObject: Child?, cardInfo: CardInfo?, position: Int) {
        when (id) {
            R.drawable.ic_magnifier -> {
                if (webServiceObject != null){
                    onChildSelected.invoke(webServiceObject, cardInfo)
                }
            }
        }
    }

    override fun onSwipeBtn1Clicked(child: Child, cardInfo: CardInfo?, itemPosition: Int) {
        onChildSelected.invoke(child, cardInfo)
    }
}
