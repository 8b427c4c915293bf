/*
 * Lists the collectors authorised for one selected child and lets the parent open any collector's
 * details. getInitialData may take a child id from the arguments, and initData asks the presenter
 * to load data. The presenter answers through showAuthorizedPersons, which picks the child,
 * refreshes the header and rebuilds the list. A broadcast from the child selector switches the
 * child and reloads. Card buttons, swipe buttons and the bottom-sheet entry all lead to the same
 * details screen, and an OK result from it triggers another reload.
 */
package link.parent_side.children.auth

import android.app.Activity.RESULT_OK
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import java.io.Serializable
import link.admin_side.children.data.Child
import link.admin_side.parent.auth.data.AuthChildrenItems
import link.admin_side.parent.auth.data.AuthChildrenItems.AuthChildrenItem
import link.admin_side.parent.auth.data.AuthChildrenItems.AuthChildrenItem.AuthChild
import link.babysdays.R
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.selectors.children.ChildrenSelectActivity
import link.general.ui.activity.BaseOverviewFragment
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.parent_side.children.auth.model.ParentAuthChildrenOverviewSubItem
import link.parent_side.children.auth.model.ParentAuthDetailsHeader
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class ParentAuthChildrenOverviewFragment : BaseOverviewFragment(), ParentAuthChildrenOverviewView,
    SwipeCardButtonsListener<AuthChildrenItems.AuthChildrenItem.AuthChild.AuthChildInner>,
    DialogItemClickListener<AuthChildrenItems.AuthChildrenItem.AuthChild.AuthChildInner> {

    /**
     * Moxy assigns this through the generated presenter binder, using the presenter returned by
     * providePresenter.
     */
    @InjectPresenter
    lateinit var parentAuthChildrenOverviewPresenter: ParentAuthChildrenOverviewPresenter

    @ProvidePresenter
    fun providePresenter(): ParentAuthChildrenOverviewPresenter {
        return ParentAuthChildrenOverviewPresenter(requireActivity())
    }

    override fun getToolbarTitleRes(): Int {
        return R.string.ps_children_authorised_overview_toolbar
    }

    /**
     * childId comes from the arguments, a selector broadcast, or the fallback in
     * showAuthorizedPersons. authChild is the child whose collectors are listed and sent to the
     * details screen.
     */
    private var childId: Long? = null
    private var authChild: AuthChild? = null
    override fun getHeader(): ParentAuthDetailsHeader? {
        return ParentAuthDetailsHeader(this)
    }

    override fun initBroadcastReceiver() {
        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // The nullable cast leaves child null when the extra is missing.
                val child = intent.getSerializableExtra("child") as Child?
                // Reload only when a different child has been chosen
                if (child != null && (childId == null) or (child!!.id != childId)) {
                    childId = child!!.id
                    initData()
                }
            }
        }
        // The receiver listens only on the local broadcast manager, for the selector's
        // PARENT_CHILD_CHOSEN action.
        localBroadcastManager.registerReceiver(
            broadcastReceiver,
            IntentFilter(ChildrenSelectActivity.PARENT_CHILD_CHOSEN)
        )
    }

    override fun getInitialData() {
        val arguments = arguments
        // Without the key, childId stays null and the youngest-child fallback decides the
        // selection.
        if (arguments != null && arguments.containsKey("childId")) {
            childId = arguments.getLong("childId")
        }
    }

    override fun initData() {
        parentAuthChildrenOverviewPresenter.getParentAuthOverview()
    }

    override fun showAuthorizedPersons(data: List<AuthChildrenItem>?) {
        if (data != null) {
            // Children from every item are merged into one list. The `!!` throws if any item has
            // null children.
            val list = data.flatMap { it.children!! }
            if (list.isNotEmpty()) {
                if (childId != null) {
                    // If childId matches no child, authChild becomes null here and the fallback
                    // below runs.
                    authChild = list.firstOrNull() { it.id == childId }
                }
                // Fall back to the youngest child
                if (authChild == null) {
                    // The ascending sort puts the smallest ageConvertedFromBirth first: with
                    // values 3 and 7, the child with 3 is chosen. Pinning childId keeps later
                    // reloads on that same child.
                    authChild = list.sortedBy { it.ageConvertedFromBirth }
                        .get(0)
                    childId = authChild!!.id
                }
                // The header is refreshed only if the base fragment has created one.
                val header = listHeader as ParentAuthDetailsHeader?
                if (header != null) {
                    header.child = authChild
                    flexibleAdapter.updateItem(header)
                }
            }
        }
        // The list is rebuilt even when data is null or empty. In that case it reflects whatever
        // authChild was already set.
        updateAdapter(createFlexibleList())
    }

    private fun createFlexibleList(): List<AbstractFlexibleItem<*>?> {
        val items = ArrayList<AbstractFlexibleItem<*>?>()
        if (authChild != null && authChild!!.collectors != null) {
            // The collectors are sorted in place, so authChild keeps this first_name order when it
            // is later passed to the details screen.
            val mutableCollectors = authChild!!.collectors!!
            if (mutableCollectors.size > 1) {
                mutableCollectors.sortBy { it.first_name }
            }
            for (inx in mutableCollectors.indices) {
                // The index in the id keeps each item distinct, and the fragment receives the card
                // and swipe callbacks.
                val item = ParentAuthChildrenOverviewSubItem(
                    "ParentAuthChildrenOverviewSubItem_$inx",
                    mutableCollectors[inx],
                    this
                )
                items.add(item)
            }
        }
        return items
    }

    override fun onLACButton1Clicked(
        childInner: AuthChild.AuthChildInner,
        cardInfo: CardInfo?,
        itemPosition: Int
    ) {
        notifyVisibleItems()
        onViewClicked(childInner)
    }

    override fun onLACMenuClicked(
        childInner: AuthChild.AuthChildInner,
        cardInfo: CardInfo?,
        itemPosition: Int
    ) {
        notifyVisibleItems()
        val items = ArrayList<BottomSheetDialogItem>()
        // The sheet offers only a View entry. onItemClicked ignores the id, so this entry opens
        // the details screen.
        items.add(BottomSheetDialogItem(R.drawable.ic_magnifier, R.string.btn_view))
        BottomSheetFragment.newInstance(items, this, childInner, cardInfo)
            .show(childFragmentManager, "BottomDialogFragment")
    }

    override fun onItemClicked(
        id: Int,
        childInner: AuthChild.AuthChildInner?,
        cardInfo: CardInfo?,
        position: Int
    ) {
        if (childInner != null) {
            onViewClicked(childInner)
        }
    }

    private fun onViewClicked(data: AuthChildrenItems.AuthChildrenItem.AuthChild.AuthChildInner) {
        val intent = Intent(requireActivity(), ParentAuthChildViewActivity::class.java)
        // The details screen gets both the tapped collector and the whole selected child.
        intent.putExtra("childAuth", data)
        intent.putExtra("childAuthGlobal", authChild)
        startActivityForResult(intent, ParentAuthChildViewActivity.AUTHORIZED_REQUEST_CODE)
    }

    override fun onSwipeBtn1Clicked(
        item: AuthChild.AuthChildInner,
        cardInfo: CardInfo?,
        itemPosition: Int
    ) {
        onViewClicked(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only an OK result for this request code reloads the list. Every other result is ignored.
        if (requestCode == ParentAuthChildViewActivity.AUTHORIZED_REQUEST_CODE && resultCode == RESULT_OK) {
            initData()
        }
    }
}
