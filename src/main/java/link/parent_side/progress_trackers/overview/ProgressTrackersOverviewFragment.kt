/*
 * Builds the parent-side progress tracker overview list and opens the detail screen when a row is
 * tapped. initData asks the presenter to load trackers. The result comes back through showResult,
 * which turns the two child lists into two expandable groups and passes them to updateAdapter.
 * Tapping a row starts ProgressTrackersViewActivity with an id and a request type in the intent
 * extras.
 */
package link.parent_side.progress_trackers.overview

import android.content.Intent

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import link.babysdays.R
import link.general.models.BaseChild
import link.general.ui.activity.BaseOverviewFragment
import link.general.ui.adapter.BaseExpandableSpoilerItem
import link.parent_side.progress_trackers.overview.data.Relationships
import link.parent_side.progress_trackers.overview.models.CurrentTrackerOverviewListItem
import link.parent_side.progress_trackers.overview.models.HistoricalTrackersOverviewListItem
import link.parent_side.progress_trackers.overview.models.ProgressTrackersOverviewEmptyListItem
import link.parent_side.progress_trackers.overview.models.ProgressTrackersOverviewItemHead
import link.parent_side.progress_trackers.view.ProgressTrackersViewActivity

import moxy.presenter.InjectPresenter

class ProgressTrackersOverviewFragment: BaseOverviewFragment(), ProgressTrackersOverviewContract {

    @InjectPresenter
    internal lateinit var presenter: ProgressTrackersOverviewPresenter

    /**
     * A current-tracker tap sends the child's id with REQUEST_TYPE_CURRENT.
     */
    val onCurrentTrackerClick: (BaseChild<Relationships>) -> Unit = { child ->
        val intent = Intent(requireActivity(), ProgressTrackersViewActivity::class.java).apply {
            putExtra(EXTRAS_KEY_ID, child.id)
            putExtra(EXTRAS_KEY_REQUEST_TYPE, REQUEST_TYPE_CURRENT)
        }
        startActivity(intent)
    }

    /**
     * A historical tap receives an id from the row rather than a child, and sends it with
     * REQUEST_TYPE_SNAPSHOT.
     */
    val onHistoricalTrackerClick: (Long) -> Unit = { childId ->
        val intent = Intent(requireActivity(), ProgressTrackersViewActivity::class.java).apply {
            putExtra(EXTRAS_KEY_ID, childId)
            putExtra(EXTRAS_KEY_REQUEST_TYPE, REQUEST_TYPE_SNAPSHOT)
        }
        startActivity(intent)
    }

    companion object {

        const val EXTRAS_KEY_REQUEST_TYPE = "EXTRAS_KEY_REQUEST_TYPE"

        /**
         * The key string is "EXTRAS_KEY_CHILD_ID" even for snapshot ids, so the reading side must
         * use this constant rather than rely on its name.
         */
        const val EXTRAS_KEY_ID = "EXTRAS_KEY_CHILD_ID"

        const val REQUEST_TYPE_CURRENT = "current"

        const val REQUEST_TYPE_SNAPSHOT = "snapshot"
    }

    override fun getHeader(): ProgressTrackersOverviewItemHead =
        ProgressTrackersOverviewItemHead()

    override fun getToolbarTitleRes(): Int =
        R.string.progress_trackers_overview_toolbar

    /**
     * Only starts the load; the list is built later, when showResult arrives.
     */
    override fun initData() {
        presenter.getProgressTrackers()
    }

    override fun showResult(
        allChildren: ArrayList<BaseChild<Relationships>>,
        childrenHistorical: ArrayList<BaseChild<Relationships>>
    ) {
        updateAdapter(createFlexibleList(allChildren, childrenHistorical))
    }

    private fun createFlexibleList(
        allChildren: ArrayList<BaseChild<Relationships>>,
        childrenHistorical: ArrayList<BaseChild<Relationships>>
    ): List<AbstractFlexibleItem<*>> {

        val childItem: MutableList<AbstractFlexibleItem<*>> = ArrayList()
        // With groupType 0 the two group ids are ProgressTrackerExpandableItem_0 and
        // ProgressTrackerExpandableItem_1, which keeps them distinct within the adapter.
        val groupType = 0
        val currentTrackerSubItem = BaseExpandableSpoilerItem(
            id = "ProgressTrackerExpandableItem_$groupType",
            itemTitle = getString(R.string.progress_trackers_overview_current_tracker),
            iconRes = R.drawable.ic_tracker

        )

        // Row ids use the index within each list, e.g. the first two children give
        // 1_currentTrackerItem_0 and 1_currentTrackerItem_1. An empty allChildren leaves this
        // group with no rows and no placeholder.
        allChildren.forEachIndexed { index, child ->
            currentTrackerSubItem.addSubItem(
                CurrentTrackerOverviewListItem(
                    id = "${groupType + 1}_currentTrackerItem_$index",
                    onCurrentTrackerClick = onCurrentTrackerClick,
                    child = child
                )
            )
        }

        val trackerHistoricalSubItem = BaseExpandableSpoilerItem(
            id = "ProgressTrackerExpandableItem_${groupType + 1}",
            itemTitle = getString(R.string.progress_trackers_overview_historical_trackers),
            iconRes = R.drawable.ic_tracker
        )

        // Show a placeholder row when there are no historical trackers
        if(childrenHistorical.isEmpty()){
            val itemEmpty = ProgressTrackersOverviewEmptyListItem()
                .apply { id = "historicalTrackersItem" }
            trackerHistoricalSubItem.addSubItem(itemEmpty)
        }else{
            // positionInList passes the row's index to the item, and ids follow the same pattern,
            // e.g. 1_HistoricalTrackersItem_0.
            childrenHistorical.forEachIndexed { index, child ->
                trackerHistoricalSubItem.addSubItem(
                    HistoricalTrackersOverviewListItem(
                        id = "${groupType + 1}_HistoricalTrackersItem_$index",
                        onHistoricalTrackerClick = onHistoricalTrackerClick,
                        child = child,
                        positionInList = index
                    )
                )
            }
        }

        // The current trackers group always comes first, followed by the historical group.
        childItem.add(currentTrackerSubItem)
        childItem.add(trackerHistoricalSubItem)

        return childItem
    }


}
