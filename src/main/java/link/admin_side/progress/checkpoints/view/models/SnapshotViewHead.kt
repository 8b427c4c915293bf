/*
 * A header for one checkpoint snapshot that shows its creation date, title and notes in a
 * title-value card. createViewHolder builds a holder that adds the three card rows once when the
 * holder is constructed. The replaced initViewHolder only hides the child card's right avatar and
 * turns on the card and the spoiler. Each bind runs the parent binding and then writes this
 * header's snapshot values into those rows. Filtering keeps the header for any constraint.
 */
package link.admin_side.progress.checkpoints.view.models

import android.view.View
import android.widget.LinearLayout

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import link.admin_side.progress.checkpoints.overview.data.CheckpointSnapshot
import link.admin_side.progress.progress_new.manage.models.ProgressHeader
import link.babysdays.R
import link.general.SearchBinder
import link.general.progress_aol.ProgressTabSwitcher
import link.general.progress_aol.models.AOLModel
import link.general.progress_aol.models.AOLObject
import link.general.ui.view.BaseFlexibleHeaderGeneric
import link.general.ui.view.TitleValueCard
import link.general.utils.DateTimeFormatter

import org.apache.commons.lang3.StringUtils

class SnapshotViewHead(
    searchBinder: SearchBinder,
    progressTabSwitcher: ProgressTabSwitcher,
    aolObject: AOLObject,
    aolModel: AOLModel,
    private val snapshot: CheckpointSnapshot
) : ProgressHeader(searchBinder, progressTabSwitcher, aolObject, aolModel) {

    override var showParentObserv: Boolean = false

    override fun getLayoutRes(): Int {
        return R.layout.layout_snapshot_view_head
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): ProgressHeader.ProgressManageVH {
        // initViewHolder runs on the new holder before it is returned, via also.
        return CheckpointViewHeadVH(view, adapter, progressTabSwitcher, aolObject, model).also { initViewHolder(it) }
    }

    /**
     * No super call is made here, so none of the parent's holder setup runs and only these three
     * settings apply.
     */
    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        setChildCardRightAvatarVisible(false)
        cardVisible = true
        spoilerVisible = true
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH,
        position: Int,
        payloads: List<*>?) {
        super.bindViewHolder(adapter, holder, position, payloads)
        val vh = holder as CheckpointViewHeadVH
        // createdAt is shown after conversion by DateTimeFormatter.getDateConverted, not as the
        // raw value.
        vh.snapshotCreatedAt.text = DateTimeFormatter.getDateConverted(snapshot.createdAt)
        // StringUtils.capitalize changes only the first character, for example "term review"
        // becomes "Term review"; a null title stays null.
        vh.snapshotTitle.text = StringUtils.capitalize(snapshot.title)
        // A note that is empty or only whitespace, such as "  ", shows the n/a string; any other
        // note is shown capitalized.
        vh.snapshotNotes.text = if (!snapshot.note.isBlank()) StringUtils.capitalize(snapshot.note) else vh.contentView.context.getString(R.string.n_a)
    }

    override fun filter(constraint: String): Boolean {
        return true
    }

    class CheckpointViewHeadVH(
        view: View,
        adapter: FlexibleAdapter<*>,
        progressTabSwitcher: ProgressTabSwitcher,
        aolObj: AOLObject,
        aolModel: AOLModel
    ) : ProgressHeader.ProgressManageVH(view, adapter, progressTabSwitcher, aolObj, aolModel) {

        private val snapShotInfo: TitleValueCard = view.findViewById(R.id.layout_checkpoint_view_head_snapshot_info)
        /**
         * These rows are added while the holder is being built, once per holder, so rebinding only
         * replaces their text and never adds rows.
         */
        val snapshotCreatedAt = snapShotInfo.addTitleForStringValue(R.string.checkpoints_snapshot_item_created)
        val snapshotTitle = snapShotInfo.addTitleForStringValue(R.string.checkpoints_snapshot_item_title)
        val snapshotNotes = snapShotInfo.addTitleForNextLineDescriptionStringValue(R.string.checkpoints_snapshot_item_notes)

        init {
            // The line limit is raised so long notes can wrap to as many as 100 lines.
            snapshotNotes.maxLines = 100
            snapShotInfo.showDividers = LinearLayout.SHOW_DIVIDER_NONE
        }
    }

}
