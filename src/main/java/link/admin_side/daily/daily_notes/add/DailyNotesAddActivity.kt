/*
 * Shows a screen for editing one child's existing daily note. The note, the child and the room
 * title arrive as intent extras. A child card and two required fields are filled from them. The
 * save button checks both fields and passes the edited text to DailyNotesAddPresenter. When the
 * presenter reports success, the screen broadcasts "notesChanged" locally and navigates back.
 */
package link.admin_side.daily.daily_notes.add

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import link.admin_side.daily.daily_notes.data.DailyNotesItemsModel.DailyNotesChild
import link.admin_side.daily.daily_notes.data.DailyNotesViewItemsModel.DailyNotesModel
import link.babysdays.R
import link.general.ui.TextInputField
import link.general.ui.activity.ActivityNavigateMoxy
import link.general.ui.view.LeftAvatarCard
import link.general.utils.DateUtils
import link.general.utils.showErrorToast
import link.general.utils.validateInputFields

import moxy.presenter.InjectPresenter

class DailyNotesAddActivity : ActivityNavigateMoxy(), DailyNotesAddContract {

    /**
     * Moxy assigns this through DailyNotesAddActivity$$PresentersBinder, so it must not be set by
     * hand.
     */
    @InjectPresenter
    lateinit var notesAddPresenter: DailyNotesAddPresenter
    /**
     * These lateinit fields are set only in onCreate, and initUI reads them, so initUI must run
     * after they are assigned.
     */
    lateinit var notesChild: DailyNotesChild
    lateinit var notesModel:DailyNotesModel
    lateinit var roomTitle: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stops once the activity is already finishing after super.onCreate, so the layout is
        // never set and no extras are read.
        if (isFinishing) {
            return
        }

        setContentView(R.layout.activity_daily_notes_add)

        // Casting to a non-null type throws if the extra is missing, so callers must always put
        // notesModel and notesChild.
        notesModel = intent.getSerializableExtra("notesModel") as DailyNotesModel
        notesChild = intent.getSerializableExtra("notesChild") as DailyNotesChild
        // A missing room title becomes an empty string instead of null.
        roomTitle = intent.getStringExtra("titleRoom")?:""
        initUI()
    }

    private fun initUI() {
        setTextToActionBar(getString(R.string.dailyNotes_editPendEdit_toolbar))
        findViewById<LeftAvatarCard>(R.id.activity_daily_notes_add_card)
                .setChildName(notesChild.first_name, notesChild.last_name)
                .setChildDOB(DateUtils.getBirthFormatted(notesChild.birth))
                .setChildAge(DateUtils.getAgeFormatted(this, notesChild.birth))
                .setChildRoom(roomTitle)
                .loadAvatar(notesChild.child_image)


        val titleInputField = findViewById<TextInputField>(R.id.activity_daily_notes_add_title)
        val descriptionInputField = findViewById<TextInputField>(R.id.activity_daily_notes_add_description)

        titleInputField.apply {
            setText(notesModel.title)
            setRequired(true)
        }
        descriptionInputField.apply {
            setText(notesModel.note)
            setRequired(true)
        }

        // The title is checked before the description, so at most one alert shows per tap, and
        // editNote runs only when both are non-empty.
        findViewById<View>(R.id.button).setOnClickListener {
            validateInputFields()
            if (TextUtils.isEmpty(titleInputField.text.toString())) {
                showAlertDialog(getString(R.string.dailyNotes_edit_alert_title))
            } else if (TextUtils.isEmpty(descriptionInputField.text.toString())) {
                showAlertDialog(getString(R.string.dailyNotes_edit_alert_description))
            } else {
                // The arguments match the presenter's note, title, id order.
                notesAddPresenter.editNote(descriptionInputField.text.toString(),
                        titleInputField.text.toString(), notesModel.id)
            }
        }

    }

    override fun showProgress() {
        showProgressDialog()
    }

    override fun hideProgress() {
        disProgressDialog()
    }

    /**
     * An empty error string is ignored, so no blank toast appears.
     */
    override fun showError(error: String) {
        if (!TextUtils.isEmpty(error)) {
            showErrorToast(this, error)
        }
    }

    /**
     * Always true for this screen.
     */
    override fun isSectionInfoAvailable(): Boolean {
        return true
    }


    /**
     * The broadcast goes out before navigating back, so any receiver listening for "notesChanged"
     * gets it even as this screen closes. The isFinishing check stops a second back press on an
     * activity that is already closing.
     */
    override fun onNoteAdded() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("notesChanged"))
        if (!isFinishing) {
            onBackPressed()
        }
    }
}
