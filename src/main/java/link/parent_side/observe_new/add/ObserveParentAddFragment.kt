/*
 * Builds a form where a parent writes one or more observations for one child and sends them to
 * ObserveParentAddPresenter. On start childrenPresenter loads the children, and onGotChildren puts
 * a default child into the header and adds the first blank card. After that the floating button
 * adds more cards, and a local broadcast from ChildrenSelectActivity swaps the child. Two lists
 * move together: adapterItems holds the cards that flexibleAdapter shows, and modifiedObservations
 * holds the ProgressModelItem each card edits, so every add, delete or reset changes both. The
 * delete and type bottom sheets both answer through onItemClicked, and on save each observation
 * becomes a JSON object in one array sent to the presenter.
 */
package link.parent_side.observe_new.add

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import android.widget.Button

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.google.android.material.floatingactionbutton.FloatingActionButton

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import link.admin_side.children.data.Child
import link.babysdays.R
import link.general.models.BaseChild
import link.general.models.BaseRoom
import link.general.models.BaseRoomResponse
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.selectors.children.ChildrenSelectActivity
import link.general.ui.activity.BaseOverviewFragment
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.adapter.BaseSaveFooter
import link.general.utils.showSuccessSave
import link.parent_side.children.base.ParentBaseChildrenContract
import link.parent_side.children.base.ParentBaseChildrenPresenter
import link.parent_side.observe_new.add.model.ObserveParentAddHeader
import link.parent_side.observe_new.add.model.ObserveParentAddItem
import link.parent_side.observe_new.add.model.ObserveParentAddSubItem

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

/**
 * Serves as the view for both presenters and as the listener for its own cards and bottom sheets;
 * the Int payload of the dialog callback is the resource id of the chosen entry.
 */
class ObserveParentAddFragment : BaseOverviewFragment(), ObserveParentAddContract, ParentBaseChildrenContract, ObserveParentAddItemListener, DialogItemClickListener<Int> {

    /**
     * Both presenter fields are filled by the binder class through providePresenter and
     * initPresenter.
     */
    @InjectPresenter lateinit var presenter: ObserveParentAddPresenter
    @InjectPresenter lateinit var childrenPresenter: ParentBaseChildrenPresenter

    /**
     * Cards now on screen; after each change the whole list goes to updateDataSet, so the adapter
     * mirrors it.
     */
    private val adapterItems = mutableListOf<AbstractFlexibleItem<*>>()
    /**
     * One ProgressModelItem per card, added and removed together with adapterItems; the save loop
     * reads only this list.
     */
    private val modifiedObservations = mutableListOf<ParentObservationModel.ProgressModelItem>()
    /**
     * Stays null until onGotChildren finds a child or a choice arrives by broadcast, and saving
     * stops while it is null.
     */
    private var progressChild: BaseChild<*>? = null

    @ProvidePresenter
    fun providePresenter(): ObserveParentAddPresenter {
        // The presenter takes the hosting activity, so requireActivity throws if the fragment is
        // not attached when Moxy asks for it.
        return ObserveParentAddPresenter(requireActivity())
    }

    @ProvidePresenter
    fun initPresenter(): ParentBaseChildrenPresenter {
        return ParentBaseChildrenPresenter()
    }

    override fun getHeader(): ObserveParentAddHeader? {
        return ObserveParentAddHeader(R.string.parent_Observe_Add_B)
    }

    override fun getFooter() = BaseSaveFooter(getString(R.string.btn_save), this, false)

    @Suppress("UsePropertyAccessSyntax")
    override fun initAdapter() {
        super.initAdapter()

        // Added as a scrollable footer after super.initAdapter has set up flexibleAdapter; a null
        // footer adds nothing.
        getListFooter()?.also { flexibleAdapter.addScrollableFooter(it) }
    }

