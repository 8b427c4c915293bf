/*
 * Shows an admin overview of general signature forms grouped by room. The presenter loads rooms,
 * and createFlexibleList turns each room with children into an expandable item holding one row per
 * child, each row carrying a summary status worked out from that child's forms. Card buttons,
 * swipe buttons and a bottom-sheet menu all lead to view, add or sign actions, which open other
 * activities. Coming back from the manage screen, a successful return from the sign screen, or a
 * finished delete each reload the full list. Sorting reorders one room's children by collapsing
 * the room, sorting its sub-items in place and expanding it again.
 */
package link.admin_side.general_signatures.overview

import android.app.Activity
import android.content.Intent
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import java.util.Collections
import link.admin_side.general_signatures.manage.GeneralSignatureManageActivity
import link.admin_side.general_signatures.navigateToSignaturesManageActivity
import link.admin_side.general_signatures.navigateToViewSignActivity
import link.admin_side.general_signatures.overview.data.GeneralSignatureTemplate
import link.admin_side.general_signatures.overview.data.GeneralSignatureToDelete
import link.admin_side.general_signatures.overview.models.ChildItem
import link.admin_side.general_signatures.overview.models.ChildOverviewItem
import link.admin_side.general_signatures.overview.models.GeneralSignatureOverviewHead
import link.admin_side.general_signatures.overview.models.GeneralSignatureStatus
import link.admin_side.general_signatures.overview.models.GeneralSignatureType
import link.admin_side.general_signatures.overview.models.RoomItem
import link.admin_side.general_signatures.view.GeneralSignaturesViewSignActivity
import link.babysdays.R
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.models.FilterType
import link.general.models.MenuOption
import link.general.models.SortingType
import link.general.ui.activity.ActivityNavigateMoxy
import link.general.ui.activity.BaseOverviewFragment
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.adapter.BaseExpandableItem
import link.general.ui.adapter.ExpandableRoomItem
import link.general.ui.interfaces.CardButtonsListener
import link.general.ui.interfaces.ISorted
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.utils.showSuccessDelete
import moxy.presenter.InjectPresenter

/**
 * The fragment is the listener for its child cards, swipe buttons and bottom-sheet menu, so each
 * user action on a child ends up in one of the handlers below.
 */
