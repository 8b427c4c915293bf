/*
 * A list item for the next-step add screen that lets the user pick one item in AOLSelectActivity
 * and then shows the picked item. Tapping the spoiler or any of the four level views starts
 * AOLSelectActivity for a result on the hosting NextStepAddActivity, passing the header model's
 * eyos, the uuid and, for exactly one child, that child's id. For the pick to appear, setEYO must
 * be called and the item rebound. bindViewHolder reads selectedEyo to choose between the spoiler
 * and the selected-item container, then hands aolObject to AOLEstablishOperations.setData to fill
 * the four views.
 */
package link.admin_side.progress.next_steps_new.add.model

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import java.io.Serializable

import link.admin_side.galleries.models.AbstractItem
import link.admin_side.progress.next_steps_new.add.NextStepAddActivity
import link.admin_side.progress.next_steps_new.data.NextStepEditModel
import link.admin_side.progress.outcomes_new.ui.AOLInteractItemModel
import link.admin_side.progress.outcomes_new.ui.AOLSelectActivity
import link.babysdays.R
import link.general.TotalApp
import link.general.models.BaseChild
import link.general.progress_aol.AOLEstablishOperations
import link.general.progress_aol.models.AOLObject
import link.general.ui.adapter.BaseFlexibleViewHolder

