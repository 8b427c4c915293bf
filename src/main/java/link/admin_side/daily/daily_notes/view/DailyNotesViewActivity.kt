/*
 * Shows one child's daily notes for the month held in the base class calendar. It reloads them
 * from the presenter whenever the screen resumes or the month changes, and showResult turns the
 * returned notes into list rows, or into one empty row. Comments, edit and delete are reached from
 * three places that end in the same private helpers: the card button, the card menu's bottom sheet
 * and the swipe buttons. Deleting asks for confirmation first and then leaves the work to the
 * presenter, and onNoteDeleted reloads the month.
 */
package link.admin_side.daily.daily_notes.view

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AlertDialog

import java.util.Calendar

import link.admin_side.daily.daily_notes.add.DailyNotesAddActivity
import link.admin_side.daily.daily_notes.comment.DailyNotesViewCommentActivity
import link.admin_side.daily.daily_notes.data.DailyNotesItemsModel
import link.admin_side.daily.daily_notes.data.DailyNotesViewItemsModel
import link.admin_side.daily.daily_notes.overview.models.DailyNotesHeadViewOverview
import link.admin_side.daily.daily_notes.view.models.DailyNotesViewItem
import link.babysdays.R
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.ui.activity.BaseOverviewActivity
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.adapter.BaseEmptyItem
import link.general.ui.interfaces.SwipeCardButtonsListener

import moxy.presenter.InjectPresenter

/**
 * One child's daily notes of a month, opened from the daily notes overview with the child under
 * "dailyNotes" and its room under "roomTitle". A note opens with its comments, and can be edited
 * or deleted.
 */
class DailyNotesViewActivity : BaseOverviewActivity(), DailyNotesViewContract,
    SwipeCardButtonsListener<DailyNotesViewItemsModel.DailyNotesModel>,
    DialogItemClickListener<DailyNotesViewItemsModel.DailyNotesModel> {

    @InjectPresenter
    lateinit var presenter: DailyNotesViewPresenter

    private lateinit var notesChild: DailyNotesItemsModel.DailyNotesChild
    private var roomTitle: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The base class may already have finished the activity in its own onCreate; returning
        // here skips reading the extras.
        if (isFinishing) {
            return
        }
        setTextToActionBar(getString(R.string.dailyNotes_view_toolbar))
        // This extra is required: a missing or wrongly typed extra makes the cast throw.
        notesChild = intent.getSerializableExtra("dailyNotes") as DailyNotesItemsModel.DailyNotesChild
        roomTitle = intent.getStringExtra("roomTitle") ?: ""
        setListHeader(DailyNotesHeadViewOverview(this, this, notesChild, roomTitle))
        initAdapter()
    }

    override fun onResume() {
        super.onResume()
        // Notes may have been edited or commented on another screen.
        loadNotes()
    }

    private fun loadNotes() {
        // Calendar months start at 0, so March (2) is sent as 3.
        presenter.showList(getCalendar().get(Calendar.YEAR), getCalendar().get(Calendar.MONTH) + 1, notesChild.chid)
    }

    override fun onPrevDate() {
        // The base class moves the calendar first, so loadNotes reads the new month.
        super.onPrevDate()
        loadNotes()
    }

    override fun onNextDate() {
        super.onNextDate()
        loadNotes()
    }

    override fun onYearMonthSet(year: Int, month: Int) {
        getCalendar().set(Calendar.YEAR, year)
        // The month is stored as given, so the caller must pass a zero-based month; loadNotes adds
        // the 1.
        getCalendar().set(Calendar.MONTH, month)
        loadNotes()
    }

    override fun showResult(result: List<DailyNotesViewItemsModel.DailyNotesModel>?) {
        if (result.isNullOrEmpty()) {
            updateAdapter(arrayListOf(BaseEmptyItem("BaseEmptyItem", getString(R.string.daily_no_records))))
        } else {
            updateAdapter(result.map {
                // The prefixed note id gives each row its own key.
                DailyNotesViewItem("DailyNotesViewItem_" + it.id, this, it, presenter, roomTitle, notesChild, this)
            })
        }
    }

    override fun onNoteDeleted(id: String) {
        // Reloads the whole month rather than removing one row.
        loadNotes()
    }

    private fun openComments(item: DailyNotesViewItemsModel.DailyNotesModel) {
        val intent = Intent(this, DailyNotesViewCommentActivity::class.java)
        // The same three extras go to both screens, with the room under "titleRoom", not the
        // "roomTitle" key this screen reads.
        intent.putExtra("notesModel", item)
        intent.putExtra("notesChild", notesChild)
        intent.putExtra("titleRoom", roomTitle)
        startActivity(intent)
    }

    private fun openEdit(item: DailyNotesViewItemsModel.DailyNotesModel) {
        val intent = Intent(this, DailyNotesAddActivity::class.java)
        intent.putExtra("notesModel", item)
        intent.putExtra("notesChild", notesChild)
        intent.putExtra("titleRoom", roomTitle)
        startActivity(intent)
    }

    private fun onDeleteClicked(item: DailyNotesViewItemsModel.DailyNotesModel) {
        // The dialog is not cancelable and is not closed by an outside touch, so only the two
        // buttons end it; deleteNote runs only on the positive one.
        val dialog = AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
            .setCancelable(false)
            .setPositiveButton(getString(R.string.application_alert_action_delete)) { _, _ ->
                presenter.deleteNote(item.id)
            }
            .setNegativeButton(getString(R.string.application_alert_action_cancel)) { dialog, _ ->
                dialog.dismiss()
            }
            .create()
        dialog.setTitle(getString(R.string.application_alert_warning))
        dialog.setMessage(getString(R.string.application_alert_deleting))
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    override fun onLACButton1Clicked(item: DailyNotesViewItemsModel.DailyNotesModel, cardInfo: CardInfo?, itemPosition: Int) {
        openComments(item)
    }

    override fun onLACMenuClicked(item: DailyNotesViewItemsModel.DailyNotesModel, cardInfo: CardInfo?, itemPosition: Int) {
        notifyVisibleItems()
        // Only edit and delete are offered here; comments are opened by the card's first button.
        val values = arrayListOf(BottomSheetDialogItem.edit, BottomSheetDialogItem.delete)
        BottomSheetFragment.newInstance(values, this, item, cardInfo).apply {
            this.itemPosition = itemPosition
        }.show(supportFragmentManager, "BottomDialogFragment")
    }

    override fun onItemClicked(id: Int, item: DailyNotesViewItemsModel.DailyNotesModel?, cardInfo: CardInfo?, position: Int) {
        if (item == null) {
            return
        }
        // The id is a drawable resource id, and any other value does nothing.
        when (id) {
            R.drawable.ic_edit -> openEdit(item)
            R.drawable.ic_delete -> onDeleteClicked(item)
        }
    }

    /**
     * The swipe buttons lead to the same helpers as the button and menu paths.
     */
    override fun onSwipeBtn1Clicked(item: DailyNotesViewItemsModel.DailyNotesModel, info: CardInfo, position: Int) {
        openComments(item)
    }

    override fun onSwipeBtn2Clicked(item: DailyNotesViewItemsModel.DailyNotesModel, info: CardInfo, position: Int) {
        openEdit(item)
    }

    override fun onSwipeBtnDelClicked(item: DailyNotesViewItemsModel.DailyNotesModel, info: CardInfo, position: Int) {
        onDeleteClicked(item)
    }
}
