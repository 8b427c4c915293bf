/*
 * Provides a form screen that either creates a general note or edits one passed in through the
 * launching intent, then hands the result to the injected presenter. onCreate reads the optional
 * item, and init wires up the title, description and date fields, fills them in for edit mode or
 * defaults the date to now, and sets the submit handler. Submitting disables the button, checks
 * the two required fields, converts the displayed date into the dashed format, and calls add or
 * edit on the presenter. The presenter answers through onSaved or showError, and both of these
 * re-enable the button.
 */
package link.admin_side.setting.generalnotes.manage

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.text.method.TextKeyListener
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import java.text.SimpleDateFormat
import java.util.Date
import link.admin_side.setting.generalnotes.GeneralNotesContract
import link.admin_side.setting.generalnotes.GeneralNotesPresenter
import link.admin_side.setting.generalnotes.data.GeneralNotesModel
import link.admin_side.setting.generalnotes.overview.GeneralNotesOverviewFragment
import link.babysdays.R
import link.general.ui.TextInputField
import link.general.ui.activity.BaseViewActivity
import link.general.ui.view.InfocellHelperView
import link.general.utils.DateFormat
import link.general.utils.DateUtils
import link.general.utils.showSuccessSave
import link.general.utils.validateInputFields
import moxy.presenter.InjectPresenter

class GeneralNotesAddActivity : BaseViewActivity(), GeneralNotesContract {
    @InjectPresenter
    lateinit var generalNotesPresenter: GeneralNotesPresenter

    lateinit var buttonAdd: Button
    var generalNotesItem: GeneralNotesModel.GeneralNotesItem? = null

    /**
     * Parses the date text after its day suffix is stripped; with this constructor the month
     * abbreviation follows the default locale.
     */
    val format = SimpleDateFormat("dd MMM yyyy")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Skips layout and setup when the activity is already finishing after super.onCreate, so
        // no views are built for a screen that is closing.
        if (isFinishing) return

        setContentView(R.layout.activity_gnotes_add)