class NextStepAOLSelectorItem(
    id: String,
    val header: NextStepExpandableItem,
    val activity: NextStepAddActivity,
    val child: BaseChild<*>,
    var uuid: String,
    val isSample: Boolean
) : AbstractItem<NextStepAOLSelectorItem.NextStepCreateItemVH>(id) {

    var nextStep: NextStepEditModel? = null
    /**
     * Built by setEYO from the picked item and null when nothing is picked; bind stores it as a
     * view tag and passes it to setData.
     */
    var aolObject: AOLObject? = null
    /**
     * Drives the layout choice in bindViewHolder: null shows the spoiler, non-null shows the
     * selected-item container.
     */
    var selectedEyo: AOLInteractItemModel? = null

    /**
     * Opens the selector; the result comes back to the hosting activity, not to this item.
     */
    val aolClickListener: () -> Unit = {
        val intent = Intent(activity, AOLSelectActivity::class.java)

        if (header.model.eyos != null) {
            // This runs even when the list is empty; the non-empty check below writes the same key
            // again with the same value.
            intent.putExtra("selectedItems", header.model.eyos as Serializable?)
        }

        // Structure type: 1 when more than one structure is visible, otherwise 2
        val item = AOLObject()
        if (TotalApp.aolModel != null) {
            if (TotalApp.aolModel.visibleStructureTypes.size > 1) {
                item.currType = 1
            } else {
                item.currType = 2
            }
        }

        intent.putExtra("uuid", uuid)
        if (header.model.eyos != null && header.model.eyos?.isNotEmpty() == true) {
            intent.putExtra(
                "selectedItems",
                header.model.eyos as Serializable
            )
        }

        if (header.model.childrenIds != null && header.model.childrenIds?.isNotEmpty() == true && header.model.childrenIds?.size == 1) {
            // Sent only when exactly one child is chosen, for example ["42"] gives the Long 42 and
            // two ids give no extra; a non-numeric id makes toLong throw.
            intent.putExtra("child", header.model.childrenIds!![0].toLong())
        }

        activity.startActivityForResult(intent, AOLSelectActivity.REQUEST_CODE)
    }

    /**
     * Keeps the picked item and copies its keys, colour, media flags, achieved date and checkpoint
     * flag into a fresh AOLObject; null clears both fields. This does not refresh the view, so the
     * caller must rebind.
     */
    fun setEYO(eyo: AOLInteractItemModel?) {
        this.selectedEyo = eyo

        if (eyo != null) {
            aolObject = AOLObject()
            aolObject?.apply {
                stageKey = eyo.stageKey
                typeKey = eyo.typeKey
                tabKey = eyo.tabKey
                groupKey = eyo.groupKey
                dividerKey = eyo.dividerKey
                itemKey = eyo.itemKey
                itemColor = eyo.itemColor
                isHasPhoto = eyo.hasPhoto
                isHasVideo = eyo.hasVideo
                achievedDate = eyo.achievedDate
                isCheckPoint = eyo.isCheckPoint
            }
        } else {
            aolObject = null
        }
    }

    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<IFlexible<*>>?
    ): NextStepCreateItemVH {
        return NextStepCreateItemVH(view, adapter)
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: NextStepCreateItemVH,
        position: Int,
        payloads: List<Any?>
    ) {
        // The listener is set again on each bind because view holders are recycled between items.
        holder.selectorSpoiler.setOnClickListener { aolClickListener() }

        //set EYOs
        if (selectedEyo == null) {
            // With nothing picked, only the selector prompt is shown.
            holder.selectorSpoiler.visibility = View.VISIBLE
            holder.eyosContainer.visibility = View.GONE
        } else {
            holder.selectorSpoiler.visibility = View.GONE
            holder.eyosContainer.visibility = View.VISIBLE

            holder.llContentAOL.visibility = View.VISIBLE

            // Attaches the current aolObject to the container so code holding the view can read it
            // back.
            holder.llContentAOL.setTag(R.id.helpData, aolObject)
            val viewZeroDesc: TextView
            val viewZeroIcon: ImageView
            val viewZero = holder.llContentAOL.findViewById<View>(R.id.viewZero)
            viewZeroDesc = viewZero.findViewById(R.id.tvDesc)
            viewZeroIcon = viewZero.findViewById(R.id.ivIcon)
            // Only viewZero is made visible here; the other three views are not set.
            viewZero.visibility = View.VISIBLE
            viewZero.setOnClickListener { aolClickListener() }
            // Each level view carries a tag that points back to its shared container.
            viewZero.setTag(R.id.miscData, holder.llContentAOL)
            val viewFirstDesc: TextView
            val viewFirstIcon: ImageView
            val viewFirst = holder.llContentAOL.findViewById<View>(R.id.viewFirst)
            viewFirstDesc = viewFirst.findViewById(R.id.tvDesc)
            viewFirstIcon = viewFirst.findViewById(R.id.ivIcon)
            viewFirst.setOnClickListener { aolClickListener() }
            viewFirst.setTag(R.id.miscData, holder.llContentAOL)
            val viewSecondDesc: TextView
            val viewSecondIcon: ImageView
            val viewSecond = holder.llContentAOL.findViewById<View>(R.id.viewSecond)
            viewSecondDesc = viewSecond.findViewById(R.id.tvDesc)
            viewSecondIcon = viewSecond.findViewById(R.id.ivIcon)
            viewSecond.setOnClickListener { aolClickListener() }
            viewSecond.setTag(R.id.miscData, holder.llContentAOL)
            val viewThirdDesc: TextView
            val viewThirdIcon: ImageView
            val viewThird = holder.llContentAOL.findViewById<View>(R.id.viewThird)
            viewThirdIcon = viewThird.findViewById(R.id.ivIcon)
            viewThirdDesc = viewThird.findViewById(R.id.tvDesc)
            viewThird.setOnClickListener { aolClickListener() }
            viewThird.setTag(R.id.miscData, holder.llContentAOL)
            // Views, icons and descriptions go in the same zero-to-third order. aolObject is
            // non-null here when selectedEyo was set through setEYO, because that method sets both
            // fields together.
            AOLEstablishOperations.setData(
                holder.contentView.context,
                viewZero,
                viewFirst,
                viewSecond,
                viewThird,
                viewZeroIcon,
                viewFirstIcon,
                viewSecondIcon,
                viewThirdIcon,
                viewZeroDesc,
                viewFirstDesc,
                viewSecondDesc,
                viewThirdDesc,
                aolObject
            )
        }
    }

    override fun toString() = "PendingObservationsItem[" + super.toString() + "]"

    override fun getLayoutRes(): Int {
        // This layout must contain every view id that the holder and bind look up.
        return R.layout.progress_step_aol_selector_item
    }

    /**
     * Looks up the three containers once per holder, so binds reuse them instead of searching
     * again.
     */
    class NextStepCreateItemVH(view: View, adapter: FlexibleAdapter<*>?) :
        BaseFlexibleViewHolder(view, adapter) {
        val llContentAOL: LinearLayout
        val selectorSpoiler: LinearLayout
        val eyosContainer: LinearLayout

        init {
            llContentAOL = view.findViewById(R.id.llContentAOL)
            selectorSpoiler = view.findViewById(R.id.spoilAOLSelect)
            eyosContainer = view.findViewById(R.id.selected_eyos_wrapper)
        }
    }

}
