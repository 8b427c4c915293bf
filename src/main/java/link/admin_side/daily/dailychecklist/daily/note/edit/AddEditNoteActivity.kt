/*
 * Collects a note's text and day of week and passes them to AddEditNotePresenter, either to create
 * a note or to edit an existing one. onCreate reads the mode, week, year, assessment object, day,
 * text and id from intent extras and builds the seven day labels; initUI then wires the fields and
 * the save button. The save click checks that both fields are non-blank, then calls editNote or
 * createNote. The presenter reports back through onAddNoteSuccess or onEditNoteSuccess, which set
 * RESULT_OK and finish after a delay. Days are held as 1 to 7, with 0 meaning none chosen.
 */
package link.admin_side.daily.dailychecklist.daily.note.edit

import android.os.Bundle
import android.os.Handler
import android.view.View
import java.io.Serializable
import link.admin_side.daily.dailychecklist.daily.data.DailyDataCheckList
import link.babysdays.R
import link.general.ui.TextInputField
import link.general.ui.activity.BaseOverviewActivity
import link.general.ui.activity.BottomHelpersFragment
import link.general.ui.interfaces.IHelpersSelector
import link.general.ui.view.InfocellHelperView
import link.general.utils.createToast
import link.general.utils.validateInputFields
import link.general.utils.TextUtils
import moxy.presenter.InjectPresenter

class AddEditNoteActivity : BaseOverviewActivity(), AddEditNoteContract, IHelpersSelector {

    @InjectPresenter
    lateinit var presenter: AddEditNotePresenter

    private lateinit var infocell: InfocellHelperView
    private lateinit var descriptionEdt: TextInputField
    private lateinit var dayEdt: TextInputField
    private lateinit var saveBtn: View

    /**
     * Day labels from Monday to Sunday, where index i holds day i + 1, so the list must keep
     * exactly this order and size seven.
     */
    private lateinit var arrayDayOfWeek: ArrayList<String>

