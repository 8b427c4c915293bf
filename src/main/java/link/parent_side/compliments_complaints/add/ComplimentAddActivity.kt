/*
 * Provides a form screen for submitting a compliment or a complaint. onCreate inflates the layout,
 * binds the fields, wires the picker listeners, fills the type and relationship choices, and asks
 * the presenter for administrators, which come back through onGotAdmins. Each picker opens a
 * BottomListFragment with this activity as listener. The chosen row returns through
 * onListItemClicked, which writes the field text and, for an administrator, stores the uid in
 * adminEdt.tag. Saving validates the fields, builds a Compliment and passes it to the presenter,
 * which ends in showResult. The field text and the admin uid are carried across recreation through
 * the Bundle keys below.
 */
package link.parent_side.compliments_complaints.add

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.widget.Button

import link.babysdays.R
import link.general.ui.TextInputField
import link.general.ui.activity.BaseViewActivity
import link.general.ui.activity.BottomListFragment
import link.general.ui.activity.BottomSheetClickListener
import link.general.ui.view.InfocellHelperView
import link.general.utils.showSuccessSave
import link.general.utils.validateInputFields
import link.parent_side.compliments_complaints.add.data.AdminEntity
import link.parent_side.compliments_complaints.add.model.Compliment
import link.parent_side.compliments_complaints.add.model.ComplimentRelationship
import link.parent_side.compliments_complaints.add.model.ComplimentType

import moxy.presenter.InjectPresenter

