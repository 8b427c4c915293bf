/*
 * Shows one child's pending parent observations as expandable cards that an admin can edit, delete
 * and save. onCreate finds the child id from a push extra or the "prCh" extra and asks the
 * presenter for data. onGotObservations stores the result in fleObservation and builds one card
 * per observation, each with an info sub-item and its AOL sub-items. The pickers edit each card's
 * ProgressModelItem in place: type through a bottom sheet, date through the "change_date_notify"
 * broadcast, and AOLs through AOLSelectActivity, with the last two matched to a card by its header
 * id. The footer button validates, converts and saves through the presenter, and onPendingSaved
 * then closes the screen.
 */
package link.admin_side.progress.progress_new.parents_pending

import android.app.Activity
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import java.io.Serializable

import link.admin_side.progress.outcomes_new.ui.AOLInteractItemModel
import link.admin_side.progress.outcomes_new.ui.AOLSelectActivity
import link.admin_side.progress.progress_new.parents_pending.models.PendingParentsObservationsAolItem
import link.admin_side.progress.progress_new.pending_parents.models.PendingParentsObservationsExpandable
import link.admin_side.progress.progress_new.pending_parents.models.PendingParentsObservationsHeader
import link.admin_side.progress.progress_new.pending_parents.models.PendingParentsObservationsInfoItem
import link.babysdays.R
import link.general.TotalApp
import link.general.models.BaseChild
import link.general.models.BaseRoom
import link.general.models.BaseRoomResponse
import link.general.models.BottomMenuItem
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.models.MenuOption
import link.general.push.PushModel
import link.general.ui.TextInputField
import link.general.ui.activity.BaseOverviewActivity
import link.general.ui.activity.BottomHelpersFragment
import link.general.ui.activity.BottomMenuHeaderedFragment
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.adapter.BaseSaveFooter
import link.general.ui.interfaces.CardButtonsListener
import link.general.ui.interfaces.IHelpersSelector
import link.general.ui.interfaces.ISorted
import link.general.utils.DateTimeFormatter
import link.general.utils.DateUtils
import link.general.utils.ImageUtils
import link.parent_side.observe_new.add.ParentObservationModel

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

import org.json.JSONArray
import org.json.JSONException

class PendingParentsObservationsActivity : BaseOverviewActivity(), PendingParentsObservationsContract, CardButtonsListener<ParentObservationModel.ProgressModelItem>, DialogItemClickListener<ParentObservationModel.ProgressModelItem> {

    @InjectPresenter
    lateinit var presenterByParents: PendingParentsObservationsPresenter

    @ProvidePresenter
    fun providePresenter(): PendingParentsObservationsPresenter {
        return PendingParentsObservationsPresenter(applicationContext)
    }

    /**
     * Child id passed to the presenter; stays 0 when neither the push option nor the "prCh" extra
     * supplies one.
     */
    private var id: Long = 0
    /**
     * Labels offered by the type picker, filled in onCreate before any card can open the picker.
     */
    private var observations: ArrayList<String>? = null
    /**
     * Card whose menu was opened last; onMenuItemClicked, delete and onPendingDeleted all act on
     * this card.
     */
    private var lastSpoiler: ISorted? = null

    private var progressChild: BaseChild<BaseRoomResponse<BaseRoom>>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Leaves early when the activity is already finishing, so no receiver is registered and no
        // load starts.
        if (isFinishing)
            return

        setTextToActionBar(getString(R.string.progress_par_pend_title))
        // Registered here and unregistered in onDestroy; receiverDate updates a card's date while
        // the screen lives.
        localBroadcastManager.registerReceiver(receiverDate, IntentFilter("change_date_notify"))

        observations = arrayListOf(getString(R.string.progress_obs), getString(R.string.progress_note), getString(R.string.progress_wow))

