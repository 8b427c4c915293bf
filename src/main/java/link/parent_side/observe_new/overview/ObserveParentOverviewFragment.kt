/*
 * Shows the parent's progress-observation list. Loading asks the presenter for data, and the view
 * state delivers the raw response to onGotProgressData. That method reads the "data" object, maps
 * it with gson and groups children under the room whose id matches their roomId. It then flattens
 * the groups into adapter items sorted by first name. A card's menu opens a bottom sheet with add
 * and, when parents have made suggestions, edit; either opens the add screen for that child, and a
 * successful return reloads the list.
 */
package link.parent_side.observe_new.overview

import android.app.Activity
import android.content.Intent

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import java.io.Serializable

import link.admin_side.progress.progress_new.data.ProgressChild
import link.admin_side.progress.progress_new.data.ProgressOverviewModel
import link.babysdays.R
import link.general.LogApp
import link.general.models.BaseRoom
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.ui.activity.BaseOverviewFragment
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.interfaces.CardButtonsListener
import link.parent_side.observe_new.add.ObserveParentAddActivity
import link.parent_side.observe_new.overview.models.ObserveModels
import link.parent_side.observe_new.overview.models.ObserveParentOverviewHead
import link.parent_side.observe_new.overview.models.ObserveParentOverviewItem

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

import org.json.JSONException
import org.json.JSONObject

class ObserveParentOverviewFragment :
    BaseOverviewFragment(),
    ObserveParentOverviewContract,
    CardButtonsListener<ProgressChild>,
    DialogItemClickListener<ProgressChild> {
    private lateinit var observeModels: ObserveModels

    @InjectPresenter
    internal lateinit var presenter: ObserveParentOverviewPresenter

    @ProvidePresenter
    internal fun providePresenter(): ObserveParentOverviewPresenter {
        // The presenter gets the host activity as its context, so this requires the fragment to be
        // attached.
        return ObserveParentOverviewPresenter(requireActivity())
    }

    override fun getHeader(): ObserveParentOverviewHead {
            return ObserveParentOverviewHead()
        }

    override fun initData() {
        presenter.getProgressData()
    }

    override fun getToolbarTitleRes(): Int = R.string.progress_observes

    /**
     * Any RESULT_OK triggers a reload, whatever the request code, so a successful return from the
     * add screen (request 1400) refreshes the list.
     */
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            initData()
        }
    }

    override fun onGotProgressData(rawJsonResponse: String?) {
        // Null or empty bodies clear the list instead of being parsed.
        if (!rawJsonResponse.isNullOrEmpty()) {
            // The LinkedHashMap keeps rooms in server order, which also fixes the order in which
            // item ids are numbered later.
            val hashMap = LinkedHashMap<BaseRoom, MutableList<ProgressChild>>()
            try {
                // Throws JSONException when the body is not JSON or has no "data" object, before
                // any room is added, so the adapter is then updated with an empty list.
                val jsonObject = JSONObject(rawJsonResponse).getJSONObject("data")
                val progressModel =
                    gson.fromJson(
                        jsonObject.toString(),
                        ProgressOverviewModel::class.java,
                    )
                progressModel?.let {
                    it.rooms?.let { rooms ->
                        for (room in rooms) {
                            val children = mutableListOf<ProgressChild>()
                            // Every room gets an entry even with no children; an empty room adds
                            // no items. Children whose roomId matches no room are left out, and a
                            // child is added again for each room with the same id.
                            hashMap[room] = children
                            it.children?.forEach { child ->
                                if (room.id == child.roomId) {
                                    children.add(child)
                                }
                            }
                        }
                    }
                }
            } catch (e: JSONException) {
                LogApp.debug("actdel", "e ${e.message}")
                e.printStackTrace()
            }
            val progressOverviewModels = createFlexibleList(hashMap)
            updateAdapter(progressOverviewModels)
            for ((key, value) in hashMap) {
                for (child in value) {
                }
            }
        } else {
            updateAdapter(emptyList())
        }
    }

    /**
     * Ids are numbered across all rooms in map order before sorting, so they do not follow display
     * order. For example, room A with Zoe and room B with Adam gives Zoe _0 and Adam _1, shown as
     * Adam then Zoe. Only child items are returned; no room rows are added.
     */
    private fun createFlexibleList(hashMap: LinkedHashMap<BaseRoom, MutableList<ProgressChild>>): List<AbstractFlexibleItem<*>> {
        val flexibleItemList = mutableListOf<AbstractFlexibleItem<*>>()
        val progressChildList = mutableListOf<ObserveParentOverviewItem>()
        var position = 0
        for ((room, list) in hashMap) {
            for (progressChild in list) {
                // Writes the room title onto the parsed child object itself so its card can show
                // it.
                progressChild.roomTitle = room.title
                progressChildList.add(
                    ObserveParentOverviewItem(
                        "ObserveParentOverviewItem_$position",
                        progressChild,
                        this,
                    ),
                )
                position++
            }
        }
        // sortedBy is stable, so children with equal first names keep their room order.
        flexibleItemList.addAll(progressChildList.sortedBy { it.progressChild.firstName })
        return flexibleItemList
    }

    override fun onLACButton1Clicked(
        item: ProgressChild,
        cardInfo: CardInfo?,
        itemPosition: Int,
    ) {
    }

    /**
     * Add is always offered; edit is offered only when the child has at least one suggestion by
     * parents. The child and card info travel with the sheet and come back through onItemClicked.
     */
    override fun onLACMenuClicked(
        item: ProgressChild,
        cardInfo: CardInfo?,
        itemPosition: Int,
    ) {
        val dialogItemList = arrayListOf<BottomSheetDialogItem>()
        dialogItemList.add(BottomSheetDialogItem.add)
        if (item.relationships.childProgressMeta.countOfSuggestedByParents > 0) {
            dialogItemList.add(BottomSheetDialogItem.edit)
        }
        BottomSheetFragment
            .newInstance(
                dialogItemList,
                this,
                item,
                cardInfo,
            ).show(childFragmentManager, "BottomDialogFragment")
    }

    /**
     * The child goes as a Serializable extra, so the cast throws unless the ProgressChild instance
     * is Serializable.
     */
    private fun onViewClicked(
        child: ProgressChild,
        isAdd: Boolean,
    ) {
        val intent = Intent(requireActivity(), ObserveParentAddActivity::class.java)
        intent.putExtra("child", child as Serializable)
        // The "isEdit" extra is true when editing and false when adding.
        intent.putExtra("isEdit", !isAdd)
        startActivityForResult(intent, 1400)
    }

    /**
     * The chosen sheet entry arrives as a drawable resource id, and other ids are ignored. item is
     * dereferenced with !!, so the sheet must hand back the child it was given.
     */
    override fun onItemClicked(
        id: Int,
        item: ProgressChild?,
        cardInfo: CardInfo?,
        position: Int,
    ) {
        when (id) {
            R.drawable.ic_add_btn -> onViewClicked(item!!, true)
            R.drawable.ic_edit -> onViewClicked(item!!, false)
        }
    }
}