        // Edit mode is chosen only by the presence of this extra, and the cast fails if the extra
        // holds another type.
        if (intent.hasExtra(GeneralNotesOverviewFragment.GNOTES_EDIT))
            generalNotesItem = intent.getSerializableExtra(GeneralNotesOverviewFragment.GNOTES_EDIT) as GeneralNotesModel.GeneralNotesItem
        init()
    }

    fun init() {

        val edtTitle = findViewById<TextInputField>(R.id.edtTitle)
        edtTitle.setRequired(true)
        // The title stays read-only and ellipsized while unfocused; the focus listener gives it a
        // key listener and shows the keyboard on focus, and reverts both when focus leaves.
        edtTitle.editText.keyListener = null
        edtTitle.editText.ellipsize = TextUtils.TruncateAt.END
        val imm = baseContext
            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        edtTitle.editText.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                edtTitle.editText.setEllipsize(null)
                edtTitle.editText.keyListener = TextKeyListener(TextKeyListener.Capitalize.NONE, false)
                imm.showSoftInput(edtTitle.editText, InputMethodManager.SHOW_IMPLICIT)
            } else {
                edtTitle.editText.keyListener = null
                edtTitle.editText.ellipsize = TextUtils.TruncateAt.END
            }

        }

        val edtDescription = findViewById<TextInputField>(R.id.edtDesc)
        edtDescription.setRequired(true)

        val edtDate = findViewById<TextInputField>(R.id.edtDateAdded)
        edtDate.setRequired(false)
        // The date is filled in through a dialog rather than by typing.
        edtDate.setPickerMode { DateUtils.showDateDialogFormat(this, edtDate.editText) }



        val infocellView = findViewById<InfocellHelperView>(R.id.general_notes_add_infocell)
        addInfoCellHelper(infocellView)

        if (generalNotesItem != null) {
            setTextToActionBar(getString(R.string.settings_gnotes_edit_toolbar))

            infocellView.setText(getString(R.string.settings_gnotes_edit_infocell))

            edtTitle.setText(generalNotesItem?.name)
            edtDescription.setText(generalNotesItem?.notes)
            // Stored dates carry a time part, so they are parsed with the dashed-with-time format
            // and redisplayed in the field's format; an empty value leaves the field blank.
            if (!generalNotesItem?.date_added.isNullOrEmpty()) {
                edtDate.setText(
                    DateFormat(
                    DateUtils.FORMAT_DASHED_W_TIME.parse(generalNotesItem?.date_added)).getCurrentDateFormat())
            }

        } else {
            setTextToActionBar(getString(R.string.settings_gnotes_add_toolbar))

            infocellView.setText(getString(R.string.settings_gnotes_add_infocell))

            edtDate.setText(DateFormat(Date()).getCurrentDateFormat())
        }

        buttonAdd = findViewById(R.id.button)
        // The button is disabled first to block repeat taps; it is re-enabled on a validation
        // failure, in onSaved or in showError.
        buttonAdd.setOnClickListener { view: View? ->
            manageButtonState(false)

            val listField = ArrayList<String>()

            val name = edtTitle.text
            val notes = edtDescription.text
            val dateEdt = edtDate.text.toString()
            // strip the two-character day suffix before parsing
            val fromIndex = if (dateEdt.length == 13) 2..3 else 1..2
            // A 13-character text is taken to have a two-digit day, so indices 2 and 3 are
            // dropped; any other length is taken to have a one-digit day, so indices 1 and 2 are
            // dropped, leaving a shape the "dd MMM yyyy" pattern can read.
            val date = dateEdt.removeRange(fromIndex).toString()

            // A parse or format failure yields null, which goes to the presenter as the date
            // instead of blocking the save.
            val dateString: String? =
                try {
                    val reformattedString: String = DateUtils.FORMAT_DASHED.format(format.parse(date))
                    reformattedString
                } catch (e: Exception) {
                    null
                }

            // Each required field that is blank after trimming adds its label to the list shown in
            // the alert.
            if (name == null || TextUtils.isEmpty(name.toString().trim())) listField.add(getString(R.string.settings_gnotes_addEdit_alert_emptyFields_title))
            if (notes == null || TextUtils.isEmpty(notes.toString().trim())) listField.add(getString(R.string.settings_gnotes_addEdit_alert_emptyFields_description))

            // When fields are missing, the dialog lists them, the button is re-enabled so the user
            // can retry, and validateInputFields is run.
            if (listField.size > 0) {
                showDialogNotAll(link.general.utils.TextUtils.getDataToAlert(listField))
                manageButtonState(true)
                validateInputFields()

            } else {
                if (generalNotesItem != null) {
                    // The !! holds because generalNotesItem was checked for null just above and is
                    // assigned only in onCreate.
                    val id = generalNotesItem!!.id
                    // Edit mode sends the title and description trimmed, as add mode does.
                    generalNotesPresenter.editGeneralNotes(id, name.toString().trim(), dateString, notes.toString().trim())
                } else {

                    val currentDateFormatService = name.toString().trim()
                    val bloodDescriptionService = notes.toString().trim()

                    generalNotesPresenter.addGeneralNotes(currentDateFormatService, dateString, bloodDescriptionService)
                }
            }
        }
    }

    private fun manageButtonState(state: Boolean){
        buttonAdd.isEnabled = state
        buttonAdd.isClickable = state
        buttonAdd.isFocusable = state
    }

    override fun onSaved() {
        manageButtonState(true)
        disProgressDialog()

        // Receivers registered for these actions in the app process are told the notes changed,
        // before the screen closes.
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(GeneralNotesOverviewFragment.GNOTES_NEW))
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("changes_happened"))

        showSuccessSave(this)

        // Closes the screen after a save unless it is already finishing.
        if(!isFinishing) onBackPressed()
    }

    override fun showError(error: String) {
        manageButtonState(true)
        super.showError(error)
    }

    /**
     * These callbacks of the shared contract have no work to do on this form.
     */
    override fun onComplete(response: List<GeneralNotesModel.GeneralNotesItem>?) {}

    override fun onExpand() {}

    override fun onRemove() {}

}
