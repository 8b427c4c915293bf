/*
 * Lets a user create, edit or delete up to six progress observations, shown as expandable cards in
 * a flexible adapter, and then save them. On start it reads the intent extras, registers two local
 * broadcast receivers, and then either asks the presenter for stored observations or builds one
 * blank card locally. Each card keeps a ProgressModelItem. Child screens for COELs, areas of
 * learning, children and photos return results through onActivityResult, and each result finds its
 * card by an id of the form "PendingObservationsManageExpandable/n". Saving runs in a fixed order:
 * first the removed observations are deleted, then photos are removed or updated and new photos
 * are uploaded through PendingPhotoUploadTask. The upload's broadcast leads to validation and to
 * the final presenter.saveObservations call.
 */
package link.admin_side.progress.pending_observation_new.manage

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.firebase.crashlytics.CustomKeysAndValues
import com.google.firebase.crashlytics.FirebaseCrashlytics
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import java.io.File
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import link.admin_side.progress.outcomes_new.ui.AOLInteractItemModel
import link.admin_side.progress.outcomes_new.ui.AOLSelectActivity
import link.admin_side.progress.outcomes_new.ui.COELSelectActivity
import link.admin_side.progress.pending_observation_new.data.PendingObservationModel
import link.admin_side.progress.pending_observation_new.data.PendingUserModel
import link.admin_side.progress.pending_observation_new.data.ProgressPathItem
import link.admin_side.progress.pending_observation_new.manage.models.ObservationToSave
import link.admin_side.progress.pending_observation_new.manage.models.PendingObservationsManageAolItem
import link.admin_side.progress.pending_observation_new.manage.models.PendingObservationsManageCoetlItem
import link.admin_side.progress.pending_observation_new.manage.models.PendingObservationsManageCoetlSelectorItem
import link.admin_side.progress.pending_observation_new.manage.models.PendingObservationsManageExpandable
import link.admin_side.progress.pending_observation_new.manage.models.PendingObservationsManageHeader
import link.admin_side.progress.pending_observation_new.manage.models.PendingObservationsManageInfoItem
import link.admin_side.progress.pending_observation_new.manage.models.PendingObservationsManagePhotoItem
import link.babysdays.R
import link.general.LogApp
import link.general.TotalApp
import link.general.error.ProgressEventException
import link.general.managers.photomanager.models.MediaDuplicateModel
import link.general.managers.photomanager.models.PhotoAddedModel
import link.general.managers.photomanager.ui.PhotoUploadActivity
import link.general.managers.uploadmanager.MediaExitDialog
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.progress_aol.models.AOLModel
import link.general.progress_aol.models.AOLObject
import link.general.selectors.children.ChildrenSelectActivity
import link.general.ui.TextInputField
import link.general.ui.activity.BaseOverviewActivity
import link.general.ui.activity.BottomHelpersFragment
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.adapter.BaseSaveFooter
import link.general.ui.interfaces.IHelpersSelector
import link.general.ui.view.PhotoSelectView
import link.general.utils.DateFormat
import link.general.utils.DateUtils
import link.general.utils.showErrorToast
import link.general.utils.showSuccessSave
import moxy.presenter.InjectPresenter
import org.apache.commons.lang3.time.DateFormatUtils

/**
 * Besides the presenter contract, it serves as the PhotoSelectView.PhotoIdentifier that photo
 * cells use to report their card, and as the click listener for the bottom-sheet delete menu.
 */
class PendingObservationManageActivity : BaseOverviewActivity(), PendingObservationManageContract, PhotoSelectView.PhotoIdentifier, DialogItemClickListener<PendingObservationModel.ProgressModelItem> {

    /**
     * Moxy fills this field through the PresentersBinder class that sits beside this activity,
     * before the presenter is used in initUI.
     */
    @InjectPresenter
    lateinit var presenter: PendingObservationManagePresenter

    lateinit var layContent: LinearLayout

    /**
     * The photo file handed over by takeFile. It is sent as the "photo" extra when a photo result
     * comes back without data.
     */
    private var file: File? = null
    /**
     * The id of the card whose photo selector was opened last, set by checkPhoto. It is attached
     * to forwarded photo results so the right card receives them.
     */
    private var currUuid: String? = null
    /**
     * A value of 0 means no child came in the intent. In quick mode, or when it is 0, initUI
     * replaces it with TotalApp.AID.
     */
    private var userId = 0L

    private var isView: Boolean = false
    private var isQuick: Boolean = false
    private var isFromProgressManage: Boolean = false
    private var userName: String? = null
    private var model: PendingObservationModel? = null
    private var aolObject: AOLObject? = null
    private var pendingUserModel: PendingUserModel? = null

