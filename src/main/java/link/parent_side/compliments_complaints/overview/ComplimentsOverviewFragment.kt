/*
 * Shows the user's compliments as expandable sections, one per folder. initData asks the presenter
 * to load the list, and the presenter answers through showResult, which turns the folder map into
 * header and row items for the base fragment's updateAdapter. Each row gets three callbacks: view
 * opens the detail screen, menu opens a bottom sheet, and delete goes to the presenter. A finished
 * delete, or a successful return from the add screen, reloads the whole list.
 */
package link.parent_side.compliments_complaints.overview

import android.app.Activity
import android.content.Intent
import android.view.View

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import java.io.Serializable

import link.babysdays.R
import link.general.TotalApp
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.ui.activity.BaseOverviewFragment
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.DialogItemClickListener
import link.parent_side.compliments_complaints.add.ComplimentAddActivity
import link.parent_side.compliments_complaints.overview.models.ComplimentItem
import link.parent_side.compliments_complaints.overview.models.ComplimentsOverviewEmptyListItem
import link.parent_side.compliments_complaints.overview.models.ComplimentsOverviewExpandableItem
import link.parent_side.compliments_complaints.overview.models.ComplimentsOverviewItemHeader
import link.parent_side.compliments_complaints.overview.models.ComplimentsOverviewListItem
import link.parent_side.compliments_complaints.overview.models.Folder
import link.parent_side.compliments_complaints.view.ComplimentViewActivity

import moxy.presenter.InjectPresenter

