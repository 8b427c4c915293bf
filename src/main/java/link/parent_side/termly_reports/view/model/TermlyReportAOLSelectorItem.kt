/*
 * Binds the report's single selector row to one of two progress-group views held in the same
 * layout. An archived report gets the archived group and any other gets the regular one; both
 * receive the outcome object and the tab switcher, which is where the user's choices go. Without
 * an outcome object the row shows neither group.
 */
package link.parent_side.termly_reports.view.model

import android.view.View
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.progress_aol.ProgressTabSwitcher
import link.general.progress_aol.models.AOLModel
import link.general.progress_aol.models.AOLObject
import link.general.progress_aol.view.AOLProgressGroup
import link.general.progress_aol.view.AOLProgressGroupArchived
import link.general.ui.adapter.BaseFlexibleViewHolder

/**
 * The stage, type and tab selector of the report; an archived report is shown in the archived
 * outcome model. Choices go to the tab switcher.
 */
class TermlyReportAOLSelectorItem(
    private val tabSwitcher: ProgressTabSwitcher,
    private val aolObject: AOLObject?,
    aolModel: AOLModel?,
    private val isArchivedProgress: Boolean
) : AbstractItem<TermlyReportAOLSelectorItem.TermlyAOLSelectorViewHolder>("TermlyReportAOLSelectorItem") {

    override fun getLayoutRes(): Int = R.layout.layout_termly_report_aol_selector_item

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>) = TermlyAOLSelectorViewHolder(view, adapter)

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: TermlyAOLSelectorViewHolder, position: Int, payloads: MutableList<Any>?) {
        // Both groups are hidden here because the holder can be recycled; a row that showed a
        // group on an earlier bind would otherwise keep showing it.
        if (aolObject == null) {
            holder.aolGroup.visibility = View.GONE
            holder.aolGroupArchived.visibility = View.GONE
            return
        }
        // Each branch hides the other view before showing and filling its own, so a holder reused
        // between an archived and an unarchived report shows exactly one group.
        if (isArchivedProgress) {
            holder.aolGroup.visibility = View.GONE
            holder.aolGroupArchived.visibility = View.VISIBLE
            holder.aolGroupArchived.setAolObject(aolObject)
            holder.aolGroupArchived.setTabSwitcher(tabSwitcher)
        } else {
            holder.aolGroupArchived.visibility = View.GONE
            holder.aolGroup.visibility = View.VISIBLE
            holder.aolGroup.setAolObject(aolObject)
            holder.aolGroup.setTabSwitcher(tabSwitcher)
        }
    }

    class TermlyAOLSelectorViewHolder(view: View, adapter: FlexibleAdapter<*>) : BaseFlexibleViewHolder(view, adapter) {
        /**
         * Both group views come from the same layout, and the bind decides which one is visible.
         */
        val aolGroup: AOLProgressGroup = view.findViewById(R.id.termly_report_aol_group)
        val aolGroupArchived: AOLProgressGroupArchived = view.findViewById(R.id.termly_report_aol_group_archived)
    }
}
