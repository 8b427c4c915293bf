/*
 * Shows a parent's children as cards with next-steps actions. Loading goes through the presenter,
 * which answers with showResult; the JSON is parsed into model, children are sorted and paired
 * with room titles, and the cards go to the adapter. Card buttons, swipe buttons and the
 * bottom-sheet menu all lead to view, add or pending actions, each started with request code 1300,
 * and any successful return reloads the list.
 */
package link.parent_side.next_step_new.overview

import android.app.Activity
import android.content.Intent

import com.google.gson.GsonBuilder

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import java.io.Serializable

import org.json.JSONObject

import link.admin_side.progress.next_steps_new.data.NextStepsOverviewModel
import link.admin_side.progress.next_steps_new.data.NextStepsOverviewModel.NextStepsChild
import link.babysdays.R
import link.general.models.BaseRoom
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.ui.activity.BaseOverviewFragment
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.parent_side.next_step_new.NextStepsParentViewActivity
import link.parent_side.next_step_new.add.NextStepsParentAddActivity
import link.parent_side.next_step_new.overview.model.NextStepsParentOverviewHead
import link.parent_side.next_step_new.overview.model.NextStepsParentOverviewItem

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class NextStepsParentOverviewFragment : BaseOverviewFragment(),
    NextStepsParentOverviewContract, SwipeCardButtonsListener<NextStepsChild>, DialogItemClickListener<NextStepsChild> {

    /**
     * Last parsed response; null until the first showResult and replaced on every reload.
     */
    var model: NextStepsOverviewModel? = null

    @InjectPresenter
    internal lateinit var presenter: NextStepsParentOverviewPresenter

    @ProvidePresenter
    fun providePresenter(): NextStepsParentOverviewPresenter {
        return NextStepsParentOverviewPresenter(requireActivity())
    }

    override fun getHeader(): NextStepsParentOverviewHead {
        return NextStepsParentOverviewHead()
    }

    override fun initData() {
        presenter.getNextSteps()
    }

    override fun showResult(result: String) {
        // JSONObject and getJSONObject throw when the text is not JSON or has no "data" object, so
        // the safe call never sees null here.
        model = GsonBuilder().create().fromJson(JSONObject(result).getJSONObject("data")?.toString(), NextStepsOverviewModel::class.java)
        // A response with no children clears the list instead of keeping the old cards.
        if (model != null && model!!.children.isNotEmpty()) {
            updateAdapter(createFlexibleList(model!!.children, model!!.rooms))
            return
        }
        updateAdapter(emptyList())
    }

    private fun createFlexibleList(children:  ArrayList<NextStepsChild>, rooms:  ArrayList<BaseRoom>): List<AbstractFlexibleItem<*>> {
        val list = arrayListOf<AbstractFlexibleItem<*>>()
        // Works on a sorted copy, so the model keeps its order, but each child gets its room title
        // in place, or "" when no room id matches. For example Ben in room 2 and Amy in room 5,
        // with only room 2 known, become item 0 Amy with "" and item 1 Ben with that room's title.
        children.sortedBy { it.firstName }.forEachIndexed { i, child ->
            child.roomTitle = rooms.find { it.id == child.roomId }?.title ?: ""
            list.add(NextStepsParentOverviewItem("NextStepsParentOverviewItem_$i", child, this))
        }
        return list
    }

    /**
     * Every request code is treated alike, since all three launches use 1300; any RESULT_OK
     * reloads the whole list.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            initData()
        }
    }

    override fun onLACButton1Clicked(child: NextStepsChild, cardInfo: CardInfo?, itemPosition: Int) {
        notifyVisibleItems()
        // countOfAvailable is a string, so the check is textual: "3" opens the view screen, while
        // null, "" or "0" open the add screen.
        if (!child.relationships.childNextStepsMeta.countOfAvailable.isNullOrEmpty() && "0" != child.relationships.childNextStepsMeta.countOfAvailable) {
            onViewClicked(child)
        } else {
            onAddClicked(child)
        }
    }

    override fun onLACMenuClicked(child: NextStepsChild, cardInfo: CardInfo?, itemPosition: Int) {
        notifyVisibleItems()
        val list = ArrayList<BottomSheetDialogItem>()
        if (!child.relationships.childNextStepsMeta.countOfAvailable.isNullOrEmpty() && "0" != child.relationships.childNextStepsMeta.countOfAvailable) {
            list.add(BottomSheetDialogItem.view)
        }
        // Add is always offered; view and pending appear only when their counts are non-empty and
        // not "0".
        list.add(BottomSheetDialogItem.add)
        if (!child.relationships.childNextStepsMeta.countOfPending.isNullOrEmpty() && "0" != child.relationships.childNextStepsMeta.countOfPending) {
            list.add(BottomSheetDialogItem.pendingNextStep)
        }
        // Passing this, the child and cardInfo lets the sheet report the picked item back through
        // onItemClicked.
        BottomSheetFragment.newInstance(list, this, child, cardInfo).show(childFragmentManager, "BottomDialogFragment")
    }

    override fun onItemClicked(id: Int, data: NextStepsChild?, cardInfo: CardInfo?, position: Int) {
        if (data != null) {
            // Menu items are identified by their icon drawable ids; any other id is ignored.
            when (id) {
                R.drawable.ic_add_btn -> { onAddClicked(data) }
                R.drawable.ic_magnifier -> { onViewClicked(data) }
                R.drawable.ic_time_pause -> { onPendingClicked(data) }
            }
        }
    }

    override fun getToolbarTitleRes() = R.string.ns_step_view_ns_title

    private fun onViewClicked(child: NextStepsChild) {
        startActivityForResult(Intent(requireActivity(), NextStepsParentViewActivity::class.java)
            .putExtra("progress_childId", child.id), 1300)
    }

    private fun onAddClicked(child: NextStepsChild) {
        startActivityForResult(Intent(requireActivity(), NextStepsParentAddActivity::class.java)
            .putExtra("nextStepsChild", child as Serializable), 1300)
    }

    private fun onPendingClicked(child: NextStepsChild) {
        startActivityForResult(Intent(requireActivity(), NextStepsParentAddActivity::class.java)
            .putExtra("nextStepsChild", child as Serializable)
            .putExtra("isEdit", true), 1300)
    }

    /**
     * Swipe buttons map straight to view, add and pending without the count checks used by the
     * card button and menu.
     */
    override fun onSwipeBtn1Clicked(child: NextStepsChild, cardInfo: CardInfo?, itemPosition: Int) {
        onViewClicked(child)
    }

    override fun onSwipeBtn2Clicked(child: NextStepsChild, cardInfo: CardInfo?, itemPosition: Int) {
        onAddClicked(child)
    }

    override fun onSwipeBtn3Clicked(child: NextStepsChild, cardInfo: CardInfo?, itemPosition: Int) {
        onPendingClicked(child)
    }
}