class ComplimentAddActivity : BaseViewActivity(), ComplimentAddContract,
        BottomSheetClickListener {

    @InjectPresenter
    internal lateinit var presenter: ComplimentAddPresenter

    lateinit var typeEdt: TextInputField
    lateinit var titleEdt: TextInputField
    lateinit var descriptionEdt: TextInputField
    lateinit var relatedToEdt: TextInputField
    lateinit var adminEdt: TextInputField
    lateinit var adminView: View
    lateinit var saveBtn: Button

    /**
     * Stays null until onGotAdmins runs, so the admin picker opens with no rows before then.
     */
    internal var adminsList: List<AdminEntity>? = null
    /**
     * Each list's order defines the positions that onListItemClicked receives for its popup.
     */
    internal var typeList = arrayListOf<String>()
    internal var relationshipList = arrayListOf<String>()

    /**
     * Bundle keys shared by onSaveInstanceState and onRestoreInstanceState.
     */
    internal val inputResultType = "inputResultType"
    internal val inputResultTitle = "inputResultTitle"
    internal val inputResultDescr = "inputResultDescription"
    internal val inputResultRelation = "inputResultRelationship"
    internal val inputResultAdmin = "inputResultAdministrator"
    internal val inputResultAdminUid = "inputResultAdministratorUid"

    override fun onCreate(savedInstanceState: Bundle?) {
        // A window feature has to be requested before any content is added, so this call comes
        // before super.onCreate and setContentView.
        window.requestFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        // If the base class has already decided to finish, the views are never bound, so none of
        // the setup below may run.
        if (isFinishing) {
            return
        }
        setContentView(R.layout.activity_compliments_add)
        setTextToActionBar(getString(R.string.compliments_add_toolbar))

        initUI()
        setUI()
        getData()
    }

    private fun initUI() {
        typeEdt = findViewById(R.id.complimentsAddType) as TextInputField
        titleEdt = findViewById(R.id.complimentsAddTitle) as TextInputField
        descriptionEdt = findViewById(R.id.complimentsAddDescription) as TextInputField
        relatedToEdt = findViewById(R.id.complimentsAddRelatedTo) as TextInputField
        adminEdt = findViewById(R.id.complimentsAddAdmin) as TextInputField
        saveBtn = findViewById(R.id.complimentsAddButton) as Button
        adminView = findViewById(R.id.complimentsAddAdminContainer)
        addInfoCellHelper(findViewById(R.id.complimentsAddInfocellTxt) as InfocellHelperView)
    }

    private fun setUI() {
        typeEdt.setPickerMode(View.OnClickListener {
            val title = getString(R.string.compliments_add_editText_type)
            showHelpersPopup(POPUP_DOCUMENT_TYPE, typeList, title)
        })

        relatedToEdt.setPickerMode(View.OnClickListener {
            val title = getString(R.string.compliments_add_editText_relatedTo)
            showHelpersPopup(POPUP_TYPE_RELATIONS, relationshipList, title)
        })

        // The rows are rebuilt from adminsList on every tap, so administrators that arrive after
        // the screen opens still appear. A null list gives an empty popup.
        adminEdt.setPickerMode(View.OnClickListener {
            val list = arrayListOf<String>()
            adminsList?.mapTo(list) { it.toString() }
            val title = getString(R.string.compliments_add_editText_relatedTo)
            showHelpersPopup(POPUP_TYPE_ADMINS, list, title)
        })

        saveBtn.setOnClickListener { saveMessage() }

        // adminEdt is left out here because onListItemClicked makes it required only when the
        // administrator relationship is picked.
        typeEdt.required = true
        titleEdt.required = true
        descriptionEdt.required = true
        relatedToEdt.required = true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        val type = typeEdt.text
        if (!TextUtils.isEmpty(type)) {
            outState.putString(inputResultType, type.toString())
        }
        val title = titleEdt.text
        if (!TextUtils.isEmpty(title)) {
            outState.putString(inputResultTitle, title.toString())
        }
        val descr = descriptionEdt.text
        if (!TextUtils.isEmpty(descr)) {
            outState.putString(inputResultDescr, descr.toString())
        }
        val relate = relatedToEdt.text
        if (!TextUtils.isEmpty(relate)) {
            outState.putString(inputResultRelation, relate.toString())
        }
        val admin = adminEdt.text
        if (!TextUtils.isEmpty(admin)) {
            outState.putString(inputResultAdmin, admin.toString())
        }
        (adminEdt.tag as Int?)?.let { outState.putInt(inputResultAdminUid, it) }
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        if (savedInstanceState.containsKey(inputResultType)) {
            typeEdt.setText(savedInstanceState.getString(inputResultType))
        }
        if (savedInstanceState.containsKey(inputResultTitle)) {
            titleEdt.setText(savedInstanceState.getString(inputResultTitle))
        }
        if (savedInstanceState.containsKey(inputResultDescr)) {
            descriptionEdt.setText(savedInstanceState.getString(inputResultDescr))
        }
        if (savedInstanceState.containsKey(inputResultRelation)) {
            val relation = savedInstanceState.getString(inputResultRelation)
            relatedToEdt.setText(relation)
            // The admin container is shown only when the restored relationship equals the
            // administrator value. Any other value, or no saved value, hides it.
            if (TextUtils.equals(ComplimentRelationship.administrator.value, relation)) {
                adminView.visibility = View.VISIBLE
                // The admin's uid lives in the view tag, so it is saved and restored with the name.
                if (savedInstanceState.containsKey(inputResultAdmin)) {
                    adminEdt.setText(savedInstanceState.getString(inputResultAdmin))
                    // Bundle.get returns null for a missing key, so the tag is cleared rather than
                    // left stale.
                    adminEdt.tag = savedInstanceState.get(inputResultAdminUid) as Int?
                }
            } else {
                adminView.visibility = View.GONE
            }
        } else {
            adminView.visibility = View.GONE
        }
    }

    private fun getData() {
        // Setting is at position 0 and administrator at position 1, and the type list puts
        // compliment before complaint.
        relationshipList = arrayListOf(getString(ComplimentRelationship.setting.stringRes), getString(ComplimentRelationship.administrator.stringRes))
        typeList = arrayListOf(getString(ComplimentType.compliment.stringRes), getString(ComplimentType.complaint.stringRes))

        // The loaded list is delivered back through onGotAdmins.
        presenter.getAdmins()
    }

    /**
     * Marks the result as RESULT_OK for the starting screen before closing.
     */
    override fun showResult() {
        setResult(Activity.RESULT_OK)
        showSuccessSave(this)
        finish()
    }

    override fun onGotAdmins(admins: List<AdminEntity>?) {
        adminsList = admins
    }

    fun showHelpersPopup(popupType: Int, values: ArrayList<String>, title: String) {
        val helperFragment = BottomListFragment.newInstance(values, this, title, popupType)
        helperFragment.show(supportFragmentManager, "BottomHelpersFragment")
    }

    private fun saveMessage() {
        val type = typeEdt.text
        val title = titleEdt.text
        val description = descriptionEdt.text
        val relatedTo = relatedToEdt.text
        // The admin text is always passed, but validateAndInform checks it only when the
        // relationship is administrator.
        if (!validateAndInform(type, title, description, relatedTo, adminEdt.text)) {
            return
        }
        val compType: String
        // Any type other than the complaint value maps to the compliment API value. Empty text
        // never gets this far because validation stops it first.
        compType = if (TextUtils.equals(ComplimentType.complaint.value, type)) {
            ComplimentType.complaint.apiValue
        } else {
            ComplimentType.compliment.apiValue
        }
        var admin: Int? = null
        // An admin uid is attached unless the relationship is setting. For setting the field stays
        // null in the Compliment.
        if (!TextUtils.equals(ComplimentRelationship.setting.value, relatedTo)) {
            admin = adminEdt?.tag as Int?
        }
        val message = Compliment(compType, title.toString(), description.toString(), admin)
        presenter.saveMessage(message)
    }

    /**
     * Collects the label of every missing field into one comma-separated list and shows a single
     * alert. For example, if the title and description are empty, the alert text is the prefix
     * followed by the title label, ", " and the description label, and the method returns false.
     */
    private fun validateAndInform(type: CharSequence?, title: CharSequence?, description: CharSequence?, relatedTo : CharSequence?, admin : CharSequence?): Boolean {
        var showMessage = false
        validateInputFields()
        val stringBuilder = StringBuilder()
        if (TextUtils.isEmpty(type)) {
            // The separator is added only before the second and later labels.
            if (stringBuilder.isNotEmpty()) stringBuilder.append(", ")
            stringBuilder.append(getString(R.string.compliments_add_alert_emptyFields_type))
            showMessage = true
        }
        if (TextUtils.isEmpty(title)) {
            if (stringBuilder.isNotEmpty()) stringBuilder.append(", ")
            stringBuilder.append(getString(R.string.compliments_add_alert_emptyFields_title))
            showMessage = true
        }
        if (TextUtils.isEmpty(description)) {
            if (stringBuilder.isNotEmpty()) stringBuilder.append(", ")
            stringBuilder.append(getString(R.string.compliments_add_alert_emptyFields_description))
            showMessage = true
        }
        if (TextUtils.isEmpty(relatedTo)) {
            if (stringBuilder.isNotEmpty()) stringBuilder.append(", ")
            stringBuilder.append(getString(R.string.compliments_add_alert_emptyFields_relatedTo))
            showMessage = true
        }
        // The admin becomes mandatory only when the relationship is administrator.
        if (TextUtils.equals(ComplimentRelationship.administrator.value, relatedTo) &&
                TextUtils.isEmpty(admin)) {
            if (stringBuilder.isNotEmpty()) stringBuilder.append(", ")
            stringBuilder.append(getString(R.string.compliments_add_alert_emptyFields_admin))
            showMessage = true
        }
        if (showMessage) {
            showAlertDialog(getString(R.string.compliment_add_empty_fields_message) + stringBuilder)
            return false
        }
        return true
    }

    /**
     * popupType says which picker fired, and position indexes into the list that popup was built
     * from.
     */
    override fun onListItemClicked(position: Int, popupType: Int) {
        when (popupType) {
            POPUP_DOCUMENT_TYPE -> {
                typeEdt.setText(typeList[position])
            }
            POPUP_TYPE_RELATIONS -> {
                val value = relationshipList[position]
                if (TextUtils.equals(value, ComplimentRelationship.administrator.value)) {
                    adminView.visibility = View.VISIBLE
                    adminEdt.required = true
                } else {
                    adminView.visibility = View.GONE
                    // Clearing the hidden admin name stops a stale name from being validated or
                    // saved into the Bundle.
                    adminEdt.setText("")
                    adminEdt.required = false
                }
                relatedToEdt.setText(value)
            }
            POPUP_TYPE_ADMINS -> {
                // The popup rows were built from adminsList, so position lines up with this list.
                val admin = adminsList!![position]
                adminEdt.setText(admin.toString())
                // The uid is kept in the view tag, where saveMessage and onSaveInstanceState read
                // it back.
                adminEdt.tag = admin.uid
            }
        }
    }

    companion object {
        /**
         * Popup ids passed to BottomListFragment and handed back in onListItemClicked to tell the
         * three pickers apart.
         */
        const val POPUP_DOCUMENT_TYPE = 0
        const val POPUP_TYPE_RELATIONS = 1
        const val POPUP_TYPE_ADMINS = 2
        const val REQUEST_ID = 1024
    }
}
