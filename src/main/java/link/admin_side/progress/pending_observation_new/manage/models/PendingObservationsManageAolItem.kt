/*
 * A FlexibleAdapter row that shows the EYO item picked for one pending observation, or a selector
 * prompt when none is picked. The item keeps the picked model in selectedEyo and a matching
 * AOLObject copy in aolObject, which init and setEYO fill in the same way. On bind, the row either
 * shows the selector or fills four nested views through AOLEstablishOperations. Each tap on the
 * selector or on those views runs getListener, which starts AOLSelectActivity for a result from
 * the owning activity.
 */
package link.admin_side.progress.pending_observation_new.manage.models

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import java.io.Serializable

import link.admin_side.galleries.models.AbstractItem
import link.admin_side.progress.outcomes_new.ui.AOLInteractItemModel
import link.admin_side.progress.outcomes_new.ui.AOLSelectActivity
import link.admin_side.progress.pending_observation_new.manage.PendingObservationManageActivity
import link.babysdays.R
import link.general.progress_aol.AOLEstablishOperations
import link.general.progress_aol.models.AOLObject
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.ui.view.RightCheckboxSpoiler
import link.general.utils.DateUtils

/**
 * List row for choosing and showing the EYO item of one pending observation; the picker is started
 * from the enclosing activity and reports back to it.
 */
class PendingObservationsManageAolItem(id: String, private val activity: PendingObservationManageActivity, selectedEyo: AOLInteractItemModel?, private val expandableHeader: PendingObservationsManageExpandable) : AbstractItem<PendingObservationsManageAolItem.PendingObservationsInfoItemVH>(id) {
    /**
     * Decides which branch bindViewHolder takes: non-null shows the item and its achieved-date
     * checkbox, null shows the selector.
     */
    var selectedEyo: AOLInteractItemModel? = null
    /**
     * Field-by-field copy of selectedEyo that is stored as a view tag and passed to
     * AOLEstablishOperations.setData; it is null whenever selectedEyo is null.
     */
    var aolObject: AOLObject? = null
    var achievedItems: List<String>? = null
    /**
     * A lambda property, not a method, so click listeners call it as getListener(). The request
     * carries the header's current eyos as "selectedItems" and the header id as "uuid", which lets
     * the result be matched to this observation.
     */
    val getListener = {
        activity.currentFocus?.clearFocus()

        val i = Intent(activity, AOLSelectActivity::class.java)
        i.putExtra("selectedItems", expandableHeader.progressModelItem.eyos as Serializable)
        // Prefer the item's own child; otherwise use the single selected child, if exactly one is selected
        val selectedChild = expandableHeader.progressModelItem.userId?.takeIf { it != 0L }
                ?: expandableHeader.progressModelItem.selectedChildrenIds?.let { selectedChildrenIds ->
                    if (!selectedChildrenIds.isNullOrEmpty() && selectedChildrenIds.size == 1) selectedChildrenIds[0].toLong() else null
                }
        selectedChild?.let {
            // Example: userId 17 sends 17; userId 0 or null with one selected child 42 sends 42;
            // two selected children send no "child" extra at all.
            i.putExtra("child", it)
        }
        i.putExtra("uuid", expandableHeader.id)
        activity.startActivityForResult(i, AOLSelectActivity.REQUEST_CODE)
    }

    /**
     * Builds the same copy as setEYO, so a field added to AOLObject must be copied in both places.
     */
    init {
        selectedEyo?.let {
            this.selectedEyo = it
            aolObject = AOLObject().apply {
                stageKey = it.stageKey
                typeKey = it.typeKey
                tabKey = it.tabKey
                groupKey = it.groupKey
                dividerKey = it.dividerKey
                itemKey = it.itemKey
                itemColor = it.itemColor
                isHasPhoto = it.hasPhoto
                isHasVideo = it.hasVideo
                achievedDate = it.achievedDate
                isCheckPoint = it.isCheckPoint
            }
        } ?: run {
            this.selectedEyo = null
            aolObject = null
        }
    }

