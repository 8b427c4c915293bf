/*
 * Shows the parent's departed children as a sorted card list and opens a child's details from its
 * card. Loading goes through the Moxy presenter: initData and every local broadcast on the
 * departed-child-changed action call loadWaitingChildrenList. The result comes back into
 * showLeavingChildrenList and is turned into adapter items. The presenter may also call
 * showDialogRegisterAccept, which pushes the parent toward the register signature screen. Card
 * buttons, the first swipe button and the bottom sheet all end in onViewClicked, which starts the
 * details activity with the card's id.
 */
package link.parent_side.children.departed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.appcompat.app.AlertDialog

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import link.admin_side.children.leaving.overview.models.LeavingChildrenItems
import link.babysdays.R
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.ui.activity.BaseOverviewFragment
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.parent_side.children.departed.model.ChildrenParentDepartedItem
import link.parent_side.children.departed.model.ChildrenParentDepartedOverviewHead
import link.parent_side.register.RegisterClockParentActivity

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class ChildrenParentDepartedOverviewFragment : BaseOverviewFragment(), ChildrenParentDepartedOverviewView, SwipeCardButtonsListener<String>, DialogItemClickListener<String> {

    override fun getHeader(): ChildrenParentDepartedOverviewHead {
        return ChildrenParentDepartedOverviewHead()
    }

    /**
     * Filled by the generated PresentersBinder from providePresenter; because it is lateinit,
     * reading it before Moxy binds it throws.
     */
    @InjectPresenter
    lateinit var presenter: ChildrenParentDepartedOverviewPresenter


    override fun getToolbarTitleRes(): Int {
        return R.string.ps_children_leaving_overview_toolbar
    }

    /**
     * The receiver reloads the whole list on each broadcast. It is kept in broadcastReceiver so
     * onDestroy can unregister it.
     */
    override fun initBroadcastReceiver() {
        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                presenter.loadWaitingChildrenList()
            }
        }
        localBroadcastManager.registerReceiver(broadcastReceiver!!, IntentFilter("babys_departed_child_changed"))
    }

    @ProvidePresenter
    fun providePresenter(): ChildrenParentDepartedOverviewPresenter {
        // Passes the application context rather than the activity, since a Moxy presenter can
        // outlive the fragment; activity!! throws if the fragment is not attached.
        return ChildrenParentDepartedOverviewPresenter(activity!!.applicationContext)
    }

    override fun initData() {
        presenter.loadWaitingChildrenList()
    }

    override fun showLeavingChildrenList(departedChildItem: LeavingChildrenItems.DepartedChildItem?) {
        val allItems = createFlexibleList(departedChildItem)
        updateAdapter(allItems)
    }

    /**
     * Builds one item per departedParent entry and gives each its position in the server list as
     * an id string before sorting by first_name. For example, entries [Zoe, Adam] get ids "0" and
     * "1" and are shown as Adam ("1"), Zoe ("0"). A null item or a null departedParent yields an
     * empty list, which is still passed to updateAdapter.
     */
    private fun createFlexibleList(departedChildItem: LeavingChildrenItems.DepartedChildItem?): List<AbstractFlexibleItem<*>> {
        val allItems: MutableList<AbstractFlexibleItem<*>> = ArrayList()

        val items: MutableList<ChildrenParentDepartedItem> = ArrayList()
        if (departedChildItem != null && departedChildItem.departedParent != null) {
            departedChildItem.departedParent!!.forEachIndexed() { idx, item ->
                items.add(ChildrenParentDepartedItem(idx.toString(), item, this))
            }
        }
        allItems += items.sortedBy { it -> it.departedChildModel.first_name }

        return allItems
    }

    /**
     * The back button and an outside touch are both disabled, so the dialog closes only through
     * sign, which opens RegisterClockParentActivity, or cancel.
     */
    override fun showDialogRegisterAccept() {
        val builder: AlertDialog.Builder = AlertDialog.Builder(activity!!)
        builder.setCancelable(false).setPositiveButton(getString(R.string.application_alert_sign)) { dialog, id ->
            startActivity(Intent(activity, RegisterClockParentActivity::class.java))
        }.setNegativeButton(getString(R.string.application_alert_action_cancel)) { dialog, id ->
            dialog?.dismiss()
        }

        val alert = builder.create()
        alert.setTitle(getString(R.string.application_alert_warning))
        alert.setMessage(getString(R.string.ps_menu_register_alert_forceSignature))
        alert.setCanceledOnTouchOutside(false)
        alert.show()
    }

    /**
     * broadcastReceiver is null only if initBroadcastReceiver never ran.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (broadcastReceiver != null)
            localBroadcastManager.unregisterReceiver(broadcastReceiver!!)
    }

    override fun onLACButton1Clicked(id: String, cardInfo: CardInfo?, itemPosition: Int) {
        notifyVisibleItems()
        onViewClicked(id)
    }

    override fun onSwipeBtn1Clicked(item: String, cardInfo: CardInfo?, itemPosition: Int) {
        onViewClicked(item)
    }

    override fun onSwipeBtn2Clicked(item: String, cardInfo: CardInfo?, itemPosition: Int) {
    }

    override fun onSwipeBtnDelClicked(item: String, cardInfo: CardInfo?, itemPosition: Int) {
    }

    /**
     * Offers a bottom sheet with only the view entry; the card's id and cardInfo travel with it
     * and come back through onItemClicked.
     */
    override fun onLACMenuClicked(item: String, cardInfo: CardInfo?, itemPosition: Int) {
        notifyVisibleItems()
        val dialogItems: ArrayList<BottomSheetDialogItem> = ArrayList()
        dialogItems.add(BottomSheetDialogItem.view)

        val bottomDialog: BottomSheetFragment<String> = BottomSheetFragment.newInstance(dialogItems, this, item, cardInfo)
        bottomDialog.show(childFragmentManager, "BottomDialogFragment")

    }

    /**
     * Only the magnifier icon id is acted on and any other id is ignored; item!! throws if the
     * sheet hands back a null item.
     */
    override fun onItemClicked(id: Int, item: String?, cardInfo: CardInfo?, position: Int) {
        when (id) {
            R.drawable.ic_magnifier -> {
                onViewClicked(item!!)
            }

        }
    }

    /**
     * The details screen receives the card id in the "leavingId" extra.
     */
    fun onViewClicked(item: String) {
        val i = Intent(activity, ChildrenParentDepartedViewActivity::class.java)
        i.putExtra("leavingId", item)
        startActivity(i)
    }
}