class GeneralSignaturesOverviewFragment : BaseOverviewFragment(), GeneralSignaturesOverviewContract,
        CardButtonsListener<ChildItem>, DialogItemClickListener<ChildItem>, SwipeCardButtonsListener<ChildItem> {

    @InjectPresenter
    internal lateinit var presenter: GeneralSignaturesOverviewPresenter

    override fun getHeader(): GeneralSignatureOverviewHead = GeneralSignatureOverviewHead(this, this)

    /**
     * Starts the first load; the rooms come back through showResult.
     */
    override fun initData() {
        presenter.getGeneralSignaturesList()
    }

    override fun showResult(rooms: List<RoomItem>) = showData(createFlexibleList(rooms))

    fun showData(abstractFlexibleItems: List<AbstractFlexibleItem<*>>) {
        // Each load replaces the whole data set, so rows never pile up across reloads.
        flexibleAdapter.updateDataSet(abstractFlexibleItems)
        manageFooter()
    }

    /**
     * This screen ignores template results.
     */
    override fun showTemplatesResult(templates: List<GeneralSignatureTemplate>) = Unit

    /**
     * Rooms with a null or empty child list get no item at all. Rooms are ordered by title, and
     * children by firstName + lastName joined with no separator, compared case-sensitively. For
     * example, "Ann"+"Lee" gives "AnnLee" and "Anna"+"Bell" gives "AnnaBell"; 'L' sorts before
     * 'a', so AnnLee comes first.
     */
    private fun createFlexibleList(rooms: List<RoomItem>): List<AbstractFlexibleItem<*>> {
        val items = mutableListOf<AbstractFlexibleItem<*>>()
        val sortedRooms = rooms.sortedBy { it.title }
        sortedRooms.forEachIndexed { ind, item ->
            if (!item.children.isNullOrEmpty()) {
                // The item key includes the room's index after sorting, so keys follow sorted
                // order rather than room ids.
                ExpandableRoomItem("ExpandableRoomItem" + ind, item.avatarUrl, item.id).apply {
                    menuListener = this@GeneralSignaturesOverviewFragment
                    title = item.title
                    type = 1

                    val sortedChildren = item.children.sortedWith(compareBy({ it.firstName + it.lastName }))
                    sortedChildren.forEachIndexed { inx, childItem ->
                        val id = id.toString() + "/SignatureChildListItem$inx"
                        ChildOverviewItem(id, requireActivity(), childItem, this@GeneralSignaturesOverviewFragment, this@GeneralSignaturesOverviewFragment).apply {
                            setTitle("${childItem.firstName} ${childItem.lastName}")
                        }.let { childOverviewItem ->
                            addSubItem(childOverviewItem)
                            val statuses = mutableListOf<GeneralSignatureStatus>()
                            // Sorts the child's own list in place, so later uses of
                            // signatureForms[0] for signing pick the first form in this sorted
                            // order.
                            childItem.signatureForms.sort()
                            // map is used only for its side effect of filling statuses; its result
                            // is thrown away.
                            childItem.signatureForms.map {
                                when {
                                    it.isParentSigned && it.isAdminSigned -> {
                                        statuses.add(GeneralSignatureStatus.Signed)
                                    }
                                    // Parent signed but admin not yet gives Pending. Every other
                                    // case, including admin-only signatures, falls through to
                                    // NotSigned.
                                    it.isParentSigned && !it.isAdminSigned -> {
                                        statuses.add(GeneralSignatureStatus.Pending)
                                    }
                                    else -> {
                                        statuses.add(GeneralSignatureStatus.NotSigned)
                                    }
                                }
                            }
                            // The child's overall status is the least advanced status among its forms
                            childOverviewItem.setStatus(when {
                                // A child with no forms gets NA. For example, forms [Signed,
                                // Pending] give Pending, and [Signed, NotSigned] give NotSigned.
                                statuses.isEmpty() -> GeneralSignatureStatus.NA
                                statuses.contains(GeneralSignatureStatus.NotSigned) -> GeneralSignatureStatus.NotSigned
                                statuses.contains(GeneralSignatureStatus.Pending) -> GeneralSignatureStatus.Pending
                                else -> GeneralSignatureStatus.Signed
                            })
                        }
                    }
                }.let(items::add)
            }
        }
        return items
    }

    override fun delete(idToDelete: Long) {
        // Ids deleted from this screen are always sent with the form type's API value.
        presenter.deleteSignatureForm(GeneralSignatureToDelete(idToDelete, GeneralSignatureType.Form.apiVal))
    }

    override fun showDeleteResult(deletedId: Long) {
        // Rather than removing one row, the whole list is reloaded so that room and child statuses
        // are recalculated.
        requireActivity().showSuccessDelete()
        presenter.getGeneralSignaturesList()
    }

    override fun onFooterButtonClick() {
        // Passing null opens the manage screen with an empty child name and a null child id.
        onAddSignatureFormClicked(null)
    }

    override fun getToolbarTitleRes(): Int = R.string.generalSignatures_overview_toolbar

    override fun isFloatingButtonVisible(): Boolean = true

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any return from the manage screen reloads, whatever the result code; a return from the
        // sign screen reloads only on RESULT_OK.
        if (requestCode == GeneralSignatureManageActivity.GS_MANAGE_REQUEST_CODE
                || (requestCode == GeneralSignaturesViewSignActivity.GS_VIEW_SIGN_REQUEST_CODE
                        && resultCode == Activity.RESULT_OK)) {
            presenter.getGeneralSignaturesList()
        }
    }

    override fun onLACButton1Clicked(item: ChildItem, cardInfo: CardInfo?, itemPosition: Int) {
        notifyVisibleItems()
        // A child with forms opens the details screen; a child without forms goes straight to
        // adding one.
        if (item.signatureForms.isNotEmpty()) onViewClicked(item, cardInfo)
        else onAddSignatureFormClicked(item)
    }

    override fun onSwipeBtn1Clicked(item: ChildItem, cardInfo: CardInfo?, itemPosition: Int) {
        // Same choice as the card's first button, but without refreshing visible items first.
        if (item.signatureForms.isNotEmpty()) onViewClicked(item, cardInfo)
        else onAddSignatureFormClicked(item)
    }

    override fun onSwipeBtn2Clicked(item: ChildItem, cardInfo: CardInfo?, itemPosition: Int) = onAddSignatureFormClicked(item)

    override fun onSwipeBtn3Clicked(item: ChildItem, cardInfo: CardInfo?, itemPosition: Int) {
        // Signs the first form in the order set when the list was built; a child with no forms
        // does nothing.
        if (item.signatureForms.isNotEmpty()) onSignFormClicked(item.signatureForms[0].id, item.id)
    }

    /**
     * The delete swipe does nothing on this screen.
     */
    override fun onSwipeBtnDelClicked(item: ChildItem, cardInfo: CardInfo?, itemPosition: Int) = Unit

    override fun onLACMenuClicked(item: ChildItem, cardInfo: CardInfo?, itemPosition: Int) {
        notifyVisibleItems()
        // cardInfo must be non-null and have at least two pairs, or this throws. The second pair's
        // value decides whether signing is offered.
        val pairItem = cardInfo!!.pairs[1]
        val showSign = pairItem.value.run { this == "Pending" || this == "No" }
        // The menu order is view (only when forms exist), then add (always), then sign (only for
        // "Pending" or "No").
        val items = mutableListOf<BottomSheetDialogItem>()
        if (item.signatureForms.isNotEmpty()) {
            items.add(BottomSheetDialogItem.view)
        }
        items.add(BottomSheetDialogItem.add)
        if (showSign) items.add(BottomSheetDialogItem.sign)
        // The fragment is passed as the click listener, so a choice comes back through
        // onItemClicked.
        BottomSheetFragment.newInstance(items, this, item, cardInfo)
                .show(childFragmentManager, "BottomDialogFragment")
    }

    /**
     * Works only when the host activity is an ActivityNavigateMoxy; any other host makes the cast
     * throw. A null child gives an empty name and a null id.
     */
    val onAddSignatureFormClicked: (ChildItem?) -> Unit = { childItem ->
        (activity as ActivityNavigateMoxy).navigateToSignaturesManageActivity(
                activity = GeneralSignatureManageActivity::class.java,
                mode = 0,
                childName = childItem?.let { "${it.firstName} ${it.lastName}" } ?: "",
                childId = childItem?.id)
    }

    val onSignFormClicked: (Long, Long) -> Unit = { formId, childId ->
        (activity as ActivityNavigateMoxy).navigateToViewSignActivity(
                GeneralSignaturesViewSignActivity::class.java, true, formId, childId)
    }

    /**
     * Menu choices are matched by drawable resource id; any other id is ignored. The magnifier
     * case needs a non-null item and cardInfo.
     */
    override fun onItemClicked(id: Int, item: ChildItem?, cardInfo: CardInfo?, position: Int) {
        when (id) {
            R.drawable.ic_magnifier -> {
                onViewClicked(item!!, cardInfo!!)
            }
            R.drawable.ic_add_btn -> {
                onAddSignatureFormClicked(item)
            }
            R.drawable.ic_sign_pen -> {
                if (item!!.signatureForms.isNotEmpty()) {
                    onSignFormClicked(item.signatureForms[0].id, item.id)
                }
            }
        }
    }

    fun onViewClicked(childItem: ChildItem, cardInfo: CardInfo?) {
        // The details screen gets the child and card info as extras under the keys "child" and
        // "cardInfo".
        startActivity(Intent(activity, GeneralSignaturesDetailsActivity::class.java).apply {
            putExtra("child", childItem)
            putExtra("cardInfo", cardInfo)
        })
    }

    override fun getOptions(): ArrayList<MenuOption> {
        // Keeps the base menu options and adds the filter option.
        return super.getOptions().apply {
            add(MenuOption.showFilters)
        }
    }

    /**
     * The first entry is the no-filter default, followed by the three signature filters.
     */
    override fun getFilters(): ArrayList<FilterType> = arrayListOf(
            FilterType(R.string.filter_defaultNoFilter),
            FilterType(R.string.filter_noGeneralSignatures),
            FilterType(R.string.filter_parentSignRequired),
            FilterType(R.string.filter_adminSignRequired))

    /**
     * Only the room given as spoiler is re-sorted; a null spoiler does nothing. The room is
     * collapsed before its children are changed and expanded afterwards, so the adapter shows them
     * again in the new order. The children are copied, cleared and re-added, so the item keeps the
     * same list object.
     */
    override fun sort(selectedSortingType: SortingType, spoiler: ISorted?) {
        if (spoiler == null) return
        val item = spoiler as BaseExpandableItem<*>
        flexibleAdapter.collapse(flexibleAdapter.getGlobalPositionOf(item))
        val subItems = item.subItems as MutableList<ChildOverviewItem>
        val sortedChildren = ArrayList(subItems)
        subItems.clear()
        Collections.sort(sortedChildren, ChildOverviewItem.getComparator(selectedSortingType))
        subItems.addAll(sortedChildren)
        flexibleAdapter.expand(flexibleAdapter.getGlobalPositionOf(item))
    }
}
