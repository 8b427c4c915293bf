/*
 * Shows one parent's private message as a card list, loading the data through the Moxy-injected
 * presenter. onCreate reads the intent extras and calls initUI, which registers a local broadcast
 * receiver, builds the header from the CardInfo extra and sets up the adapter. Only then does it
 * ask the presenter for the overview. The result comes back in onComplete, which parses the JSON,
 * keeps only the entry matching messageUID and refreshes both the list and the header. Tapping a
 * card, its swipe button or the "view" entry of the bottom sheet all end up in onViewClicked,
 * which opens PmParentViewActivity.
 */
package link.parent_side.communicate.pm

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.gson.GsonBuilder

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import java.io.Serializable

import link.admin_side.parent.private_msg.PrivateMsgContract
import link.babysdays.R
import link.general.LogApp
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.ui.activity.AlertType
import link.general.ui.activity.BaseOverviewActivity
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.adapter.BaseFlexibleAdapter
import link.general.ui.view.BaseCardHead

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

import org.json.JSONObject

class PmParentDetailsActivity : BaseOverviewActivity(), PrivateMsgContract, DialogItemClickListener<PmParentModel.PmParentItem> {
    /**
     * Holds the last parsed response and is replaced on every onComplete.
     */
    private var pmParentModel: PmParentModel? = null
    /**
     * Assigned by the generated presenters binder, which builds the presenter with
     * providePresenter.
     */
    @InjectPresenter
    lateinit var  pmParentPresenter: PmParentPresenter
    private var isParent = false
    /**
     * Stays null when the extra is absent, and createFlexibleList then returns an empty list.
     */
    private var messageUID: String? = null
    /**
     * Kept so that onDestroy unregisters the same receiver that initUI registered.
     */
    private var broadcastManager: LocalBroadcastManager? = null
    // Reloads the overview when a new message is announced
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            pmParentPresenter.getPrivateMsgOverview()
        }
    }
    /**
     * Passes this activity for both constructor arguments of the presenter.
     */
    @ProvidePresenter
    fun providePresenter(): PmParentPresenter {
        return PmParentPresenter(this, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTextToActionBar(getString(R.string.ps_privateMessage_overview_toolbar))
        isParent = intent.getBooleanExtra("isParent", false)
        if (intent.hasExtra(EXTRAS_KEY_MESSAGE_UID)) messageUID = intent.getStringExtra(EXTRAS_KEY_MESSAGE_UID)
        // Runs before the fetch so the adapter and header already exist when onComplete arrives.
        initUI()
        pmParentPresenter!!.getPrivateMsgOverview()
    }

    fun initUI() {
        broadcastManager = LocalBroadcastManager.getInstance(this)
        broadcastManager!!.registerReceiver(receiver, IntentFilter("pm_dialog_new"))
        // Requires a CardInfo extra under "cardInfo", because the non-null cast throws if it is
        // missing.
        val cardInfo = intent.getSerializableExtra("cardInfo") as CardInfo
        setListHeader(BaseCardHead(this, cardInfo, R.string.communicate_pm_overview_body, R.string.privateMessage_overview_no_records))
        initAdapter()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initUI, so no further "pm_dialog_new" broadcasts reach
        // this activity.
        broadcastManager!!.unregisterReceiver(receiver)
    }

    override fun onComplete(response: String) {
        LogApp.debug("SwipePm", "onComplete ")
        // Expects an object with a "data" key, and a JSONException on malformed input is not
        // caught here.
        val jsonObject = JSONObject(response)
        pmParentModel = PmParentDetailsActivity.gson.fromJson(jsonObject.getJSONObject("data").toString(), PmParentModel::class.java)
        if (pmParentModel != null) {
            // When result is null the adapter keeps its previous items.
            if (pmParentModel!!.result != null) {
                updateAdapter(createFlexibleList(pmParentModel!!.result))
            }
        }
        val header = listHeader
        // The header is rebound even when nothing was parsed, so its body or no-records text
        // follows the current list.
        if (header != null) (flexibleAdapter as BaseFlexibleAdapter).updateItem(header)
    }

    override fun onAlertDialogBtnPositiveClick(alertType: AlertType?) {
        super.onAlertDialogBtnPositiveClick(alertType)
        // Only the network-connection alert triggers a retry of the fetch.
        if (alertType == AlertType.NETWORK_CONNECTION) {
            pmParentPresenter!!.getPrivateMsgOverview()
        }
    }

    /**
     * The id is ignored and the item is removed by adapter position after the header is refreshed.
     */
    override fun onRemove(id: String, position: Int) {
        val header = listHeader
        if (header != null) (flexibleAdapter as BaseFlexibleAdapter).updateItem(header)
        flexibleAdapter!!.removeItem(position)
    }

    override fun isSearchEnabled(): Boolean {
        return true
    }

    // Only the message matching messageUID is shown
    private fun createFlexibleList(models: List<PmParentModel.PmParentItem>?): List<AbstractFlexibleItem<*>> {
        val items: MutableList<AbstractFlexibleItem<*>> = ArrayList()
        if (messageUID != null && models != null && models.isNotEmpty()) {
            for ((i, model) in models.withIndex()) {
                if (TextUtils.equals(model.uid, messageUID)) {
                    // The id uses the index in the full list, so a match at index 3 gets
                    // "pmParentOverviewItem_3".
                    val item = PmParentOverviewItem("pmParentOverviewItem_$i", this, model, onViewClicked, onMenuClicked)
                    items.add(item)
                }
            }
        }
        return items
    }

    /**
     * The cast requires PmParentItem to be Serializable, and the item is sent under the
     * "itemParent" extra.
     */
    private val onViewClicked = { pmParentItem: PmParentModel.PmParentItem ->
        val intent = Intent(this, PmParentViewActivity::class.java)
        intent.putExtra("itemParent", pmParentItem as Serializable)
        startActivity(intent)
    }
    /**
     * The sheet offers only the view option, and the pick comes back through this activity's
     * onItemClicked.
     */
    private val onMenuClicked = { pmParentItem: PmParentModel.PmParentItem, cardInfo: CardInfo ->
        val items: ArrayList<BottomSheetDialogItem> = ArrayList()
        items.add(BottomSheetDialogItem.view)
        BottomSheetFragment.newInstance(items, this, pmParentItem, cardInfo).show(supportFragmentManager, "BottomDialogFragment")
    }

    override fun onItemClicked(id: Int, item: PmParentModel.PmParentItem?, cardInfo: CardInfo?, position: Int) {
        // Every pick is treated as "view" because that is the only option the sheet is given, so
        // the id is ignored.
        onViewClicked(item!!)
    }

    companion object {
        /**
         * One Gson instance is shared by all instances of this activity.
         */
        private val gson = GsonBuilder().create()
        const val EXTRAS_KEY_MESSAGE_UID = "messageUID"
    }
}