class ComplimentsOverviewFragment :
    BaseOverviewFragment(),
    ComplimentsOverviewContract,
    View.OnClickListener,
    DialogItemClickListener<ComplimentItem> {

    /**
     * ComplimentsOverviewFragment$$PresentersBinder assigns this field, so it is internal rather
     * than private and must not be read before Moxy has bound it.
     */
    @InjectPresenter
    internal lateinit var presenter: ComplimentsOverviewPresenter

    /**
     * Passes only the compliment id to the detail screen, under the "complimentId" extra; the card
     * info is ignored.
     */
    private val onViewClicked: (ComplimentItem, CardInfo) -> Unit = { item: ComplimentItem, _: CardInfo ->
        val intent = Intent(context, ComplimentViewActivity::class.java).apply {
            putExtra("complimentId", item.id)
        }
        startActivity(intent)
    }

    /**
     * View is always offered, while delete is offered only for an unapproved item created by the
     * current user. For example, an approved item gets a sheet with view alone.
     */
    private val onMenuClicked: (ComplimentItem, CardInfo) -> Unit = { item: ComplimentItem, cardInfo: CardInfo ->
        val dialogData = ArrayList<BottomSheetDialogItem>()
        dialogData.add(BottomSheetDialogItem.view)
        if (!item.isApproved) {
            // A missing creator is compared as id 0L.
            if (TotalApp.isSameUserId(item.userCreatedBy?.id ?: 0L)) {
                dialogData.add(BottomSheetDialogItem.delete)
            }
        }
        BottomSheetFragment.newInstance(
            dialogData,
            this,
            item,
            cardInfo
        ).show(
            childFragmentManager,
            "BottomDialogFragment"
        )
    }

    /**
     * No list update happens here; the list reloads only once the presenter reports the delete
     * through onItemDeleted.
     */
    private val onDelClicked: (ComplimentItem, CardInfo) -> Unit = { item: ComplimentItem, _: CardInfo ->
        presenter.deleteCompliment(item.id)
    }

    override fun getHeader(): ComplimentsOverviewItemHeader {
        return ComplimentsOverviewItemHeader(this)
    }

    /**
     * Only starts the request; the data arrives later through showResult.
     */
    override fun initData() {
        presenter.getComplimentsList()
    }

    override fun showResult(approved: Map<Folder, List<ComplimentItem>>, folders: MutableList<Folder>) {
        setAdapter(approved, folders)
    }

    /**
     * The parameters are nullable because createFlexibleList treats a null map or a null folder
     * list as empty.
     */
    private fun setAdapter(approved: Map<Folder, List<ComplimentItem>>?, folders: List<Folder>?) {
        updateAdapter(createFlexibleList(approved, folders))
    }

    /**
     * Groups compliment items by folder to show in adapter
     *
     * @return Flexible items
     */
    private fun createFlexibleList(
        approved: Map<Folder, List<ComplimentItem>>?,
        folders: List<Folder>?
    ): List<AbstractFlexibleItem<*>> {

        // Headers go into this list in folder order, and each header holds its rows as sub-items.
        val flexibleItems: MutableList<AbstractFlexibleItem<*>> = ArrayList()
        val pendingFolder = getString(R.string.compliments_overview_pending_spoiler)

        // With no folders at all, only the pending section with its placeholder row is shown.
        if (folders.isNullOrEmpty()) {
            addPendingEmptyView(pendingFolder, flexibleItems)
        } else {
            var i = 0
            val size = folders.size
            while (i < size) {
                val folder = folders[i]
                // A folder with no entry in the map counts as empty.
                val items = approved?.get(folder)
                if (items.isNullOrEmpty()) {
                    // Empty folders are dropped, except the one whose title matches the pending
                    // string, ignoring case, which keeps a placeholder row. For folders [Pending
                    // (empty), Approved (2 items)], the result is a Pending header with one empty
                    // row, then an Approved header with two rows.
                    if (folder.title.equals(pendingFolder, ignoreCase = true)) {
                        addPendingEmptyView(pendingFolder, flexibleItems)
                    }
                } else {
                    // The header id carries the folder index, for example
                    // "ComplimentsOverviewExpandableItem1" for the second folder.
                    val title = ComplimentsOverviewExpandableItem(
                        "ComplimentsOverviewExpandableItem$i"
                    )
                    title.setTitle(folder.title)

                    var j = 0
                    val size1 = items.size
                    while (j < size1) {
                        // Row ids combine the folder and item indexes, so item 2 of folder 1
                        // becomes "1_ComplimentsOverviewListItem_2".
                        val listItem = ComplimentsOverviewListItem(
                            "${i}_ComplimentsOverviewListItem_$j",
                            requireActivity(),
                            items[j],
                            onViewClicked,
                            onMenuClicked,
                            onDelClicked
                        )
                        title.addSubItem(listItem)
                        j += 1
                    }
                    // Only headers that hold at least one child are added to the list.
                    if (title.subItems != null && title.subItems.size > 0) {
                        flexibleItems.add(title)
                    }
                }
                i += 1
            }
        }

        return flexibleItems
    }

    /**
     * Builds the pending section with one placeholder row, using the fixed index 0 in both ids.
     * Unlike the regular rows, the placeholder has its header set explicitly.
     */
    private fun addPendingEmptyView(pendingFolder: String, flexibleItems: MutableList<AbstractFlexibleItem<*>>) {
        val title = ComplimentsOverviewExpandableItem("ComplimentsOverviewExpandableItem0")
        title.setTitle(pendingFolder)
        val emptyItem = ComplimentsOverviewEmptyListItem(requireActivity())
        emptyItem.id = "0_ComplimentsOverviewListItem_0"
        emptyItem.setHeader(title)
        title.addSubItem(emptyItem)
        flexibleItems.add(title)
    }

    override fun getToolbarTitleRes(): Int {
        return R.string.compliments_overview_toolbar
    }

    override fun isFloatingButtonVisible(): Boolean {
        return true
    }

    override fun isSearchEnabled(): Boolean {
        return true
    }

    /**
     * The footer button and this fragment's click listener both lead to the same add flow.
     */
    override fun onFooterButtonClick() {
        onAddClick()
    }

    /**
     * Called by the presenter after a successful delete, and reloads the full list.
     */
    override fun onItemDeleted() {
        presenter.getComplimentsList()
    }

    override fun onClick(v: View) {
        onAddClick()
    }

    private fun onAddClick() {
        val intent = Intent(requireActivity(), ComplimentAddActivity::class.java)
        // The request code must match the check in onActivityResult, which reloads the list after
        // a successful add.
        startActivityForResult(intent, ComplimentAddActivity.REQUEST_ID)
    }

    /**
     * Only a successful return from the add screen reloads the list; every other result goes to
     * the base class.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == ComplimentAddActivity.REQUEST_ID && resultCode == Activity.RESULT_OK) {
            initData()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * The item and card info are the ones given to BottomSheetFragment.newInstance. Because the
     * sheet offers only view and delete, any id other than view is treated as delete.
     */
    override fun onItemClicked(id: Int, item: ComplimentItem?, cardInfo: CardInfo?, position: Int) {
        if (id == BottomSheetDialogItem.view.id) {
            onViewClicked.invoke(item!!, cardInfo!!)
        } else {
            onDelClicked.invoke(item!!, cardInfo!!)
        }
    }
}