    var isEdit = false
    /**
     * Holds 1 for Monday up to 7 for Sunday; 0 means no day came in the extras and none has been
     * picked.
     */
    private var day: Int = 0
    var noteId: String? = null
    private var week: String? = null
    private var year: String? = null
    private var text: String? = null
    private var assesmentObject: DailyDataCheckList.AssesmentObject? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_edit_note)

        isEdit = intent.getBooleanExtra(EXTRAS_KEY_IS_EDIT, false)
        if (isEdit) {
            setTextToActionBar(R.string.dailyChecklist_thisWeek_editNote_toolbar)
        } else {
            setTextToActionBar(getString(R.string.dailyChecklist_thisWeek_addNote_toolbar))
        }
        if (intent.hasExtra("data")) assesmentObject = intent.getSerializableExtra("data") as DailyDataCheckList.AssesmentObject
        // The day extra is read as a Serializable and cast to Int, so the caller must put an Int
        // under this key.
        if (intent.hasExtra(EXTRAS_KEY_DAY)) day = intent.getSerializableExtra(EXTRAS_KEY_DAY) as Int
        year = intent.getStringExtra(EXTRAS_KEY_YEAR)
        week = intent.getStringExtra(EXTRAS_KEY_WEEK)
        text = intent.getStringExtra(EXTRAS_KEY_NOTE_TEXT)
        noteId = intent.getStringExtra(EXTRAS_KEY_ID)

        arrayDayOfWeek = ArrayList()
        arrayDayOfWeek.add(getString(R.string.dailyChecklist_thisWeek_addNoteEditNote_helperMonday))
        arrayDayOfWeek.add(getString(R.string.dailyChecklist_thisWeek_addNoteEditNote_helperTuesday))
        arrayDayOfWeek.add(getString(R.string.dailyChecklist_thisWeek_addNoteEditNote_helperWednesday))
        arrayDayOfWeek.add(getString(R.string.dailyChecklist_thisWeek_addNoteEditNote_helperThursday))
        arrayDayOfWeek.add(getString(R.string.dailyChecklist_thisWeek_addNoteEditNote_helperFriday))
        arrayDayOfWeek.add(getString(R.string.dailyChecklist_thisWeek_addNoteEditNote_helperSaturday))
        arrayDayOfWeek.add(getString(R.string.dailyChecklist_thisWeek_addNoteEditNote_helperSunday))


        initUI()
    }

    private fun initUI() {
        infocell = findViewById(R.id.settings_note_add_infocell)
        addInfoCellHelper(infocell)
        descriptionEdt = findViewById(R.id.settings_note_add_descr_edt)
        dayEdt = findViewById(R.id.settings_note_add_day_edt)

        saveBtn = findViewById(R.id.settings_note_add_button)
        saveBtn.setOnClickListener {
            validateInputFields()

            val errors = ArrayList<String>()
            // Both checks run before anything is shown, so the dialog can list every empty field
            // at once.
            if (descriptionEdt.text.isNullOrBlank()) {
                errors.add(getString(R.string.dailyChecklist_thisWeek_addNoteEditNote_alert_emptyFields_description))
            }
            if (dayEdt.text.isNullOrBlank()) {
                errors.add(getString(R.string.dailyChecklist_thisWeek_addNoteEditNote_alert_emptyFields_day))
            }

            if (errors.isNotEmpty()) {
                showDialogNotAll(TextUtils.getDataToAlert(errors))
            } else {
                if (isEdit) {
                    editNote()
                } else {
                    createNote()
                }
            }
        }

        if (isEdit) {
            // edit
            infocell.setText(R.string.dailyChecklist_thisWeek_editNote_infocell)
            descriptionEdt.setText(text)

            // Guarded because day 0 would index -1. For example, day 3 shows arrayDayOfWeek[2],
            // which is Wednesday.
            if (day != 0) dayEdt.setText(arrayDayOfWeek[day - 1])
            // The picker action is empty, so the day cannot be changed while editing; editNote
            // sends only the id and the text.
            dayEdt.setPickerMode{}
        } else {
            // add
            dayEdt.setPickerMode{showHelpersPopup(arrayDayOfWeek, getString(R.string.dailyChecklist_thisWeek_addNoteEditNote_helperTitle))}
        }

        descriptionEdt.setRequired(true)
        dayEdt.setRequired(true)
    }

    private fun editNote() {
        // Sends trimmed text; the blank check has already rejected input made only of whitespace.
        presenter.editNote(noteId, descriptionEdt.text.toString().trim())
    }

    private fun createNote() {
        presenter.addNewNote(week, year, assesmentObject, day, descriptionEdt.text.toString().trim())
    }

    override fun onAddNoteSuccess() {
        // Disabling save stops a second create request from being sent during the 3000 ms before
        // finish.
        saveBtn.isEnabled = false
        createToast(this, R.string.crouton_saved, R.drawable.ic_check)
        // Tells the activity that started this one that the note was saved.
        setResult(RESULT_OK)
        Handler().postDelayed({ finish() }, 3000)
    }

    override fun onEditNoteSuccess() {
        createToast(this, R.string.crouton_saved, R.drawable.ic_check)
        setResult(RESULT_OK)
        Handler().postDelayed({ finish() }, 1500)
    }

    override fun manageHelpersVisibility() {
        infocell.setVisibility(if (isInfoOptionSelected) View.VISIBLE else View.GONE)
    }

    override fun isSearchEnabled() = false

    private fun showHelpersPopup(values: ArrayList<String>, title:String) {
        val helpersPopup = BottomHelpersFragment.newInstance(values, this, title)
        helpersPopup.show(supportFragmentManager, "BottomHelpersFragment")
    }

    /**
     * Maps the zero-based popup position to the one-based day: position 0 gives Monday and day 1,
     * and position 6 gives Sunday and day 7.
     */
    override fun onHelperSelected(serializable: Serializable, selectedPosition: Int, bundle: Bundle?) {
        dayEdt.setText(arrayDayOfWeek[selectedPosition])
        day = selectedPosition + 1
    }

    /**
     * Holds the extra keys that onCreate reads, plus request code constants.
     */
    companion object {
        const val EDIT_REQUEST_CODE = 900
        const val CREATE_REQUEST_CODE = 901
        const val ADD_EDIT_NOTE_REQUEST_CODE = 450

        const val EXTRAS_KEY_IS_EDIT = "isEdit"
        const val EXTRAS_KEY_DAY = "day"
        const val EXTRAS_KEY_YEAR = "year"
        const val EXTRAS_KEY_WEEK = "week"
        const val EXTRAS_KEY_NOTE_TEXT = "noteText"
        const val EXTRAS_KEY_ID = "id"
    }

}
