/*
 * Shows a parent's private-message overview as a list of expandable cards, one per message uid.
 * The presenter fetches the data when the fragment starts, when a "pm_dialog_new" local broadcast
 * arrives and when the user confirms a network-connection alert. Each fetch ends in onComplete,
 * which parses the "data" object with Gson and rebuilds the adapter from the grouped items.
 * Tapping a card, or its bottom-sheet "view" entry, opens PmParentDetailsActivity, and the
 * floating button opens PrivateMsgAddActivity; both receive the isParent flag as the "parent"
 * extra.
 */
package link.parent_side.communicate.pm

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import link.admin_side.parent.private_msg.PrivateMsgContract
import link.admin_side.parent.private_msg.add.PrivateMsgAddActivity
import link.admin_side.parent.private_msg.models.PrivateMsgHead
import link.babysdays.R
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.ui.activity.AlertType
import link.general.ui.activity.BaseOverviewFragment
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.DialogItemClickListener

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

import org.json.JSONException
import org.json.JSONObject

class PmParentOverviewFragment : BaseOverviewFragment(), PrivateMsgContract, DialogItemClickListener<PmParentModel.PmParentItem> {

    private var isParent: Boolean = false
    /**
     * Holds the last parsed response. If a later response throws JSONException, the earlier model
     * stays here and the list is rebuilt from it.
     */
    private var pmParentModel: PmParentModel? = null

    /**
     * Moxy calls this to build the presenter, with the host activity and this fragment as its
     * view.
     */
    @ProvidePresenter
    fun providePresenter(): PmParentPresenter {
        return PmParentPresenter(requireActivity(), this)
    }

    @InjectPresenter
    lateinit var pmParentPresenter: PmParentPresenter

    override fun getToolbarTitleRes(): Int {
        return R.string.ps_privateMessage_overview_toolbar
    }

    override fun getHeader(): PrivateMsgHead {
        // Reads the "isParent" argument directly rather than the field, and defaults to false when
        // there are no arguments.
        return PrivateMsgHead(this, arguments?.getBoolean("isParent") ?: false)
    }

    override fun getInitialData() {
        isParent = arguments?.getBoolean("isParent") ?: false
    }

    /**
     * The intent's contents are ignored: any broadcast with this action reloads the whole
     * overview.
     */
    override fun initBroadcastReceiver() {
        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                pmParentPresenter.getPrivateMsgOverview()
            }
        }

        localBroadcastManager.registerReceiver(broadcastReceiver, IntentFilter("pm_dialog_new"))
    }

    override fun initData() {
        pmParentPresenter.getPrivateMsgOverview()
    }

    override fun isFloatingButtonVisible(): Boolean = true

    override fun onFooterButtonClick() {
        val i = Intent(requireActivity(), PrivateMsgAddActivity::class.java)
        i.putExtra("parent", isParent)
        startActivity(i)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters only when a receiver was created, so teardown does not fail if none was set.
        broadcastReceiver?.let {
            localBroadcastManager.unregisterReceiver(broadcastReceiver)
        }
    }

    /**
     * Also reached through onItemClicked, so a card tap and the bottom-sheet entry open the same
     * details screen.
     */
    private val onViewClicked = { pmParentItem: PmParentModel.PmParentItem, cardInfo: CardInfo ->
        val intent = Intent(activity, PmParentDetailsActivity::class.java)
        intent.putExtra("cardInfo", cardInfo)
        intent.putExtra("messageUID", pmParentItem.uid)
        intent.putExtra("parent", isParent)
        startActivity(intent)
    }

    /**
     * The sheet offers only the view entry. Its selection returns to this fragment through
     * onItemClicked.
     */
    private val onMenuClicked = { pmParentItem: PmParentModel.PmParentItem, cardInfo: CardInfo ->
        val dialogList = ArrayList<BottomSheetDialogItem>()
        dialogList.add(BottomSheetDialogItem.view)
        BottomSheetFragment.newInstance(
            dialogList,
            this,
            pmParentItem,
            cardInfo
        ).show(childFragmentManager, "BottomDialogFragment")
    }

    override fun onComplete(response: String) {
        try {
            val jsonObject = JSONObject(response)
            val itemJsonObject = jsonObject.getJSONObject("data")
            pmParentModel = gson.fromJson<PmParentModel>(itemJsonObject.toString(), PmParentModel::class.java)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // A missing result leaves the current list unchanged.
        if (pmParentModel != null && pmParentModel!!.result != null) {
            updateAdapter(createFlexibleList(pmParentModel!!.result))
        }
    }

    private fun createFlexibleList(result: List<PmParentModel.PmParentItem>?): MutableList<AbstractFlexibleItem<*>> {
        val itemList = ArrayList<AbstractFlexibleItem<*>>()

        // A null or empty result gives an empty list.
        if (result.isNullOrEmpty())
            return itemList

        // LinkedHashMap keeps the order in which each uid is first seen. For uids A, B, A the
        // groups are A:[a1, a2] and B:[b1], which get indices 0 and 1.
        val uidListPair: MutableMap<String, MutableList<PmParentModel.PmParentItem>> = LinkedHashMap()
        for (i in 0 until result.size) {
            val msg = result[i]
            if (uidListPair.containsKey(msg.uid)) {
                uidListPair[msg.uid]?.add(msg)
            } else {
                uidListPair[msg.uid] = arrayListOf(msg)
            }
        }

        for ((i, uidList) in uidListPair.values.withIndex()) {
            // The first message of each group supplies the card's name and image.
            val parentItem = uidList[0]

            val expandableItem = PmParentExpandableOverviewItem(
                "PmParentExpandableOverviewItem $i",
                parentItem,
                uidList,
                requireActivity(),
                onViewClicked,
                onMenuClicked
            ).apply {
                // The id depends only on the group's position, so it shifts when the order of uids
                // changes.
                id = "PmParentExpandableOverviewItem $i"
                title = "${parentItem.first_name} ${parentItem.last_name}"
                sImgRoom = parentItem.image
            }

            itemList.add(expandableItem)
        }

        return itemList
    }

    override fun onAlertDialogBtnPositiveClick(alertType: AlertType) {
        super.onAlertDialogBtnPositiveClick(alertType)
        if (alertType === AlertType.NETWORK_CONNECTION) {
            pmParentPresenter.getPrivateMsgOverview()
        }
    }

    override fun onRemove(id: String, position: Int) {
        // Refreshes the list header, when present, before the row at position is removed.
        getListHeader()?.let {
            flexibleAdapter.updateItem(it)
        }
        flexibleAdapter.removeItem(position)
    }

    override fun onItemClicked(id: Int, item: PmParentModel.PmParentItem?, cardInfo: CardInfo?, position: Int) {
        // Both arguments are asserted non-null, so a null item or cardInfo throws here.
        onViewClicked.invoke(item!!, cardInfo!!)
    }

    override fun isSearchEnabled() = true
}
