/*
 * A progress element row for viewing a snapshot that keeps display parts and drops editing
 * actions. It binds through the parent first, then hides the observation and step buttons. It also
 * detaches the click listener from the achieved-date view and fills both date views from the
 * item's achieved date. Photo and video buttons appear, tinted with the theme accent, only when
 * the element has media.
 */
package link.admin_side.progress.checkpoints.view.models

import android.view.View

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import link.admin_side.progress.progress_new.manage.MediaSelector
import link.admin_side.progress.progress_new.manage.ProgressManagePresenter
import link.admin_side.progress.progress_new.manage.models.ProgressElementItem
import link.babysdays.R
import link.general.progress_aol.models.AOLModel
import link.general.progress_aol.models.AOLObject
import link.general.ui.view.TitleValueActionButton
import link.general.utils.DateFormat
import link.general.utils.DateUtils
import link.general.utils.ImageUtils

class SnapshotElementItem(
    id: String?,
    itemModel: AOLModel.AOLItemModel,
    childId: String,
    childName: String,
    aolObject: AOLObject,
    mediaSelector: MediaSelector,
    presenter: ProgressManagePresenter,
    isLastElement: Boolean,
    groupColor: String?
) : ProgressElementItem(id, itemModel, childId, childName, aolObject, mediaSelector, presenter, isLastElement, groupColor) {

    override fun markPhotoButton(button: TitleValueActionButton, hasMedia: Boolean) {
        if (hasMedia) {
            // The accent colour is resolved from the button's own theme, then applied before the
            // button is shown.
            button.setTintColor(ImageUtils.getThemeColor(button as View, R.attr._Brand_accent))
            button.show()
        } else {
            button.hide()
        }
    }
    /**
     * Same rule as for photos: there is no button at all when there is no video.
     */
    override fun markVideoButton(button: TitleValueActionButton, hasMedia: Boolean) {
        if (hasMedia) {
            button.setTintColor(ImageUtils.getThemeColor(button as View, R.attr._Brand_accent))
            button.show()
        } else {
            button.hide()
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_snapshot_element_item
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: ProgressElementItem.ProgressManageElementVH,
        position: Int,
        payloads: List<*>?) {
        super.bindViewHolder(adapter, holder, position, payloads)
        val context = holder.contentView.context
        holder.btnObservation.hide()
        holder.btnStep.hide()
        holder.btnStepSample.hide()
        // This listener is cleared after the parent binding, so the achieved date is display-only
        // in this row.
        holder.tvDateAchieved.setOnClickListener(null)
        if (manageItem != null) {
            val achieved = manageItem!!.achievedAt
            val achievedAt: String? = achieved?.date
            // A value that isValidDate rejects falls through to the not-achieved text and the n/a
            // placeholder.
            if (DateUtils.isValidDate(achievedAt)){
                // Both date views receive the same formatted string built from achievedAt.
                holder.tvDateValue.text = DateFormat(achievedAt).currentDateFormat
                holder.tvDateAchieved.text = DateFormat(achievedAt).currentDateFormat
            } else {
                holder.tvDateAchieved.setText(R.string.progress_manage_item_notAchieved)
                holder.tvDateValue.text = context.getString(R.string.n_a)
            }
        } else {
            // With no manageItem, the row shows the same not-achieved text and n/a placeholder as
            // for an invalid date.
            holder.tvDateAchieved.setText(R.string.progress_manage_item_notAchieved)
            holder.tvDateValue.text = context.getString(R.string.n_a)
        }
    }

}