        // A push launch takes priority: its notification is cancelled by messageId and the child
        // id comes from option.childId.
        pushModel = intent?.getSerializableExtra("babysPushOption") as PushModel?
        if (pushModel != null) {
            val manager = this.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.cancel(pushModel!!.messageId.toInt())
            id = pushModel?.option?.childId?.toLong() ?: 0
        } else {
            // Without a push, the child object comes from the "prCh" extra and its id is used.
            progressChild = intent?.getSerializableExtra("prCh") as BaseChild<BaseRoomResponse<BaseRoom>>?
            id = progressChild?.id ?: 0
        }
        // Header and footer must exist before the presenter result arrives, because
        // onGotObservations updates the header.
        initUI()
        presenterByParents.getObservations(id)
    }

    fun initUI() {
        // The header starts with no child; onGotObservations sets the child once the model is
        // loaded.
        listHeader = PendingParentsObservationsHeader(null)
        listFooter = BaseSaveFooter(getString(R.string.btn_save), this)
        initAdapter()
    }

    override fun onPendingSaved() {
        // Tells other screens through a local broadcast that progress data changed, then closes.
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("progress_changed"))
        finish()
    }

    override fun onGotObservations(observationsModel: ParentObservationModel?) {
        observationsModel?.let {
            try {
                // The whole model is replaced, and createFlexibleList later reads observations and
                // users from it.
                fleObservation = it
                progressChild = it.child
                // The existing header is updated in place rather than recreated, so the adapter
                // only redraws it.
                listHeader?.let {
                    (it as PendingParentsObservationsHeader).setChild(progressChild)
                    flexibleAdapter.updateItem(it)
                }

            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        // Rebuilt even when the model is null; the list then comes from the previous
        // fleObservation, which starts empty.
        updateAdapter(createFlexibleList())
        flexibleAdapter?.expandAll()
    }

    /**
     * Starts with an empty list so createFlexibleList can run before any data has loaded.
     */
    private var fleObservation = ParentObservationModel().apply {
        listObservations = mutableListOf()
    }

    private fun createFlexibleList(): List<PendingParentsObservationsExpandable> {
        val result = mutableListOf<PendingParentsObservationsExpandable>()

        if (!fleObservation.listObservations.isNullOrEmpty()) {
            var i = 0
            for (observation in fleObservation.listObservations) {
                // A name is filled only when it is blank. With exactly one user, that user's name
                // is used whatever userId says. With several users, the name is matched by userId
                // and becomes null when none match. For example, users A(id 5) and B(id 7) with
                // userId 7 give B's name.
                if (observation.userName.isNullOrBlank()) {
                    if (!fleObservation.users.isNullOrEmpty()) {
                        if (fleObservation.users.size != 1) {
                            fleObservation.users.firstOrNull { it.id == observation.userId }.also {
                                observation.userName = it?.fullName
                            }
                        } else {
                            observation.userName = fleObservation.users[0].fullName
                        }
                    }
                }
                // i is the zero-based position; it makes each card's id unique and gives its title
                // number i+1.
                result.add(createObservationElement(observation, i))
                ++i
            }
        }

        return result
    }

    private fun createObservationElement(observation: ParentObservationModel.ProgressModelItem, i: Int): PendingParentsObservationsExpandable {
        val parent = createPendingObservationsExpandable(observation, i)
        // The info item is always the first sub-item; onActivityResult keeps subItems[0] as the
        // info item when it rebuilds the AOL items.
        parent.addSubItem(PendingParentsObservationsInfoItem(parent, datePickerListener, typePickerListener))
        // With no AOLs, one empty AOL slot with index 1 is added so the user can still open the
        // AOL picker.
        if (observation.eyos.isNullOrEmpty()) {
            parent.addSubItem(createAOLItem(parent, 1, null))
        } else {
            for ((i, item) in observation.eyos.withIndex()) {
                parent.addSubItem(createAOLItem(parent, i + 1, item))
            }
        }

        return parent
    }

    private fun createPendingObservationsExpandable(item: ParentObservationModel.ProgressModelItem, i: Int): PendingParentsObservationsExpandable {
        // The icon depends only on the region check.
        val iconRes: Int = if (TotalApp.isRegionScottish()) R.drawable.ic_wellbeing else R.drawable.ic_observation
        // The id "PendingParentsObservationsExpandable_$i" is what the AOL and date results are
        // matched against. For example, the third observation gets id suffix _2 and title number
        // 3.
        val expandable = PendingParentsObservationsExpandable("PendingParentsObservationsExpandable_$i", getString(R.string.progress_parent_observation_pending_title, i + 1), iconRes, item)
        expandable.setMenuListener(this)
        return expandable
    }

    private fun createAOLItem(header: PendingParentsObservationsExpandable, index: Int, item: AOLInteractItemModel?): PendingParentsObservationsAolItem {
        // Sub-item ids combine the card id with a 1-based AOL index, so they stay distinct across
        // cards.
        return PendingParentsObservationsAolItem(header.id + "/PendingParentsObservationsAolItem/" + index + "}", item, header, aolPickerListener)
    }

    /**
     * The header id is handed to the date dialog so the change can be matched back to its card;
     * receiverDate compares the "uuid" extra with card ids.
     */
    private val datePickerListener: (String, TextInputField) -> Unit = { headerId: String, datePicker: TextInputField ->
        DateUtils.showDateDialogFormat(
                this@PendingParentsObservationsActivity,
                datePicker.getEditField(),
                headerId
        )
    }

    /**
     * Relies on observations being set in onCreate. The chosen label is written straight into
     * item.type and shown in the field.
     */
    private val typePickerListener: (ParentObservationModel.ProgressModelItem, TextInputField) -> Unit = { item: ParentObservationModel.ProgressModelItem, typePicker: TextInputField ->
        BottomHelpersFragment.newInstance(
                observations!!,
                object : IHelpersSelector {
                    override fun onHelperSelected(serializable: Serializable, selectedPosition: Int, bundle: Bundle?) {
                        serializable as String
                        serializable.also {
                            item.type = it
                            typePicker.setText(it)
                        }
                    }
                },
                getString(R.string.progress_observe_type)
        )
                .show(supportFragmentManager, "BottomHelpersFragment")

    }

    /**
     * Sends the item, its current AOLs as "selectedItems", the card id as "uuid" and the child id.
     * onActivityResult reads the same keys back.
     */
    private val aolPickerListener: (ParentObservationModel.ProgressModelItem, String) -> Unit = { item: ParentObservationModel.ProgressModelItem, headerId: String ->
        val intent = Intent(this@PendingParentsObservationsActivity, AOLSelectActivity::class.java)
        intent.putExtra(ParentObservationModel.ProgressModelItem::class.java.simpleName, item as Serializable)
        if (!item.eyos.isNullOrEmpty()) {
            intent.putExtra("selectedItems", item.eyos as Serializable)
        }
        intent.putExtra("uuid", headerId)
        progressChild?.let { intent.putExtra("child", it.id) }
        startActivityForResult(intent, AOLSelectActivity.REQUEST_CODE)
    }

    /**
     * Remembers the card so that a later menu choice knows which card to act on; the menu offers
     * only the remove option.
     */
    override fun onShowSortingOptions(spoiler: ISorted) {
        lastSpoiler = spoiler
        val menuItems = ArrayList<BottomMenuItem>()
        menuItems.add(BottomMenuItem(MenuOption.signRemove.id, MenuOption.signRemove.iconRes, MenuOption.signRemove.stringRes, ImageUtils.getThemeColor(this, MenuOption.signRemove.tintColor)))

        BottomMenuHeaderedFragment.newInstance<BottomMenuItem>(menuItems, this, spoiler)
                .show(supportFragmentManager, "BottomMenuFragment")
    }

    override fun onMenuItemClicked(optionId: Int) {
        super.onMenuItemClicked(optionId)

        if (optionId == 12) {
            // Returns quietly when no card has been remembered.
            val expandable = lastSpoiler as PendingParentsObservationsExpandable? ?: return
            showDialogRemove(expandable.progressModelItem.id)
        }
    }

    override fun delete(idToDelete: String) {
        if (lastSpoiler != null)
            // The id string is parsed to Long; a non-numeric id throws NumberFormatException.
            presenterByParents.deleteObservations(listOf(idToDelete.toLong()))
    }

    override fun onPendingDeleted() {
        if (lastSpoiler != null) {
            val lastExpandable: PendingParentsObservationsExpandable = lastSpoiler as PendingParentsObservationsExpandable

            // The card is collapsed before it is removed, so its sub-items leave the adapter
            // first.
            val index: Int = flexibleAdapter.getGlobalPositionOf(lastExpandable)

            flexibleAdapter.collapse(index)
            flexibleAdapter.removeItem(index)

            // Only items with a real id, one that is not empty and not "0", are dropped from the
            // model list.
            if (lastExpandable.progressModelItem.id.isNullOrEmpty() || ("0" == lastExpandable.progressModelItem.id)) {
                // Nothing to remove
            } else {
                fleObservation.listObservations.remove(lastExpandable.progressModelItem)
            }
            // Titles are renumbered, but ids keep their original positions, so later id lookups
            // still match.
            updateExpandableItems()
        }
    }

    /**
     * Renumbers card titles 1-based in adapter order. For example, after the second of three cards
     * is removed, the old third card becomes number 2.
     */
    fun updateExpandableItems() {
        var i = 1
        for (item in flexibleAdapter.headerItems) {
            if (item is PendingParentsObservationsExpandable) {
                item.title = getString(R.string.progress_parent_observation_pending_title, i)
                flexibleAdapter.updateItem(item)
                i++
            }
        }
    }

    override fun isSearchEnabled(): Boolean {
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)

        // Only successful AOL selections that return data are handled.
        if (requestCode == AOLSelectActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK && intent != null) {
            val lastAOLs = intent.getSerializableExtra("selectedItems") as ArrayList<AOLInteractItemModel>?
            val headerId = intent.getStringExtra("uuid")

            val expandable = flexibleAdapter.headerItems.firstOrNull { (it is PendingParentsObservationsExpandable) && (it.id == headerId) } as PendingParentsObservationsExpandable?

            expandable?.let { header ->
                header.progressModelItem.eyos = lastAOLs
                val expandableIndex = flexibleAdapter.getGlobalPositionOf(header)
                // Collapses the card, keeps only the info item at index 0, then re-adds the
                // returned AOLs with 1-based indexes. An empty or null result leaves no AOL slot,
                // unlike the initial build.
                flexibleAdapter.collapse(expandableIndex)
                val info = header.subItems[0]
                header.subItems.clear()
                header.subItems.add(info)
                lastAOLs?.let {
                    it.forEachIndexed { i, item ->
                        header.subItems.add(createAOLItem(header, i + 1, item))
                    }
                }
            }

            // Refreshes the whole list, then re-expands the card so its new sub-items show.
            flexibleAdapter.notifyDataSetChanged()
            flexibleAdapter.expand(expandable)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (localBroadcastManager != null)
            localBroadcastManager.unregisterReceiver(receiverDate)
    }

    private val receiverDate = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val headerId = intent.getStringExtra("uuid")
            // Broadcasts without a card id are ignored.
            if (headerId.isNullOrEmpty()) return
            val expandable = flexibleAdapter.headerItems.firstOrNull { it is PendingParentsObservationsExpandable && it.id == headerId } as? PendingParentsObservationsExpandable
            if (expandable != null) {
                // Converts "dateString" with getFullDateWithZeroTZ into createdAt, then redraws
                // only that card.
                expandable.progressModelItem.createdAt = DateTimeFormatter.getFullDateWithZeroTZ(intent.getStringExtra("dateString"))
                flexibleAdapter.notifyItemChanged(flexibleAdapter.getGlobalPositionOf(expandable))
            }
        }
    }

    /**
     * Looks through the current items for the first card whose model equals item and asks for
     * confirmation. Confirming removes the card from the adapter only, with no presenter call. The
     * return stops at the first match.
     */
    private fun showDialogRemove(item: ParentObservationModel.ProgressModelItem?, position: Int) {
        flexibleAdapter.currentItems.forEach { flexibleItem ->
            if (flexibleItem !is PendingParentsObservationsExpandable || flexibleItem.progressModelItem != item) return@forEach

            val alert = AlertDialog.Builder(this)

            alert
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.progress_delete)) { dialog, _ ->
                        flexibleAdapter.removeItem(flexibleAdapter.getGlobalPositionOf(flexibleItem))
                        flexibleAdapter.notifyDataSetChanged()
                        dialog.dismiss()
                    }
                    .setNegativeButton(getString(R.string.progress_cancel)) { dialog, _ ->
                        dialog.dismiss()
                    }

            val dialog = alert.create()
            dialog.setTitle(getString(R.string.warning))
            dialog.setMessage(getString(R.string.remove_observe))
            dialog.setCanceledOnTouchOutside(false)
            dialog.show()
            return
        }
    }

    /**
     * Nothing happens on this button.
     */
    override fun onLACButton1Clicked(item: ParentObservationModel.ProgressModelItem, cardInfo: CardInfo?, itemPosition: Int) {
    }

    override fun onLACMenuClicked(item: ParentObservationModel.ProgressModelItem, cardInfo: CardInfo?, itemPosition: Int) {
        // The sheet offers only delete; the choice comes back through onItemClicked.
        val dialogItems = arrayListOf(BottomSheetDialogItem.delete)
        val dialog = BottomSheetFragment.newInstance(dialogItems, this, item, cardInfo)
        dialog.show(supportFragmentManager, "BottomDialogFragment")
    }

    override fun onItemClicked(id: Int, item: ParentObservationModel.ProgressModelItem?, cardInfo: CardInfo?, itemPosition: Int) {
        when (id) {
            // The delete choice is identified by its icon resource id.
            R.drawable.ic_delete -> showDialogRemove(item, itemPosition)
        }
    }

    override fun manageFooter() {
        listFooter?.let {
            // The save footer is shown only while the adapter has main items.
            if (flexibleAdapter.getMainItemCount() > 0) {
                flexibleAdapter.addScrollableFooter(it)
            } else {
                flexibleAdapter.removeScrollableFooter(it)
            }
        }
    }

    /**
     * After the text check passes, each card becomes a trimmed copy. anyAreEmpty becomes true when
     * some card has AOLs, and observationListEmpty when some card has none. If no card has AOLs,
     * the screen just closes without saving. If cards are mixed, the user must confirm first; if
     * every card has AOLs, it saves at once. For example, three cards with two having AOLs show
     * the dialog.
     */
    override fun onFooterButtonClick() {
        if (!areObservationsValid()) return
        val observations = JSONArray()
        var anyAreEmpty = false
        var observationListEmpty = false
        val dataToUpdate = mutableListOf<ParentObservationModel.ProgressModelItem>()

        flexibleAdapter.headerItems.forEach {
            // Assumes every header item is a card.
            val expandable = it as PendingParentsObservationsExpandable
            val updatedItemObservation = expandable.progressModelItem

            // A new item carries only the fields listed here, not the AOL models themselves.
            val progressModelItem: ParentObservationModel.ProgressModelItem = ParentObservationModel.ProgressModelItem()
            progressModelItem.apply {
                text = updatedItemObservation.text
                childId = updatedItemObservation.childId
                createdAt = updatedItemObservation.createdAt
                id = updatedItemObservation.id
                // Maps labels to API values: the elm_2 label gives "note", the elm_3 label gives
                // "wow", and anything else, including null, gives "observation".
                type = when (updatedItemObservation.type) {
                    getString(R.string.progress_pending_manage_observation_elm_2) -> "note"
                    getString(R.string.progress_pending_manage_observation_elm_3) -> "wow"
                    else -> "observation"
                }
                progressItemsPaths = ArrayList()
            }

            if (!updatedItemObservation.eyos.isNullOrEmpty()) {
                updatedItemObservation.eyos.forEach {
                    // Only the key of each AOL item's model is sent.
                    progressModelItem.progressItemsPaths.add(it.itemModel.key)
                }
                anyAreEmpty = true
            } else observationListEmpty = true
            dataToUpdate.add(progressModelItem)
        }

        if (anyAreEmpty) {
            if (observationListEmpty) {
                showDialogFill(dataToUpdate)
            } else {
                savePending(dataToUpdate)
            }
        } else finish()
    }

    /**
     * Every card needs non-empty text. The alert lists one line per failing card, using its title,
     * and false stops the save.
     */
    private fun areObservationsValid(): Boolean {
        var correct = true
        val message = StringBuilder(getString(R.string.warning_not_all_fields))
        flexibleAdapter.headerItems.forEach {
            val updatedItemObservation = it as PendingParentsObservationsExpandable

            if (updatedItemObservation.progressModelItem.text.isNullOrEmpty()) {
                correct = false
                message.append("\n").append(updatedItemObservation.title).append(": ").append(getString(R.string.progress_pending_manage_obs_empty))
            }
        }

        if (!correct) showAlertDialog(message.toString())
        return correct
    }

    /**
     * Continue saves anyway; Cancel leaves the screen as it was so the user can add AOLs.
     */
    private fun showDialogFill(dataToUpdate: MutableList<ParentObservationModel.ProgressModelItem>) {
        val alert = AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
        alert
            .setCancelable(false)
            .setPositiveButton(getString(R.string.btn_continue)) { dialog, _ ->
                dialog.dismiss()
                savePending(dataToUpdate)
            }
            .setNegativeButton(getString(R.string.btn_cancel)) { dialog, _ ->
                dialog.dismiss()
            }

        val dialog = alert.create()
        dialog.setTitle(getString(R.string.warning))
        dialog.setMessage(getString(R.string.progress_parents_pending_msg))
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    /**
     * The presenter saves, and onPendingSaved then broadcasts and closes.
     */
    private fun savePending(dataToUpdate: MutableList<ParentObservationModel.ProgressModelItem>) {
        presenterByParents.savePending(dataToUpdate)
    }
}