    override fun initBroadcastReceiver() {
        broadcastReceiver = object: BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // With no child extra, every field below becomes null, yet progressChild is still
                // a non-null object.
                val child = intent.getSerializableExtra("child") as Child?
                progressChild = BaseChild<Child>().apply {
                    id = child?.id
                    firstName = child?.first_name
                    lastName = child?.last_name
                    image = child?.image
                    birth = child?.birth
                }
                //update header
                (listHeader as ObserveParentAddHeader?)?.also {
                    it.child = progressChild
                    flexibleAdapter.updateItem(it)
                }
            }
        }

        // Registered on the local broadcast manager, so only in-process intents with the
        // PARENT_CHILD_CHOSEN action reach it.
        localBroadcastManager.registerReceiver(broadcastReceiver, IntentFilter(ChildrenSelectActivity.PARENT_CHILD_CHOSEN))
    }

    override fun initData() {
        // The form gets its first card only when onGotChildren answers this call.
        childrenPresenter.getChildren()
    }

    override fun onGotChildren(childrenList: List<BaseChild<*>>?, rooms: List<BaseRoom>?) {
        childrenList?.sortedBy { it.ageConvertedFromBirth }?.also {
            // The list is sorted by ageConvertedFromBirth, so the first entry becomes the default
            // child; an empty list leaves no default child.
            progressChild = it.firstOrNull()
            //update header
            if (progressChild != null) {
                (listHeader as ObserveParentAddHeader?)?.also {
                    it.child = progressChild
                    // The header offers a child picker only when there is more than one child; a
                    // single child stays fixed.
                    it.setChildPickerMode(childrenList.size > 1)
                    flexibleAdapter.updateItem(it)
                }
            }
        }

        // Runs even when childrenList is null or empty, so a blank card still appears without a
        // default child.
        addObservation()
    }

    /**
     * With no argument a blank observation of the obs type is created; with an argument the
     * existing item, its id and its type are reused.
     */
    private fun addObservation(observationItem: ParentObservationModel.ProgressModelItem? = null) {
        val observation = observationItem ?: ParentObservationModel.ProgressModelItem()
        // Blank cards use the current milliseconds as their id; for example a value of 12345 gives
        // the card id "12345" and its sub item id "12345Sub".
        val observationId = observationItem?.id ?: System.currentTimeMillis().toString()

        if (observationItem == null) {
            observation.type = getString(R.string.progress_obs)
        }

        // The card and its single expanded sub item share one observation object, the same one
        // that goes into modifiedObservations.
        val item = ObserveParentAddItem(observationId, observation, this).apply {
            menuListener = this@ObserveParentAddFragment
            addSubItem(ObserveParentAddSubItem("${observationId}Sub", observation, this@ObserveParentAddFragment))
            isExpanded = true
        }

        adapterItems.add(item)
        modifiedObservations.add(observation)
        flexibleAdapter.updateDataSet(adapterItems)
    }

    /**
     * Appends after any cards already present without clearing them.
     */
    override fun showObservations(data: List<ParentObservationModel.ProgressModelItem>) {
        data.forEach {
            addObservation(it)
        }
    }

    override fun onObservationsUpdated() {
        showSuccessSave(requireActivity())

        // After a successful save the form resets to a single blank observation;
        // modifiedObservations is cleared along with the cards.
        adapterItems.clear()
        modifiedObservations.clear()
        addObservation()
    }

    /**
     * The position given to newInstance comes back as observationPosition in onItemClicked, and
     * that is how the delete finds its card.
     */
    override fun onMenuClicked(position: Int, title: String) {
        val menuItems = ArrayList<BottomSheetDialogItem>().apply {
            add(BottomSheetDialogItem.delete)
        }
        val selectedItemCardInfo = CardInfo().apply {
            avatarIconRes = R.drawable.ic_observation
            this.title = title
        }
        val dialog = BottomSheetFragment.newInstance(menuItems, this, position, selectedItemCardInfo)
        dialog.show(childFragmentManager, "BottomDialogFragment")
    }

    /**
     * id is the resource of the chosen entry: the delete icon removes the card at
     * observationPosition, and one of the three type strings sets the type on the sub item there.
     */
    override fun onItemClicked(id: Int, observationPosition: Int?, cardInfo: CardInfo?, position: Int) {
        val modelItem = flexibleAdapter.getItem(observationPosition!!)
        when(id) {
            R.drawable.ic_delete -> {
                val item = modelItem as ObserveParentAddItem?
                modifiedObservations.remove(item!!.observation)
                adapterItems.remove(modelItem as AbstractFlexibleItem<*>)
                flexibleAdapter.updateDataSet(adapterItems)
            }
            R.string.progress_obs, R.string.progress_wow, R.string.progress_note -> {
                val item = modelItem as ObserveParentAddSubItem?
                item!!.observation.type = getString(id)
                // Only this row is redrawn; the data set is not resubmitted.
                flexibleAdapter.notifyItemChanged(observationPosition)
            }
        }
    }

    override fun onTypeClicked(position: Int, observation: ParentObservationModel.ProgressModelItem?) {
        // Each entry passes the same string resource twice, and these resources are the ids that
        // the type branch of onItemClicked matches.
        val typeData = ArrayList<BottomSheetDialogItem>().apply {
            add(BottomSheetDialogItem(R.drawable.j3_spoiler_observations, R.string.progress_obs, R.string.progress_obs))
            add(BottomSheetDialogItem(R.drawable.j3_spoiler_observations, R.string.progress_note, R.string.progress_note))
            add(BottomSheetDialogItem(R.drawable.j3_spoiler_observations, R.string.progress_wow, R.string.progress_wow))
        }
        val selectedItemCardInfo = CardInfo().apply {
            avatarIconRes = R.drawable.ic_observation
            this.title = getString(R.string.progress_observe_type)
        }
        val dialog = BottomSheetFragment.newInstance(typeData, this, position, selectedItemCardInfo)
        dialog.show(childFragmentManager, "BottomDialogFragment")
    }

    override fun manageFloatingButton() {
        super.manageFloatingButton()

        fab?.also {
            // Each click adds one blank card; the button's behavior is then set to the standard
            // FloatingActionButton.Behavior.
            it.setOnClickListener { addObservation() }
            (it.layoutParams as CoordinatorLayout.LayoutParams).behavior = FloatingActionButton.Behavior()
        }
    }

    override fun onFooterButtonClick(saveButton: Button) {
        if (activity?.currentFocus != null) {
            activity?.currentFocus?.clearFocus()
        }

        if (progressChild == null) {
            showError(getString(R.string.warning_not_all_fields_short))
            return
        }

        //disable button
        saveButton.isEnabled = false

        val data = JSONArray()

        // Stops at the first observation with null or empty text and sends nothing, not even the
        // earlier valid ones; a JSON error on one item drops only that item.
        modifiedObservations.forEach {
            if (TextUtils.isEmpty(it.text)) {
                showError(getString(R.string.warning_not_all_fields_short))
                saveButton.isEnabled = true
                return
            }

            val obj = buildJsonObjectFromObservation(it)
            if (obj != null) {
                data.put(obj)
            }
        }

        // Nothing is sent when the form has no cards.
        if (adapterItems.size > 0) {
            presenter.saveObservations(data)
        }
    }

    /**
     * Returns null when a put throws JSONException, and the save loop skips it. The type is
     * lowercased in the default locale, so a type "ABC" is sent as "abc".
     */
    private fun buildJsonObjectFromObservation(observation: ParentObservationModel.ProgressModelItem): JSONObject? {
        val json = JSONObject()

        return try {
            json.apply {
                // progressChild is checked before saving, so a child is set here.
                put("childId", progressChild!!.id)
                put("type", observation.type.toLowerCase())
                put("text", observation.text)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            null
        }
    }

    override fun getToolbarTitleRes(): Int {
        return R.string.progress_add_observe_title
    }

    /**
     * Empty: the single-child result is not used on this screen.
     */
    override fun onGotChild(child: BaseChild<BaseRoomResponse<BaseRoom>>?) {
    }

    /**
     * Overridden with no body, so none of the base footer handling runs here.
     */
    override fun manageFooter() {
    }

    /**
     * The floating add button always shows on this screen.
     */
    override fun isFloatingButtonVisible(): Boolean {
        return true
    }
}
