/*
 * Shows the parent's shared documents as a searchable list of expandable folder groups. initData
 * asks the presenter for the documents, and the presenter answers through showResult. showResult
 * hides the progress indicator and replaces the adapter contents with the groups that
 * createFlexibleList builds. Taps, the card menu, the first swipe button and the bottom-sheet
 * choice all open the same document viewer by id, while the second swipe button starts a file
 * download.
 */
package link.parent_side.documents.overview

import android.content.Intent

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import link.babysdays.R
import link.general.downloader.download
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.ui.activity.BaseOverviewFragment
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.parent_side.documents.overview.models.DocumentItem
import link.parent_side.documents.overview.models.DocumentsOverviewExpandableItem
import link.parent_side.documents.overview.models.DocumentsOverviewItemHeader
import link.parent_side.documents.overview.models.DocumentsOverviewListItem
import link.parent_side.documents.overview.models.Folder
import link.parent_side.documents.view.DocumentViewActivity

import moxy.presenter.InjectPresenter

/**
 * Lists the documents the setting shares with the parent, one expandable group per folder; a
 * document opens in DocumentViewActivity, and its second swipe button downloads the file.
 */
class DocumentsOverviewFragment : BaseOverviewFragment(), DocumentsOverviewContract,
    SwipeCardButtonsListener<DocumentItem>, DialogItemClickListener<DocumentItem> {

    /**
     * Set by Moxy through the presenter binder; it is internal so that the binder can assign it.
     */
    @InjectPresenter
    internal lateinit var presenter: DocumentsOverviewPresenter

    override fun getHeader(): DocumentsOverviewItemHeader {
        return DocumentsOverviewItemHeader(this)
    }

    override fun getToolbarTitleRes(): Int {
        return R.string.documents_overview_toolbar
    }

    override fun isSearchEnabled(): Boolean {
        return true
    }

    override fun initData() {
        presenter.getDocuments()
    }

    override fun showResult(documents: Map<Folder, List<DocumentItem>>, folders: List<Folder>?) {
        hideProgress()
        updateAdapter(createFlexibleList(documents, folders))
    }

    /**
     * One group per folder in server order; folders without documents are left out.
     */
    private fun createFlexibleList(
        documents: Map<Folder, List<DocumentItem>>,
        folders: List<Folder>?
    ): List<AbstractFlexibleItem<*>> {
        val flexibleItems: MutableList<AbstractFlexibleItem<*>> = ArrayList()
        // A null folder list gives an empty result. The folder index i, not a count of the groups
        // shown, goes into the ids: with folders A, B and C and B empty, the groups get ids ending
        // in 0 and 2, and the second document of A gets 0_DocumentsOverviewListItem_1.
        folders?.forEachIndexed { i, folder ->
            val items = documents[folder]
            // The lookup depends on each folder in this list being equal, as a map key, to a key
            // of the map; a folder with no match is treated like an empty one and is skipped.
            if (!items.isNullOrEmpty()) {
                val group = DocumentsOverviewExpandableItem(requireActivity(), "DocumentsOverviewExpandableItem$i")
                group.setTitle(folder.folderName)
                items.forEachIndexed { j, item ->
                    group.addSubItem(
                        DocumentsOverviewListItem("${i}_DocumentsOverviewListItem_$j", requireActivity(), item, this)
                    )
                }
                flexibleItems.add(group)
            }
        }
        return flexibleItems
    }

    private fun onViewClicked(item: DocumentItem) {
        val intent = Intent(requireActivity(), DocumentViewActivity::class.java)
        intent.putExtra(DocumentViewActivity.EXTRAS_DOCUMENT_ID, item.id)
        startActivity(intent)
    }

    private fun onDownloadClicked(item: DocumentItem) {
        // Path and file name are passed on even when the document has no file, and then both are
        // null.
        download(requireActivity(), item.file?.path, item.file?.fileName)
    }

    override fun onLACButton1Clicked(item: DocumentItem, cardInfo: CardInfo?, itemPosition: Int) {
        notifyVisibleItems()
        onViewClicked(item)
    }

    override fun onLACMenuClicked(item: DocumentItem, cardInfo: CardInfo?, itemPosition: Int) {
        notifyVisibleItems()
        // The sheet offers only the view entry, so onItemClicked opens the viewer without checking
        // which id was chosen.
        val dialogData = ArrayList<BottomSheetDialogItem>()
        dialogData.add(BottomSheetDialogItem.view)
        BottomSheetFragment.newInstance(dialogData, this, item, cardInfo)
            .show(childFragmentManager, "BottomDialogFragment")
    }

    override fun onSwipeBtn1Clicked(item: DocumentItem, info: CardInfo, position: Int) {
        onViewClicked(item)
    }

    override fun onSwipeBtn2Clicked(item: DocumentItem, info: CardInfo, position: Int) {
        onDownloadClicked(item)
    }

    override fun onItemClicked(id: Int, item: DocumentItem?, cardInfo: CardInfo?, position: Int) {
        item?.let { onViewClicked(it) }
    }
}