    /**
     * The three observation type labels. New cards default to the first one, and saving sets a
     * boolean flag when a card's type matches the second one, ignoring case.
     */
    private var observations: java.util.ArrayList<String>? = null
    /**
     * Server ids of cards the user deleted. onFooterButtonClick deletes these before any save step
     * runs.
     */
    private var observationsRemoved: MutableList<Long>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Setup is skipped when the base class is already finishing, so no receivers are
        // registered and no UI is built.
        if (isFinishing) return
        // Both receivers stay registered for the whole life of the activity and are unregistered
        // in onDestroy.
        localBroadcastManager.registerReceiver(receiverPhotos, IntentFilter(PendingPhotoUploadTask.PENDING_PHOTOS_RECEIVED))
        localBroadcastManager.registerReceiver(receiverDate, IntentFilter("change_date_notify"))
        userId = intent.getLongExtra("progress_childId", 0)
        isView = intent.getBooleanExtra("isView", false)
        isQuick = intent.getBooleanExtra(IS_QUICK, false)
        isFromProgressManage = intent.getBooleanExtra(IS_FROM_ROGRESS_MANAGE, false)
        userName = intent.getStringExtra(USER_NAME)
        aolObject = intent.getParcelableExtra("progress_aol_object")
        // The cast is to a nullable type, so a missing extra leaves the field null. New cards then
        // fall back to its id only when userId is 0.
        pendingUserModel = intent.getSerializableExtra(PROGRESS_CHILD) as PendingUserModel?
        initUI()
    }

    /**
     * Reads the intent extra directly, so the answer does not depend on onCreate having set isView
     * yet.
     */
    override fun isFloatingButtonVisible() = !intent.getBooleanExtra("isView", false)

    override fun manageFloatingButton() {
        if (!isFloatingButtonVisible()) return
        fab?.visibility = View.VISIBLE

        fab?.setOnClickListener {
            currentFocus?.clearFocus()
            // The footer is removed first so the new card is added after the existing cards, and
            // it is put back below them afterwards.
            flexibleAdapter.removeAllScrollableFooters()
            val lastItem = flexibleAdapter.headerItems.lastOrNull()
            // The new header's number is one more than the last header's. For example, a last id
            // of "PendingObservationsManageExpandable/2" gives 3. An id without a numeric second
            // segment throws, and with no headers the number is 0.
            val lastId = lastItem?.let { it as PendingObservationsManageExpandable }?.id?.split("/")?.get(1)?.toInt()?.plus(1) ?: 0
            // A new card starts blank: its type is the first label, it has the activity's child
            // preselected, and it holds the intent's area of learning if one was given.
            flexibleAdapter.addItem(addObservationItem(null, lastId))
            setListFooter(BaseSaveFooter(getString(R.string.btn_save), this, false))
            flexibleAdapter.expandAll()
            // The button is hidden once LIMIT_ELEMENT (6) cards exist. onItemClicked shows it
            // again after a delete.
            fab?.visibility = if (flexibleAdapter.headerItems.size >= LIMIT_ELEMENT) View.GONE else View.VISIBLE
        }
    }

    /**
     * Chooses between three modes: loading for progress manage, a local blank card for quick entry
     * or when no child is set, and loading a child's overview. Each mode sets its own title and
     * header text.
     */
    fun initUI() {
        LogApp.debug("PendingObs","isQuick " + isQuick + " userId " + userId)
        observations = java.util.ArrayList()
        observations?.apply {
            add(getString(R.string.progress_pending_manage_observation_elm_1))
            add(getString(R.string.progress_pending_manage_observation_elm_2))
            add(getString(R.string.progress_pending_manage_observation_elm_3))
        }

        observationsRemoved = java.util.ArrayList()

        setListHeader(PendingObservationsManageHeader())
        setListFooter(BaseSaveFooter(getString(R.string.btn_save), this, false))
        initAdapter()

        // The list is filled later, when the presenter calls onGotUserData.
        if (isFromProgressManage) {
            setTextToActionBar(getString(R.string.progress_pending_manage_title))
            (getListHeader() as PendingObservationsManageHeader).infoCellText = getString(R.string.progress_pending_manage_body)
            presenter.getItem(userId)
        } else if (isQuick || userId == 0L) {
            userId = TotalApp.AID?.toLong() ?: 0L
            setTextToActionBar(getString(R.string.progress_pending_manage_title))
            (getListHeader() as PendingObservationsManageHeader).infoCellText = getString(R.string.progress_pending_manage_body)
            updateAdapter(createFlexibleList())
            flexibleAdapter.expandAll()
        } else {
            setTextToActionBar(getString(R.string.progress_pending_overview_title))
            val name = if (!TextUtils.isEmpty(userName)) userName else ""
            // The area word in the header text depends on whether the region is British.
            val area = getString(if (TotalApp.isRegionBritish()) R.string.progress_view_gallery_title_1 else R.string.progress_view_gallery_title_2)
            (getListHeader() as PendingObservationsManageHeader).infoCellText = getString(R.string.progress_create_manage_body, name, area)
            presenter.getItem(userId)
        }
    }

    /**
     * The upload task reports the server image ids it got back, keyed by card id, and this
     * receiver turns that into the final save.
     */
    private val receiverPhotos = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The upload task reports server image ids keyed by observation id. An empty map means
            // an upload failed, but saving still goes ahead, only without the new images.
            val receivedHash = intent.getSerializableExtra(PendingPhotoUploadTask.PHOTOS_RECEIVED_IDS) as HashMap<String, List<String>>
            if (receivedHash.isEmpty()) showErrorToast(this@PendingObservationManageActivity, getString(R.string.progress_pending_manage_error_photo_upload))
            saveObservations(receivedHash)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        localBroadcastManager.unregisterReceiver(receiverPhotos)
        localBroadcastManager.unregisterReceiver(receiverDate)
    }

    override fun onGotUserData(result: PendingObservationModel?) {
        model = result

        // An empty or null result switches the title to the manage title, and createFlexibleList
        // then still builds one blank card.
        if (result == null || result.listObservations.isNullOrEmpty()) setTextToActionBar(getString(R.string.progress_pending_manage_title))

        updateAdapter(createFlexibleList())
        flexibleAdapter.expandAll()
    }

    /**
     * A date dialog reports the chosen date string together with a card id. The date is written
     * into that card's model, and only that header is redrawn.
     */
    private val receiverDate = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val uuid = intent.getStringExtra("uuid")
            if (uuid.isNullOrEmpty()) return

            val currObservation = flexibleAdapter.headerItems.filterIsInstance<PendingObservationsManageExpandable>().firstOrNull { it.id == uuid }
            currObservation?.let {
                (it.progressModelItem).date = intent.getStringExtra("dateString")
                flexibleAdapter.notifyItemChanged(flexibleAdapter.getGlobalPositionOf(it))
            }
        }
    }

    /**
     * Builds one card per loaded observation, numbered by its list index, or a single blank card
     * numbered 0. For loaded items it rebuilds the selected children from the relationships and
     * the area-of-learning models from the saved paths.
     */
    private fun createFlexibleList() = java.util.ArrayList<PendingObservationsManageExpandable>().apply {
        if (model == null || model?.listObservations.isNullOrEmpty()) {
            add(addObservationItem(null, 0))
        } else {
            model?.listObservations?.forEachIndexed { index, progressModelItem ->
                progressModelItem.selectedChildrenIds = java.util.ArrayList()
                progressModelItem.selectedChildrenNames = java.util.ArrayList()
                progressModelItem.relationships?.children?.let {
                    if (it.isNotEmpty()) {
                        for (child in it) {
                            progressModelItem.selectedChildrenIds.add(child.id.toString())
                            progressModelItem.selectedChildrenNames.add(child.fullName)
                        }
                    }
                }
                progressModelItem.eyos = java.util.ArrayList()
                progressModelItem.aolPaths.forEach {
                    progressModelItem.eyos.add(AOLInteractItemModel(it))
                }
                // The area of learning passed in the intent is added to every loaded observation
                // as well as to its saved paths.
                aolObject?.let {
                    progressModelItem.eyos.add(AOLInteractItemModel(it))
                }
                add(addObservationItem(progressModelItem, index))
            }
        }
    }

    /**
     * Sub-items are added in a fixed order: the info row, then either the COEL rows or one COEL
     * selector, then the photo row, then one area-of-learning row per model. Only a null model
     * gets the blank defaults.
     */
    private fun addObservationItem(progressModel: PendingObservationModel.ProgressModelItem?, num: Int): PendingObservationsManageExpandable {
        var progressModelItem = progressModel ?: PendingObservationModel.ProgressModelItem()
        progressModel ?: progressModelItem.apply {
            val activityUserId = this@PendingObservationManageActivity.userId
            val activityUserName = this@PendingObservationManageActivity.userName
            // The child id comes from the activity, or from pendingUserModel when the activity id
            // is 0.
            if (activityUserId != 0L) progressModelItem.userId = activityUserId else progressModelItem.userId = pendingUserModel?.id
            type = observations!![0]
            coels = java.util.ArrayList()
            selectedChildrenIds = java.util.ArrayList()
            selectedChildrenNames = java.util.ArrayList()
            if (activityUserId != 0L && !activityUserName.isNullOrEmpty()) {
                selectedChildrenIds.add(activityUserId.toString())
                selectedChildrenNames.add(activityUserName)
            }
            aolPaths = java.util.ArrayList()
            eyos = java.util.ArrayList()
            aolObject?.let {
                aolPaths.add(ProgressPathItem(it))
                eyos.add(AOLInteractItemModel(it))
            }
        }

        // The number after the first slash is parsed back by the FAB handler and by
        // updateCoetlItems and updateAolItems, so this id format has to stay as it is.
        val observationItem = PendingObservationsManageExpandable("${PendingObservationsManageExpandable::class.java.simpleName}/$num", progressModelItem, onSpoilerMenuClicked)
        observationItem.addSubItem(PendingObservationsManageInfoItem(observationItem, datePickerListener, typePickerListener))

        // The numbering of the sub-item ids depends on the COEL branch. Example: with two COELs
        // and two areas of learning, the COEL rows end in /0 and /1, the photo row in /1, and the
        // area rows in /2 and /3. With no COELs the selector ends in /1, the photo row in /2, and
        // the area rows start at /3.
        var numChilds = 0
        var numAolItem = 2

        if (!progressModelItem.coels.isNullOrEmpty()) {
            numChilds = 1
            progressModelItem.coels.forEachIndexed { index, s ->
                observationItem.addSubItem(PendingObservationsManageCoetlItem("${observationItem.id}/${PendingObservationsManageCoetlItem::class.java.simpleName}/$index", s, coels, observationItem, coetlSelectorListener))
            }
        } else {
            numChilds = 2
            numAolItem = 3
            observationItem.addSubItem(PendingObservationsManageCoetlSelectorItem("${observationItem.id}/${PendingObservationsManageCoetlSelectorItem::class.java.simpleName}/1", observationItem, coetlSelectorListener))
        }

        observationItem.addSubItem(PendingObservationsManagePhotoItem("${observationItem.id}/${PendingObservationsManagePhotoItem::class.java.simpleName}/$numChilds", this, observationItem))

        if (!progressModelItem.eyos.isNullOrEmpty()) {
            progressModelItem.eyos.forEach {
                // An area of learning whose key is among the achieved keys takes the observation's
                // date as its achieved date. Saving turns that back into progressItemKeys.
                if (!progressModelItem.achievedProgressItemsKeys.isNullOrEmpty() && progressModelItem.achievedProgressItemsKeys.contains(it.itemKey)) {
                    it.achievedDate = progressModelItem.date
                }
                observationItem.addSubItem(PendingObservationsManageAolItem("${observationItem.id}/PendingObservationsAolItem/$numAolItem", this, it, observationItem))
                numAolItem++
            }
        } else
            observationItem.addSubItem(PendingObservationsManageAolItem("${observationItem.id}/PendingObservationsAolItem/$numAolItem", this, aolObject?.let { AOLInteractItemModel(it) }, observationItem))
        return observationItem
    }

    /**
     * Opens COEL selection. The observation id travels as
     * "COELSelectorView_Number" and comes back in the result to find the card.
     */
    private val coetlSelectorListener: (item: PendingObservationsManageExpandable) -> Unit = { item ->
        currentFocus?.clearFocus()
        val intent = Intent(this, COELSelectActivity::class.java)
        intent.putExtra("coel", TotalApp.getAolModel().coels as Serializable)
        intent.putExtra("COELSelectorView_Number", item.id)
        intent.putExtra("selectedCoels", java.util.ArrayList(item.progressModelItem.coels) as Serializable)
        startActivityForResult(intent, COELSelectActivity.SELECT_COEL_REQUEST_CODE)
    }

    /**
     * Each branch handles the result of one child screen and updates the card whose id comes back
     * in the extras. Unknown request codes fall through to the photo-selector broadcast at the
     * end.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The "uuid" extra is asserted non-null, so a result without it throws.
        if (requestCode == AOLSelectActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            val selectedUuid = data.getStringExtra("uuid")
            val selectedList = data.getSerializableExtra("selectedItems") as java.util.ArrayList<AOLInteractItemModel>
            updateAolItems(selectedUuid!!, selectedList)
        } else if (requestCode == COELSelectActivity.SELECT_COEL_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            val selectedUuid = data.getStringExtra("COELSelectorView_Number")
            val selectedList = data.getSerializableExtra("selectedCoels") as List<String>
            // A missing id becomes an empty string, which matches no card, so nothing changes.
            updateCoetlItems(selectedUuid ?: "", selectedList)
        } else if (requestCode == ChildrenSelectActivity.CHILDREN_SELECTION_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            val currentIdItem = data.getStringExtra("ChildSelectorView_Number")
            currentIdItem?.let{
                // Unlike the other branches, the card is looked up in currentItems, filtered to
                // expandable headers.
                val currentPendingMedia = flexibleAdapter.currentItems.filterIsInstance<PendingObservationsManageExpandable>().firstOrNull { it.id == currentIdItem }
                currentPendingMedia?.let {
                    // Add new data
                    val selectedChildren = data.getStringArrayListExtra("selectedChildren")?.map{ id -> id }
                    // The names are stored exactly as returned. The ids are rebuilt into a new
                    // list, so an empty selection leaves that list empty rather than null.
                    it.progressModelItem.selectedChildrenNames = data.getStringArrayListExtra("selectedChildrenNames")
                    it.progressModelItem.selectedChildrenIds = java.util.ArrayList()

                    // Update info
                    if (!selectedChildren.isNullOrEmpty())
                        it.progressModelItem.selectedChildrenIds.addAll(selectedChildren)

                    // Only the info and area-of-learning rows are redrawn, because those are the
                    // ones that show the selected children.
                    it.subItems.forEach { item ->
                        if (item is PendingObservationsManageInfoItem || item is PendingObservationsManageAolItem)
                            flexibleAdapter.updateItem(item)
                    }
                }
            }
        }  else if (requestCode == PhotoUploadActivity.PHOTO_UPLOAD_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            val selectedUuid = data.getStringExtra("notify_UUID_View")
            val updatedPhotos = data.getSerializableExtra("notify_PhotoAdded_View") as List<PhotoAddedModel>

            selectedUuid?.let {
                val media = flexibleAdapter.headerItems.filterIsInstance<PendingObservationsManageExpandable>().firstOrNull { it.id == selectedUuid }

                media?.let {media ->
                    media.progressModelItem.addedPhotos = updatedPhotos

                    // Every card built by addObservationItem has exactly one photo row, so this
                    // lookup finds it.
                    val item = media.subItems.first{ it is PendingObservationsManagePhotoItem }
                    flexibleAdapter.updateItem(item as AbstractFlexibleItem<*>)
                }
            }
        } else {
            // Results such as camera or gallery picks are forwarded as a
            // "notify_PhotoSelectorView" broadcast carrying the request code and the card id saved
            // by checkPhoto. Without data, the file from takeFile is sent instead.
            LogApp.debug("PendingObs", "onActivityResult " + data)
            val intent = data ?: Intent().apply {
                putExtra("photo", file)
            }
            if (Activity.RESULT_OK == resultCode) {
                intent.setAction("notify_PhotoSelectorView")
                        .putExtra("num_View", requestCode)
                        .putExtra("notify_UUID_View", currUuid)
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
            }
        }
    }

    /**
     * The card is rebuilt rather than updated, because choosing COELs changes which sub-items it
     * has: a selector row is replaced by COEL rows, or the reverse.
     */
    private fun updateCoetlItems(aolUuid: String, selectedCoetlList: List<String>?) {
        val currentPendingMedia =flexibleAdapter.currentItems.filterIsInstance<PendingObservationsManageExpandable>().firstOrNull { it.id == aolUuid }
        currentPendingMedia?.let { expandableItem ->
            val updatedProgressItem = expandableItem.progressModelItem.also { progressItem ->
                progressItem.coels = selectedCoetlList
            }
            // Reusing the number from the old id gives the rebuilt card the same id, for example
            // "…/2" becomes card 2 again.
            val num = aolUuid.split("/")[1]
            val position = flexibleAdapter.getGlobalPositionOf(expandableItem)
            // The card is collapsed first so its sub-items are taken out of the list together with
            // the header.
            flexibleAdapter.collapse(position)
            flexibleAdapter.removeItem(position)
            flexibleAdapter.addItem(position, addObservationItem(updatedProgressItem, num.toInt()))
            flexibleAdapter.expand(position)
        }
    }

    /**
     * Works like updateCoetlItems, but replaces the card's area-of-learning models.
     */
    private fun updateAolItems(aolUuid: String, selectedAolList: java.util.ArrayList<AOLInteractItemModel>) {
        val currentPendingMedia =flexibleAdapter.currentItems.filterIsInstance<PendingObservationsManageExpandable>().firstOrNull { it.id == aolUuid }
        currentPendingMedia?.let { expandableItem ->
            val updatedProgressItem = expandableItem.progressModelItem.also { progressItem ->
                progressItem.eyos = selectedAolList
            }
            val num = aolUuid.split("/")[1]

            val position = flexibleAdapter.getGlobalPositionOf(expandableItem)
            flexibleAdapter.collapse(position)
            flexibleAdapter.removeItem(position)
            flexibleAdapter.addItem(position, addObservationItem(updatedProgressItem, num.toInt()))
            flexibleAdapter.expand(position)
        }
    }

    /**
     * Redraws every card header. This is used after a card is removed.
     */
    fun updateExpandableItems(){
        flexibleAdapter.headerItems.forEach {
            flexibleAdapter.updateItem(it as AbstractFlexibleItem<*>)
        }
    }

    /**
     * Removes the card whose menu was opened last. Only cards with a server id, meaning one that
     * is neither empty nor "0", are recorded for deletion on the server. Unsaved cards simply
     * disappear from the list.
     */
    override fun onItemClicked(id: Int, progressModelItem: PendingObservationModel.ProgressModelItem?, cardInfo: CardInfo?, position: Int) {
        val spoiler = lastSpoiler ?: return
        val globalPosition = flexibleAdapter.getGlobalPositionOf(spoiler)
        flexibleAdapter.collapse(globalPosition)
        flexibleAdapter.removeItem(globalPosition)

        // This is the item that onSpoilerMenuClicked passed to the bottom sheet.
        val itemModel = progressModelItem!!
        if (!itemModel.id.isNullOrEmpty() && "0" != itemModel.id) {
            observationsRemoved!!.add(itemModel.id.toLong())
            model!!.listObservations.remove(itemModel)
        }

        // The button stays hidden in view mode, and otherwise only while the card count is at
        // LIMIT_ELEMENT or above.
        fab!!.visibility = if (isView) View.GONE else if (flexibleAdapter.currentItems.filterIsInstance<PendingObservationsManageExpandable>().count() >= LIMIT_ELEMENT) View.GONE else View.VISIBLE
        updateExpandableItems()
    }

    /**
     * When there are removed ids, saving continues in itemsDeleted after the presenter finishes
     * deleting. Otherwise it continues straight away.
     */
    override fun onFooterButtonClick() {
        currentFocus?.clearFocus()
        if (observationsRemoved!!.isNotEmpty())
            presenter.deleteObservations(observationsRemoved!!)
        else makeSaveActions()
    }

    /**
     * Broadcasts the change to other screens. isSaved is set before finishing so that the back
     * handler does not ask for confirmation.
     */
    override fun showChanged() {
        localBroadcastManager.sendBroadcast(Intent(PENDING_OBSERVE_CHANGED))
        localBroadcastManager.sendBroadcast(Intent("progress_changed"))
        showSuccessSave(this)
        isSaved = true
        finish()
    }

    private var isSaved = false

    /**
     * Until a save succeeds, leaving goes through a confirmation dialog. Its positive button
     * performs the normal back action.
     */
    override fun onBackPressed() {
        if (!isFinishing && !isSaved) {
            MediaExitDialog(this).apply {
                setPositiveListener { _, _->
                    super.onBackPressed()
                }
            }.show()
        } else  super.onBackPressed()
    }

    override fun itemsDeleted() { makeSaveActions() }

    override fun showErrorPhotoRemove(error: String?) { showError(getString(R.string.progress_pending_manage_error_photo_remove)) }

    override fun showErrorPhotoUpdate(error: String?) { showError(getString(R.string.progress_pending_manage_error_photo_update)) }

    override fun showErrorDeleteObservation(error: String?) { showError(getString(R.string.progress_pending_manage_error_obs_remove)) }

    override fun showTimeoutException(error: String?) {
        showError(this.getString(R.string.progress_pending_manage_error_timeout))
    }

    override fun showObservationError(error: String?, initialData: String?) {
        showError(error ?: getString(R.string.error))
        // Only this server message, the one about data not being an array, is sent to Crashlytics,
        // together with the JSON that was sent and the account and domain keys.
        if (error != null && error.contains("Data which is passed to API are not array")) {
            FirebaseCrashlytics.getInstance().setCustomKeys(CustomKeysAndValues.Builder()
                    .putString("JSONArray", initialData ?: "")
                    .putString("AID", TotalApp.AID)
                    .putString("ACL", TotalApp.ACL)
                    .putString("Domain", TotalApp.getBaseUrl())
                    .putString("Activity", PendingObservationManageActivity::class.java.simpleName)
                    .putBoolean(IS_FROM_ROGRESS_MANAGE, isFromProgressManage)
                    .build())
            FirebaseCrashlytics.getInstance().recordException(ProgressEventException(error))
        }
    }

    /**
     * The card whose overflow menu was opened last. It is read by onItemClicked when the delete
     * option is chosen.
     */
    private var lastSpoiler: PendingObservationsManageExpandable? = null

    /**
     * Opens a bottom sheet that offers only the delete option, and passes along the card's model
     * and card view.
     */
    val onSpoilerMenuClicked = { item: PendingObservationsManageExpandable, view: CardInfo ->
        lastSpoiler = item
        BottomSheetFragment.newInstance(java.util.ArrayList<BottomSheetDialogItem>().apply {
                    add(BottomSheetDialogItem.delete)
                    }, this, item.progressModelItem, view)
                .show(supportFragmentManager, "BottomDialogFragment")
    }

    override fun isSearchEnabled(): Boolean {
        return false
    }

    /**
     * Records which card opened the photo selector, for use in the forwarded result broadcast.
     */
    override fun checkPhoto(uuid: String) {
        currUuid = uuid
    }

    /**
     * Opens the photo manager with the card's photos. These are its added photos followed by its
     * server images, which are turned into PhotoAddedModel entries marked as remote.
     */
    override fun checkRemoteExistingPhoto(addedModels: MutableList<PhotoAddedModel>?, uuid: String) {
        var addedModels: MutableList<PhotoAddedModel> = java.util.ArrayList()
        var flag = true
        LogApp.debug("PhotoSelect","addedModels BEFORE" + addedModels.size)
        val addForm = flexibleAdapter.headerItems.filterIsInstance<PendingObservationsManageExpandable>().firstOrNull { it.id == uuid }

        if (addForm != null) {
            val addedPhotos = addForm.progressModelItem.addedPhotos
            if (addedPhotos != null && addedPhotos.isNotEmpty()) {
                addedModels = addedPhotos
            }

            if (addForm.progressModelItem.relationships?.images != null &&
                    addForm.progressModelItem.relationships?.images?.size != 0) {

                val existImages: MutableList<PhotoAddedModel> = mutableListOf()
                addForm.progressModelItem.relationships?.images?.forEach {
                    val current = PhotoAddedModel().apply {
                        id = it.id
                        imagePath = it.path.thumb + it.fileName
                        desc = it.description
                        setRemote(true)
                        title = it.title
                        LogApp.debug("PhotoSelect", "item.getDatetime()" + it.datetime)
                        date = DateUtils.getDateFromISO(it.datetime)
                        dateFormatted = DateFormat(DateUtils.getDateFromISO(it.datetime)).currentDateFormat
                        duplicateModels = mutableListOf()
                        it.duplicated?.let { list ->
                            list.forEach {
                                duplicateModels.add(MediaDuplicateModel(it.stage, it.type, it.tab, it.divider, it.item))
                            }
                        }
                    }
                    existImages.add(current)
                }

                // If any server image id is already among the added photos, none of the server
                // images are added, because the added list is taken to contain them already.
                for (i in existImages.indices) {
                    for (j in addedModels.indices) {
                        if (existImages[i].id == addedModels[j].id) {
                            flag = false
                        }
                    }
                }

                if (flag) addedModels.addAll(existImages)
            }

        }
        val i = Intent(this, PhotoUploadActivity::class.java)
        // The cast needs the list to be an ArrayList. Both lists built above are ArrayLists.
        i.putParcelableArrayListExtra("innerModels", addedModels as ArrayList<out Parcelable>)
                .putExtra("notify_UUID_View", uuid)
                .putExtra("num", PhotoSelectView.SELECTOR_EXISTING_PHOTO)
        startActivityForResult(i, PhotoUploadActivity.PHOTO_UPLOAD_REQUEST_CODE)
    }

    override fun takeFile(file: File) {
        this.file = file
    }

    /**
     * For each card, removed server photos are deleted and edited server photos are updated
     * through the presenter, without waiting for the result. New local photos that are not marked
     * removed are collected for upload, keyed by card id. Local photos that are marked removed are
     * dropped.
     */
    private fun makeSaveActions() {
        val hashMap = HashMap<String, MutableList<PhotoAddedModel>>()
        flexibleAdapter.headerItems.forEach {
            it as PendingObservationsManageExpandable
            val photosAdd: MutableList<PhotoAddedModel> = mutableListOf()
            it.progressModelItem.addedPhotos?.forEach { photo ->
                if (photo.isRemote && photo.isRemoved) {
                    LogApp.debug("PendingObs", "removePhoto " + photo.id)
                    presenter.removePhoto(photo.id)
                } else if (photo.isRemote && photo.isUpdated) {
                    LogApp.debug("PendingObs", "updatePhoto " + photo.id)
                    presenter.updatePhoto(photo.id, photo.title, photo.desc, photo.date)
                } else if (!photo.isRemote && !photo.isRemoved) photosAdd.add(photo)
            }
            hashMap[it.id] = photosAdd
        }


        // The upload runs only when some card has new photos. Its broadcast then calls
        // saveObservations, and otherwise the save runs directly with no new image ids.
        if (hashMap.values.any { it.isNotEmpty() }) {
            LogApp.debug("PendingObs", "hashMap "+hashMap)
            PendingPhotoUploadTask(this).execute(hashMap)
        } else saveObservations(null)
    }

    /**
     * Text is always required. Children and an area of learning are required only for observations
     * that are not pending. All problems go into a single alert, with one line per card showing
     * its title and the missing fields separated by commas.
     */
    private fun areObservationsValid(): Boolean {
        var result = true
        var errorMessage: StringBuilder
        val finalErrorMessage = StringBuilder(getString(R.string.warning_not_all_fields))
        flexibleAdapter.headerItems.forEach {
            it as PendingObservationsManageExpandable
            val progressModelItem = it.progressModelItem
            errorMessage = StringBuilder()

            if (!progressModelItem.isPending) {
                if (progressModelItem.selectedChildrenIds.isNullOrEmpty()) {
                    errorMessage.append(getString(R.string.progress_pending_manage_children_empty))
                    result = false
                }
            }

            if (progressModelItem.text.isNullOrEmpty()) {
                if (errorMessage.isNotEmpty()) errorMessage.append(", ")
                errorMessage.append(getString(R.string.progress_pending_manage_obs_empty))
                result = false
            }

            if (!progressModelItem.isPending) {
                if (progressModelItem.eyos.isNullOrEmpty()) {
                    if (errorMessage.isNotEmpty()) errorMessage.append(", ")
                    errorMessage.append(getString(R.string.progress_pending_manage_aol_empty))
                    result = false
                }
            }

            if (errorMessage.isNotEmpty()) {
                finalErrorMessage.append("\n")
                finalErrorMessage.append(it.title)
                finalErrorMessage.append(": ")
                finalErrorMessage.append(errorMessage)
            }
        }
        if (!result)
            showAlertDialog(finalErrorMessage.toString())
        return result
    }

    /**
     * Builds one ObservationToSave per card and sends them all in one presenter call. Validation
     * runs here, so it also applies after photos have been uploaded.
     */
    private fun saveObservations(hashMap: HashMap<String, List<String>>?) {
        if (!areObservationsValid()) return
        val observationsApproved = java.util.ArrayList<ObservationToSave>()
        val isoDatePattern = DateFormatUtils.ISO_DATETIME_TIME_ZONE_FORMAT.pattern
        val simpleDateFormat = SimpleDateFormat(isoDatePattern, Locale.UK)
        val calendar = Calendar.getInstance(Locale.UK)
        flexibleAdapter.headerItems.forEach {
            it as PendingObservationsManageExpandable
            val progressModelItem = it.progressModelItem
            val imagesIds = java.util.ArrayList<Long>()
            val childIds = java.util.ArrayList<Long>()
            val aolKeys = java.util.ArrayList<String>()
            val progressItemKeys = java.util.ArrayList<String>()
            val coel = java.util.ArrayList<String>()

            // Newly uploaded image ids for this card are listed before the ids it already had.
            hashMap?.apply {
                entries.forEach { (k,v) ->
                    if (k == it.id && v.isNotEmpty()) {
                        v.forEach { id -> imagesIds.add(id.toLong()) }
                    }
                }
            }

            it.progressModelItem.imagesIds?.forEach {
                imagesIds.add(it.toLong())
            }

            progressModelItem.selectedChildrenIds?.forEach {
                // Empty child ids are skipped. Any other id that is not a number throws.
                if (!it.isNullOrEmpty())  childIds.add(it.toLong())
            }

            progressModelItem.eyos?.forEach { item ->
                if (item.itemKey.isNotEmpty()) aolKeys.add(item.itemKey)
                // Any area of learning with an achieved date adds its key to progressItemKeys,
                // even when it was not added to aolKeys.
                if (!item.achievedDate.isNullOrEmpty()) progressItemKeys.add(item.itemKey)
            }

            progressModelItem.coels?.forEach { item ->
                coel.add(item)
            }

            // The date is stored as "day.month.year"
            val hours = progressModelItem.date.substring(0, progressModelItem.date.indexOf(".")).toInt()
            // The month is 1-based in the stored string, so it is lowered by one for
            // Calendar.MONTH.
            val month = progressModelItem.date.substring(progressModelItem.date.indexOf(".") + 1, progressModelItem.date.lastIndexOf(".")).toInt()
            val year = progressModelItem.date.substring(progressModelItem.date.lastIndexOf(".") + 1).toInt()

            // One calendar is shared by all cards. Only the day, month and year are set, so the
            // time of day stays as it was when getInstance was called.
            calendar.apply {
                set(Calendar.DAY_OF_MONTH, hours)
                set(Calendar.MONTH, month - 1)
                set(Calendar.YEAR, year)
            }

            // Formatted with the Commons Lang ISO date-time pattern, which includes the time zone,
            // using the UK locale.
            val dateISOString = simpleDateFormat.format(calendar.time)

            // The owner is the account id in progress-manage mode and the child id otherwise. The
            // flag is true when the type equals the second label, ignoring case. Empty key and
            // COEL lists are sent as null.
            observationsApproved.add(ObservationToSave(progressModelItem.id, if (isFromProgressManage) TotalApp.AID?.toLong() else userId, progressModelItem.text, progressModelItem.type.equals(getString(R.string.progress_pending_manage_observation_elm_2), true), progressModelItem.type.toLowerCase(), progressModelItem.isPending, dateISOString, childIds, imagesIds, if (aolKeys.isNotEmpty()) aolKeys else null, if (progressItemKeys.isNotEmpty()) progressItemKeys else null, if (coel.isNotEmpty()) coel else null))
        }

        // The list is empty only when every card was deleted. In that case change broadcasts are
        // sent and the screen closes without a save call.
        if (!observationsApproved.isEmpty()) presenter.saveObservations(observationsApproved)
        else {
            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(PENDING_OBSERVE_CHANGED))
            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("progress_changed"))
            finish()
        }
    }

    /**
     * Shows the observation type labels in a bottom sheet. The chosen label is written to both the
     * model and the field.
     */
    private val typePickerListener = { item: PendingObservationModel.ProgressModelItem, typePicker: TextInputField, _: PendingObservationsManageInfoItem ->
        val fragment = BottomHelpersFragment.newInstance(observations!!,
                object : IHelpersSelector {
                    override fun onHelperSelected(selectedObject: Serializable, selectionIndex: Int, extras: Bundle?) {
                        item.type = selectedObject as String
                        typePicker.text = selectedObject
                    }
                }, getString(R.string.progress_observe_type))
        fragment.show(supportFragmentManager, "BottomHelpersFragment")
    }

    /**
     * Opens the shared date dialog for the card's edit field, passing the card id along with it.
     */
    private val datePickerListener = { view: TextInputField, itemId: String ->
        DateUtils.showDateDialogFormat(this@PendingObservationManageActivity, view.editField, itemId)
    }

    /**
     * Intent extra keys and the broadcast action that other screens use to start this activity and
     * to hear about changes.
     */
    companion object {
        const val IS_FROM_ROGRESS_MANAGE = "isFromProgressManage"
        const val PROGRESS_CHILD = "progress_child"
        const val IS_QUICK = "isQuick"
        private const val USER_NAME = "userName"
        const val PROGRESS_ITEM = "item"
        const val PROGRESS_TYPE = "type"
        const val PROGRESS_TAB = "tab"
        const val PENDING_OBSERVE_CHANGED = "pending_changed"
    }

    /**
     * The most cards the floating button lets the user add.
     */
    val LIMIT_ELEMENT = 6
    /**
     * Read once when the activity is created, and handed to every COEL row.
     */
    private val coels: List<AOLModel.COELItemModel> = TotalApp.getAolModel().coels
    private val CHILD_NAME = "childsname"
}
