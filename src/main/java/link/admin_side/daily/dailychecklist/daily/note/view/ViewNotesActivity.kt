/*
 * Shows the notes for one assessment action in two collapsible groups, active and hidden, and lets
 * the user edit, complete or hide them. onCreate takes the assessment from the intent, or builds
 * it from separate extras, then getData asks the presenter for both the active and the hidden
 * notes. Each success callback stores its own list and rebuilds the whole adapter from both lists,
 * so the view is complete whichever answer arrives second. Actions from swipe buttons, the bottom
 * sheet and the confirm dialog go to the presenter; a successful action, or RESULT_OK from the
 * edit screen, calls getData again.
 */
package link.admin_side.daily.dailychecklist.daily.note.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AlertDialog

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import java.util.concurrent.CountDownLatch

import link.admin_side.daily.dailychecklist.daily.data.DailyDataCheckList
import link.admin_side.daily.dailychecklist.daily.models.ViewNotesHeader
import link.admin_side.daily.dailychecklist.daily.note.NoteViewItem
import link.admin_side.daily.dailychecklist.daily.note.NotesItemList
import link.admin_side.daily.dailychecklist.daily.note.edit.AddEditNoteActivity
import link.babysdays.R
import link.general.SearchBinder
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.ui.activity.BaseOverviewActivity
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.adapter.BaseExpandableSpoilerItem
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.ui.view.BaseFlexibleHeader
import link.general.utils.DateFormat
import link.general.utils.NetworkUtils

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class ViewNotesActivity : BaseOverviewActivity(), ViewNotesContract, SwipeCardButtonsListener<NotesItemList.NoteItem>,
    DialogItemClickListener<NotesItemList.NoteItem> {
    /**
     * Intent extra keys; onFooterButtonClick reuses EXTRAS_KEY_DATA and EXTRAS_KEY_DAY when it
     * starts AddEditNoteActivity.
     */
    companion object {
        const val EXTRAS_KEY_ACTION = "action"
        const val EXTRAS_KEY_AREA = "area"
        const val EXTRAS_KEY_AREA_ID = "areaId"
        const val EXTRAS_KEY_CHECK = "check"
        const val EXTRAS_KEY_DATA = "data"
        const val EXTRAS_KEY_DAY = "day"
        const val EXTRAS_KEY_ID = "id"
    }

    /**
     * Set by the Moxy binder, which builds it through providePresenter.
     */
    @InjectPresenter
    lateinit var presenter: ViewNotesPresenter
    /**
     * Both branches of onCreate assign this, so it is set before initUI and getData run.
     */
    private lateinit var assesmentObject : DailyDataCheckList.AssesmentObject
    private var checkList: DailyDataCheckList? = null
    private var noteItems: List<NotesItemList.NoteItem>? = null
    /**
     * Last lists received from each callback, kept so that either callback can rebuild both
     * groups.
     */
    private var activeNotes: List<NotesItemList.NoteItem>? = null
    private var hiddenNotes: List<NotesItemList.NoteItem>? = null
    var day = 0
    private var change = false
    private var area: String? = null
    private var action: String? = null
    private var id: String? = null
    private var areaId: String? = null
    /**
     * Has a count of one and is created once per activity, so it stays at zero after the first
     * hidden-notes answer, including on later reloads.
     */
    var downLatch:CountDownLatch = CountDownLatch(1)

    @ProvidePresenter
    fun providePresenter():ViewNotesPresenter {
       return ViewNotesPresenter(NetworkUtils.getAsyncHttp(this))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTextToActionBar(R.string.dailyChecklist_thisWeek_overviewNotes_toolbar)
        // The cast throws if the extra holds another type or null.
        if (intent.hasExtra(EXTRAS_KEY_DATA)) assesmentObject =
            intent.getSerializableExtra(EXTRAS_KEY_DATA) as DailyDataCheckList.AssesmentObject
        if (intent.hasExtra(EXTRAS_KEY_CHECK)) checkList =
            intent.getSerializableExtra(EXTRAS_KEY_CHECK) as DailyDataCheckList
        // Falls back to 0 when the extra is absent.
        day = intent.getIntExtra(EXTRAS_KEY_DAY, 0)
        area = intent.getStringExtra(EXTRAS_KEY_AREA)
        action = intent.getStringExtra(EXTRAS_KEY_ACTION)
        id = intent.getStringExtra(EXTRAS_KEY_ID)
        areaId = intent.getStringExtra(EXTRAS_KEY_AREA_ID)
        // These separate extras only matter when no serialized assessment was passed.
        if (!::assesmentObject.isInitialized) {
            // No assessment passed in: build one from the separate extras
            assesmentObject = DailyDataCheckList().AssesmentObject()
            assesmentObject.action_id = id
            assesmentObject.action_name = action
            assesmentObject.area_id = areaId
            assesmentObject.area_name = area
        }
        initUI()
        getData()
    }


    private fun initUI() {
        // The header is built from the assessment, which is why onCreate fills assesmentObject
        // before calling initUI.
        setListHeader(ViewNotesHeader(this as SearchBinder, assesmentObject) as BaseFlexibleHeader?)
        initAdapter()
    }

    private fun getData() {
        if (::assesmentObject.isInitialized) {
            // Only viewNotes gets the latch; both hidden-notes callbacks count it down.
            presenter.viewNotes(assesmentObject.action_id,downLatch)
            presenter.getHiddenNotes(assesmentObject.action_id)
        } else if (id != null) {
            presenter.viewNotes(id!!,downLatch)
            presenter.getHiddenNotes(id!!)
        }
    }

    override fun onGotNotesList(rawJsonResponse: String?) {
        // Gson returns null for a null or empty body, and in that case the list is left unchanged.
        val items = gson.fromJson(rawJsonResponse, NotesItemList::class.java)
        items?.let {
            activeNotes = it.notes
            updateAdapter(createFlexibleList(activeNotes,hiddenNotes))
        }
    }

    override fun onGotNotesListError(rawJsonResponse: String?) {

    }

    /**
     * A group is added only when it has at least one note, so the result is empty when there are
     * no notes. Item ids combine the group number (0 active, 1 hidden) and the position after
     * sorting.
     */
    private fun createFlexibleList(notes:List<NotesItemList.NoteItem>?,hiddenNotes:List<NotesItemList.NoteItem>?): List<AbstractFlexibleItem<*>> {

        val list: MutableList<AbstractFlexibleItem<*>> = arrayListOf()
        val activeNoteSpoiler =
            BaseExpandableSpoilerItem("BaseExpandableSpoilerItem_${0}", getString(R.string.dailyChecklist_thisWeek_overviewNotes_spoiler_active), R.drawable.ic_checklist)

        if (!notes.isNullOrEmpty()) {
            // Sorted by the date part of date_added (text before the first space)
            for((index, value) in notes.sortedBy {
                // date_added must contain a space: otherwise indexOf gives -1 and substring
                // throws. sortedBy is stable, so notes from the same day keep their received
                // order.
                DateFormat(
                    it.date_added.substring(
                        0, it.date_added.indexOf(" ")
                    )
                ).millis
            }.withIndex()){
                val notesItem = NoteViewItem(
                    "NoteViewItem_${0}_$index",
                    value,
                    this, false,
                )
                activeNoteSpoiler.addSubItem(notesItem)
            }
        }
        if (!activeNoteSpoiler.subItems.isNullOrEmpty()) {
            list.add(activeNoteSpoiler)
        }

        val hiddenNoteSpoiler =
            BaseExpandableSpoilerItem("BaseExpandableSpoilerItem_${1}", getString(R.string.dailyChecklist_thisWeek_overviewNotes_spoiler_hidden), R.drawable.ic_checklist)

        if (!hiddenNotes.isNullOrEmpty()) {
            // Only hidden notes whose action_id matches the current action are shown.
            hiddenNotes.filter {
                if(::assesmentObject.isInitialized) it.action_id == assesmentObject.action_id
                else it.action_id == id
            }.sortedBy {
               DateFormat(
                    it.date_added.substring(
                        0, it.date_added.indexOf(" ")
                    )
                ).millis
            }.withIndex().forEach {
                val notesItem = NoteViewItem(
                    "NoteViewItem_${1}_${it.index}",
                    it.value,
                    this, true,
                )
                hiddenNoteSpoiler.addSubItem(notesItem)
            }
        }
        if (!hiddenNoteSpoiler.subItems.isNullOrEmpty()) {
            list.add(hiddenNoteSpoiler)
        }

        return list
    }

    override fun onGotHiddenNotesList(rawJsonResponse: String?) {
        val items = gson.fromJson(rawJsonResponse, NotesItemList::class.java)
        items?.let {it ->
            it.notes?.let {
                // A null or empty list leaves the previous hiddenNotes as they were.
                if(it.isNotEmpty())
                    hiddenNotes = arrayListOf<NotesItemList.NoteItem>().apply {
                        it.forEach {
                            // Notes with another action_id are still kept here while
                            // assesmentObject is set; createFlexibleList filters them by action
                            // id.
                            if (id != null && it.action_id.equals(id)) add(it)
                            else if (::assesmentObject.isInitialized) add(it)
                        }
                    }
            }
        }
        // Rebuilds even when no hidden notes arrived, so the active group still shows.
        updateAdapter(createFlexibleList(activeNotes,hiddenNotes))
        downLatch.countDown()
    }

    override fun onGotHiddenNotesListError(rawJsonResponse: String?) {
        downLatch.countDown()
    }

    override fun onLACButton1Clicked(item: NotesItemList.NoteItem,cardInfo: CardInfo?,itemPosition: Int) {
        notifyVisibleItems()
        // Opens the editor only when the card tag is exactly false; a null or true tag does
        // nothing.
        if (cardInfo?.tag as Boolean? == false) {
            editNote(item)
        }
    }

    override fun onLACMenuClicked(item: NotesItemList.NoteItem,cardInfo: CardInfo?,itemPosition: Int) {
        notifyVisibleItems()
        val arrayList = ArrayList<BottomSheetDialogItem>()
        arrayList.add(BottomSheetDialogItem.edit)
        // A completed note ("1") is offered Hide, and any other note is offered Complete.
        // onItemClicked dispatches on these drawable ids.
        if (item.completed == "1")
            arrayList.add(BottomSheetDialogItem(R.drawable.ic_eye_open,"Hide"))
        else
            arrayList.add(BottomSheetDialogItem(R.drawable.ic_cross_red,"Complete", R.attr._Alert_color))
        BottomSheetFragment.newInstance(
            arrayList,
            this,
            item,cardInfo
        )
            .show(supportFragmentManager, "BottomDialogFragment")
    }

    /**
     * id is the drawable of the chosen bottom-sheet entry. Hide goes through the confirm dialog,
     * while Complete is sent at once.
     */
    override fun onItemClicked(id: Int,item: NotesItemList.NoteItem?,cardInfo: CardInfo?,position:Int) {
        when(id){
            R.drawable.ic_edit ->{
                editNote(item!!)
            }
            R.drawable.ic_cross_red ->{
                presenter.doHiddenNotes(item!!.id,"complete")
            }
            R.drawable.ic_eye_open ->{
                showDialog(item!!.id,"hide")
            }
        }
    }

    private fun editNote(noteItem: NotesItemList.NoteItem) {
        val intent = Intent(
            this,
            AddEditNoteActivity::class.java
        ).apply {
            // toInt throws NumberFormatException if day_added is not a whole number.
            putExtra("day", noteItem.day_added.toInt())
            putExtra("isEdit", true)
            putExtra("id", noteItem.id)
            putExtra("noteText", noteItem.note)
        }
        // onActivityResult reloads on RESULT_OK whatever the code, so it is not
        // checked.
        startActivityForResult(intent, AddEditNoteActivity.EDIT_REQUEST_CODE)
    }

    override fun onSwipeBtn1Clicked(item: NotesItemList.NoteItem,cardInfo: CardInfo?,itemPosition: Int) {
        editNote(item)
    }
    override fun onSwipeBtnDelClicked(item: NotesItemList.NoteItem,cardInfo: CardInfo?,itemPosition: Int) {

    }
    /**
     * Same rule as the menu: a completed note is hidden after confirmation, and any other note is
     * completed directly.
     */
    override fun onSwipeBtn2Clicked(item: NotesItemList.NoteItem,cardInfo: CardInfo?,itemPosition: Int) {
        if (item.completed == "1")
            showDialog(item.id,"hide")
        else
            presenter.doHiddenNotes(item.id,"complete")
    }


    /**
     * The dialog cannot be cancelled with back or an outside touch, so it closes only through Yes
     * (which sends doHiddenNotes with the given type) or Cancel.
     */
    private fun showDialog(id: String,type:String){
        val builder = AlertDialog.Builder(this@ViewNotesActivity, R.style.AppCompatAlertDialogStyle).apply {
            setCancelable(false)
            setPositiveButton(
                R.string.application_alert_yes
            ) { dialog, which ->
                presenter.doHiddenNotes(id,type)
                dialog.dismiss()
            }
            setNegativeButton(
                R.string.application_alert_action_cancel
            ) { dialog, which -> dialog.dismiss() }
        }
        val alertDialog = builder.create().apply {
            setTitle(getString(R.string.dailyChecklist_thisWeek_addNoteEditNote_alert_warningTitle))
            setMessage( getString(R.string.dailyChecklist_thisWeek_addNoteEditNote_alert_warningBody))
            setCanceledOnTouchOutside(false)
        }
        alertDialog.show()
    }

    override fun onNotesActionSuccess(rawJsonResponse: String?) {
        // Reloads both lists so the note moves to its new group.
        getData()
    }

    override fun onNotesActionError(rawJsonResponse: String?) {

    }

    /**
     * Showing the footer button is what makes onFooterButtonClick reachable.
     */
    override fun isFloatingButtonVisible(): Boolean {
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any request code reloads on RESULT_OK.
        if (resultCode == Activity.RESULT_OK) getData()
    }

    /**
     * Starts AddEditNoteActivity to create a note for this assessment and day. Year and week are
     * added only when a checklist was passed in.
     */
    override fun onFooterButtonClick() {
        val intent = Intent(
            this,
            AddEditNoteActivity::class.java
        )
        intent.putExtra(EXTRAS_KEY_DATA, assesmentObject)
        intent.putExtra(EXTRAS_KEY_DAY, day)
        if (checkList!=null) {
            var startFormatted = checkList!!.weekData.start_formatted
            // The year is the part of the week start date before the first separator
            startFormatted =  startFormatted.substring(0,
                startFormatted.indexOf(
                    if (startFormatted.contains(".")) "." else "-"
                )
            )
            // The year is sent as a String and the week as weekData.weekNum.
            intent.putExtra("year", startFormatted)
            intent.putExtra("week",checkList!!.weekData.weekNum)
        }
        startActivityForResult(
          intent
            , AddEditNoteActivity.CREATE_REQUEST_CODE
        )
    }

    override fun onAddNoteSuccess() {

    }

    override fun onAddNoteError(rawJsonResponse: String?) {

    }

    override fun onEditNoteSuccess() {

    }

    override fun onEditNoteError(rawJsonResponse: String?) {

    }
}
