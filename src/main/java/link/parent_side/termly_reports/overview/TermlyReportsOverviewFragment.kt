/*
 * Lists termly reports in a sorted order and opens a chosen report on its own screen. initData
 * asks the presenter to load the list. The presenter's showResult call comes back here, where
 * items are sorted, wrapped with a closing divider and handed to the adapter. Each row either
 * opens its report directly or shows a bottom sheet whose single view entry leads to
 * onItemClicked. When the report screen finishes with RESULT_OK, the list loads again.
 */
package link.parent_side.termly_reports.overview

import android.app.Activity
import android.content.Intent

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import link.admin_side.parent.private_msg.models.ItemDivider
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.ui.activity.BaseOverviewFragment
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.DialogItemClickListener
import link.parent_side.termly_reports.RegionUtils
import link.parent_side.termly_reports.overview.model.TermlyReportOverviewItem
import link.parent_side.termly_reports.overview.model.TermlyReportsOverviewHead
import link.parent_side.termly_reports.overview.model.TermlyReportsOverviewListItem
import link.parent_side.termly_reports.view.TermlyReportViewActivity

import moxy.presenter.InjectPresenter

class TermlyReportsOverviewFragment : BaseOverviewFragment(),
        TermlyReportsOverviewContract,
        FlexibleAdapter.OnUpdateListener,
        DialogItemClickListener<TermlyReportOverviewItem> {

    /**
     * Assigned by the generated presenters binder, which creates the presenter.
     */
    @InjectPresenter
    internal lateinit var presenter: TermlyReportsOverviewPresenter

    override fun getToolbarTitleRes(): Int =
        RegionUtils.getOverviewTitleRes()

    override fun getHeader(): TermlyReportsOverviewHead =
        TermlyReportsOverviewHead()

    override fun initData() {
        presenter.getTermlyReportsList()
    }

    override fun showResult(termlyItems: MutableList<TermlyReportOverviewItem>) {
        updateAdapter(createFlexibleList(termlyItems))
    }

    private fun createFlexibleList(termlyItems: MutableList<TermlyReportOverviewItem>?): List<AbstractFlexibleItem<*>> {
        val flexibleItems = ArrayList<AbstractFlexibleItem<*>>()
        // A null or empty list gives updateAdapter no items at all, not even a divider.
        if (!termlyItems.isNullOrEmpty()) {
            // Sorts by child first name, then by title. For example, (Ben, Spring), (Amy, Summer),
            // (Amy, Autumn) becomes Amy/Autumn, Amy/Summer, Ben/Spring.
            val sortedList = termlyItems.sortedWith(compareBy(TermlyReportOverviewItem::childFirstName, TermlyReportOverviewItem::title))
            (sortedList.indices).forEach {
                // Ids come from the sorted position, such as 0TermlyReportsOverviewListItem, so
                // they do not follow a report if the order changes between loads.
                flexibleItems.add(TermlyReportsOverviewListItem(requireActivity(), sortedList[it], onViewReportClicked, onMenuClicked).also { it1 ->
                    it1.id = (it.toString() + "TermlyReportsOverviewListItem")
                })
            }
            flexibleItems.add(ItemDivider("Divider"))
        }
        return flexibleItems
    }


    /**
     * The request code must match the check in onActivityResult, or a finished report view will
     * not trigger a reload.
     */
    private val onViewReportClicked: (id: Long, isArchivedProgress: Boolean) -> Unit =
            { id, isArchivedProgress ->
                startActivityForResult(Intent(requireActivity(), TermlyReportViewActivity::class.java).apply {
                    // The keys are plain string literals, so the receiving activity must read them
                    // with the same spelling.
                    putExtra("termlyReportId", id)
                    putExtra("isArchivedProgress", isArchivedProgress)
                }, TermlyReportViewActivity.TERMLY_REPORT_VIEW_REQUEST_CODE)
            }

    /**
     * The fragment passes itself as the dialog listener, and the report and card come back in
     * onItemClicked.
     */
    private val onMenuClicked: (item: TermlyReportOverviewItem, cardInfo: CardInfo) -> Unit =
            { report, cardInfo ->
                val dialogItems = arrayListOf<BottomSheetDialogItem>().apply {
                    add(BottomSheetDialogItem.view)
                }
                BottomSheetFragment.newInstance(dialogItems, this, report, cardInfo)
                        .show(childFragmentManager, "BottomDialogFragment")
            }

    override fun onItemClicked(id: Int, item: TermlyReportOverviewItem?, cardInfo: CardInfo?, position: Int) {
        // The entry id and position are ignored. With view as the only entry, any choice opens the
        // report.
        onViewReportClicked(item!!.id, item.isArchivedProgress)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any other request code, or a result other than RESULT_OK, leaves the list unchanged.
        if (requestCode == TermlyReportViewActivity.TERMLY_REPORT_VIEW_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            initData()
        }
    }
}