    /**
     * Replaces the held item and rebuilds aolObject from it; passing null clears both, and the
     * next bind then shows the selector.
     */
    fun setEYO(eyo: AOLInteractItemModel?) {
        selectedEyo = eyo
        eyo?.let {
            aolObject = AOLObject().apply {
                stageKey = it.stageKey
                typeKey = it.typeKey
                tabKey = it.tabKey
                groupKey = it.groupKey
                dividerKey = it.dividerKey
                itemKey = it.itemKey
                itemColor = it.itemColor
                isHasPhoto = it.hasPhoto
                isHasVideo = it.hasVideo
                achievedDate = it.achievedDate
                isCheckPoint = it.isCheckPoint
            }
        } ?: run { aolObject = null }
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>) = PendingObservationsInfoItemVH(view, adapter)

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: PendingObservationsInfoItemVH, position: Int, payloads: MutableList<Any>) {
        // Listeners are set again on every bind because view holders are recycled between rows.
        holder.selectorSpoiler.setOnClickListener { getListener() }

        var selectorStr = holder.contentView.context.getString(R.string.select_eyos)
        // An observation that is not pending gets an asterisk on the selector label.
        if (!expandableHeader.progressModelItem.isPending) {
            selectorStr += "*"
        }
        holder.selectorTv.text = selectorStr

        selectedEyo?.let {
            holder.selectorSpoiler.visibility = View.GONE
            holder.eyosContainer.visibility = View.VISIBLE
            holder.achievedDateChk.visibility = View.VISIBLE
            // The box is checked exactly when the held item has a non-empty achievedDate.
            holder.achievedDateChk.isChecked = !it.achievedDate.isNullOrEmpty()
            // Tapping stamps the current date on the held item, or clears a date it already has.
            holder.achievedDateChk.setOnClickListener {
                // The listener reads selectedEyo when it is clicked, not when it is bound, so it
                // acts on whatever item is held at that moment.
                selectedEyo?.let {
                    it.achievedDate = if (it.achievedDate.isNullOrEmpty()) DateUtils.getCurrDate() else null
                }
            }

            holder.llContentAOL.visibility = View.VISIBLE
            // The container carries aolObject under R.id.helpData, and each of the four views
            // below carries the container under R.id.miscData.
            holder.llContentAOL.setTag(R.id.helpData, aolObject)

            val viewZero = holder.llContentAOL.findViewById<View>(R.id.viewZero).apply {
                visibility = View.VISIBLE
                setOnClickListener { getListener() }
                setTag(R.id.miscData, holder.llContentAOL)
            }

            val viewFirst = holder.llContentAOL.findViewById<View>(R.id.viewFirst).apply {
                setOnClickListener { getListener() }
                setTag(R.id.miscData, holder.llContentAOL)
            }

            val viewSecond = holder.llContentAOL.findViewById<View>(R.id.viewSecond).apply {
                setOnClickListener { getListener() }
                setTag(R.id.miscData, holder.llContentAOL)
            }

            val viewThird = holder.llContentAOL.findViewById<View>(R.id.viewThird).apply {
                setOnClickListener { getListener() }
                setTag(R.id.miscData, holder.llContentAOL)

            }
            // The four views with their ivIcon and tvDesc children are passed in order zero to
            // third, together with aolObject, for setData to fill.
            AOLEstablishOperations.setData(holder.contentView.context, viewZero, viewFirst, viewSecond, viewThird, viewZero.findViewById<ImageView>(R.id.ivIcon), viewFirst.findViewById<ImageView>(R.id.ivIcon), viewSecond.findViewById<ImageView>(R.id.ivIcon), viewThird.findViewById<ImageView>(R.id.ivIcon), viewZero.findViewById<TextView>(R.id.tvDesc), viewFirst.findViewById<TextView>(R.id.tvDesc), viewSecond.findViewById<TextView>(R.id.tvDesc), viewThird.findViewById<TextView>(R.id.tvDesc), aolObject)

        } ?: run {
            // With nothing selected, only the selector prompt is visible and the selected-item
            // wrapper is hidden.
            holder.selectorSpoiler.visibility = View.VISIBLE
            holder.eyosContainer.visibility = View.GONE

        }
    }

    override fun getLayoutRes() = R.layout.layout_pend_observ_aol_item

    /**
     * Looks up each child view once when the holder is created, so bind can reuse the references.
     */
    class PendingObservationsInfoItemVH(v: View, adapter: FlexibleAdapter<*>) : BaseFlexibleViewHolder(v, adapter) {
        val selectorSpoiler = v.findViewById<LinearLayout>(R.id.spoilAOLSelect)
        val selectorTv = v.findViewById<TextView>(R.id.tvAOL)
        val achievedDateChk = v.findViewById<RightCheckboxSpoiler>(R.id.aol_select_achieved_date_chk)
        val eyosContainer = v.findViewById<LinearLayout>(R.id.selected_eyos_wrapper)
        val llContentAOL = v.findViewById<LinearLayout>(R.id.llContentAOL)
    }
}
