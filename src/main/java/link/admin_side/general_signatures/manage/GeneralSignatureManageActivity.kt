/*
 * Runs the screen for creating or editing a general signature, shown as a one-item list between a
 * scrollable header and a save footer. onCreate reads the mode, any preselected child and the form
 * id from the intent, then builds the adapter. For the Form type it loads templates first,
 * whatever their outcome, and then loads the form; other types load the form directly. The
 * presenter answers through showResult, which fills the list. The save footer validates and then
 * creates or updates through the presenter. The child selector broadcast and state restore both
 * refill the shared idsList and namesList in place.
 */
package link.admin_side.general_signatures.manage

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.view.Window
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import link.admin_side.galleries.models.AbstractItem
import link.admin_side.general_signatures.manage.data.SignatureToSave
import link.admin_side.general_signatures.manage.models.GeneralSignatureManageHead
import link.admin_side.general_signatures.manage.models.GeneralSignatureManageItem
import link.admin_side.general_signatures.manage.models.GeneralSignatureViewModel
import link.admin_side.general_signatures.overview.data.GeneralSignatureTemplate
import link.admin_side.general_signatures.overview.models.GeneralSignatureType
import link.admin_side.general_signatures.view.models.GeneralSignatureViewHead
import link.babysdays.R
import link.general.ui.activity.BaseViewActivity
import link.general.ui.activity.BottomListFragment
import link.general.ui.activity.BottomSheetClickListener
import link.general.ui.adapter.BaseFlexibleAdapter
import link.general.ui.adapter.BaseSaveFooter
import link.general.ui.interfaces.FooterButtonActionable
import link.general.ui.view.BaseFlexibleHeader
import link.general.utils.FlexibleAdapterUtils
import link.general.utils.showSuccessSave
import link.general.utils.validateInputFields
import moxy.presenter.InjectPresenter

open class GeneralSignatureManageActivity : BaseViewActivity(), GeneralSignatureManageContract, FooterButtonActionable {

    @InjectPresenter
    internal lateinit var presenter: GeneralSignatureManagePresenter

    companion object {
        const val GS_EXTRAS_MODE = "generalSignatureMode"
        const val GS_EXTRAS_KEY_SIGNATURE_ID = "generalSignatureId"
        const val GS_EXTRAS_KEY_SIGNATURE_CHILD_ID = "generalSignatureChildId"
        const val GS_EXTRAS_KEY_SIGNATURE_CHILD_NAME = "generalSignatureChildName"
        const val GS_EXTRAS_KEY_IDS_LIST = "generalSignatureIdsList"
        const val GS_EXTRAS_KEY_NAMES_LIST = "generalSignatureNamesList"
        const val GS_EXTRAS_CREATE_MODE = 0
        const val GS_EXTRAS_EDIT_MODE = 1
        const val GS_MANAGE_REQUEST_CODE = 0x008B
    }

    private lateinit var localBroadcastManager: LocalBroadcastManager
    private lateinit var rvList: RecyclerView
    lateinit var flexibleAdapter: BaseFlexibleAdapter<AbstractFlexibleItem<*>>
    internal lateinit var signatureForm: GeneralSignatureViewModel
    lateinit var listHead: AbstractItem<*>
    /**
     * Open so subclasses can pick another type; the default Form is the only type that fetches
     * templates and sends children on save.
     */
    open var signatureType: GeneralSignatureType = GeneralSignatureType.Form
    internal var templates = ArrayList<GeneralSignatureTemplate>()
    internal var preselectedChildId: Long? = null
    internal var preselectedChildName: String? = null
    internal var idsList: ArrayList<String> = ArrayList()
    internal var namesList: ArrayList<String> = ArrayList()
    /**
     * Zero means there is no stored form to load, and getData then starts from a blank model.
     */
    internal var signatureFormId: Long = 0
    internal var mode = GS_EXTRAS_CREATE_MODE

    override fun onCreate(savedInstanceState: Bundle?) {
        window.requestFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)

        localBroadcastManager = LocalBroadcastManager.getInstance(this)

        if (isFinishing)
            return

        setContentView(R.layout.layout_base_list)

        // Without the extra the screen stays in create mode.
        if (intent?.hasExtra(GS_EXTRAS_MODE) == true) mode = intent?.getIntExtra(GS_EXTRAS_MODE, GS_EXTRAS_CREATE_MODE)!!
        if (intent?.hasExtra(GS_EXTRAS_KEY_SIGNATURE_CHILD_ID) == true) {
            preselectedChildId = intent?.getLongExtra(GS_EXTRAS_KEY_SIGNATURE_CHILD_ID, 0)
            // A child id of 0 is treated as no preselection, so for id 42 idsList becomes ["42"]
            // while 0 leaves it empty.
            if (preselectedChildId != 0L) idsList.add(preselectedChildId.toString())
        }
        if (intent?.hasExtra(GS_EXTRAS_KEY_SIGNATURE_CHILD_NAME) == true) {
            preselectedChildName = intent?.getStringExtra(GS_EXTRAS_KEY_SIGNATURE_CHILD_NAME)
            if (!preselectedChildName.isNullOrBlank()) namesList.add(preselectedChildName!!)
        }
        // A missing extra yields 0, which getData takes to mean a new form.
        signatureFormId = intent?.getLongExtra(GS_EXTRAS_KEY_SIGNATURE_ID, 0)!!

        setActionBarText()

        init()

        // init must run before loading because the presenter callbacks use flexibleAdapter and
        // listHead, which init sets.
        when (signatureType) {
            GeneralSignatureType.Form -> presenter.getTemplates()
            else -> getData()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putSerializable(GS_EXTRAS_KEY_IDS_LIST, idsList)
        outState.putSerializable(GS_EXTRAS_KEY_NAMES_LIST, namesList)
    }

    /**
     * This runs after onCreate and refills the existing list objects, so items built before this
     * point see the restored selection.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)

        if (savedInstanceState.containsKey(GS_EXTRAS_KEY_IDS_LIST)) {
            val savedIds = savedInstanceState.getSerializable(GS_EXTRAS_KEY_IDS_LIST) as ArrayList<String>
            idsList.clear()
            idsList.addAll(savedIds)
        }
        if (savedInstanceState.containsKey(GS_EXTRAS_KEY_NAMES_LIST)) {
            val savedNames = savedInstanceState.getSerializable(GS_EXTRAS_KEY_NAMES_LIST) as ArrayList<String>
            namesList.clear()
            namesList.addAll(savedNames)
        }
    }

    open fun setActionBarText() {
        setTextToActionBar(resources.getString(if (mode == GS_EXTRAS_EDIT_MODE) R.string.generalSignatures_edit_toolbar else R.string.generalSignatures_add_toolbar))
    }

    fun init() {
        // Registered here and unregistered in onDestroy, so selections arrive only while the
        // activity lives.
        localBroadcastManager.registerReceiver(broadcastReceiver, IntentFilter("notify_ChildSelectorView"))

        rvList = findViewById(R.id.rvList)

        flexibleAdapter = BaseFlexibleAdapter(ArrayList(), this)

        flexibleAdapter.addListener(this)
        // getListHeader also stores listHead, which showResult and manageHelpersVisibility cast
        // and redraw later.
        flexibleAdapter.addScrollableHeader(getListHeader())
        flexibleAdapter.addScrollableFooter(BaseSaveFooter(getString(R.string.btn_save), this))

        FlexibleAdapterUtils.setDefaultAppearance(this, flexibleAdapter, rvList)
        rvList.adapter = flexibleAdapter
    }

    open fun getListHeader(): AbstractItem<*> {
        // Edit mode uses the view header, which can show the form's child, while create mode gets
        // the plain add header.
        listHead = if (mode == GS_EXTRAS_EDIT_MODE) GeneralSignatureViewHead(getString(R.string.generalSignatures_edit_infocell_android)) else GeneralSignatureManageHead(getString(R.string.generalSignatures_add_infocell))

        return listHead
    }

    private fun getData() {
        // A stored id is fetched with the type's API value, and otherwise showResult(null) builds
        // an empty model without a request.
        if (signatureFormId != 0L) {
            presenter.getSignatureFormById(signatureFormId, signatureType.apiVal)
        } else {
            showResult(null)
        }
    }

    override fun showTemplatesResult(templatesList: List<GeneralSignatureTemplate>) {
        // An empty result keeps any templates already held, and the form load goes ahead either
        // way.
        if (templatesList.isNotEmpty()) {
            this.templates.clear()
            this.templates.addAll(templatesList)
        }
        getData()
    }

    /**
     * A failed template load still opens the form, and the picker then shows the no-templates
     * alert.
     */
    override fun showTemplatesError() {
        getData()
    }

    override fun showResult(signatureForm: GeneralSignatureViewModel?) {
        // A null result becomes a fresh model carrying only the type, so later code can read
        // signatureForm without null checks.
        this.signatureForm = signatureForm ?: GeneralSignatureViewModel(type = signatureType.apiVal)

        // Only the edit header can show a child, so a create header is left alone even if the
        // model has one.
        if (this.signatureForm.child != null && listHead is GeneralSignatureViewHead) {
            (listHead as GeneralSignatureViewHead).setChild(this.signatureForm.child)
            flexibleAdapter.updateItem(listHead)
        }

        // The list is rebuilt in full, replacing any earlier manage item with one bound to the
        // current model.
        flexibleAdapter.updateDataSet(createFlexibleList())
    }

    override fun showSaved() {
        showSuccessSave(this)

        // The result is set before the delayed finish, so the caller gets RESULT_OK once the
        // screen closes one second after the success message.
        setResult(Activity.RESULT_OK)
        Handler().postDelayed({
            finish()
        }, 1000)
    }

    private fun createFlexibleList(): List<AbstractFlexibleItem<*>> {
        val items = ArrayList<AbstractFlexibleItem<*>>()

        items.add(getManageItem())

        return items
    }

    open fun getExpandableItemText(): String = getString(R.string.generalSignatures_addEditViewSign_spoiler)

    /**
     * The item is given the activity's own list objects, which the receiver and restore code
     * refill in place instead of replacing.
     */
    open fun getManageItem(): GeneralSignatureManageItem = GeneralSignatureManageItem("GeneralSignatureExpandableItem_0_GSMI_0", signatureType, signatureForm, idsList, namesList, showTemplatesClicked, mode == GS_EXTRAS_EDIT_MODE)

    /**
     * Passed to the manage item as its template button action; the chosen template's title and
     * description overwrite the shared model and the item is redrawn.
     */
    val showTemplatesClicked = { item: AbstractItem<*> ->
        if (templates.isNotEmpty()) {
            BottomListFragment.newInstance(templates, object : BottomSheetClickListener {
                override fun onListItemClicked(position: Int, popupType: Int) {
                    val template = templates[position]

                    signatureForm.title = template.title
                    signatureForm.description = template.description
                    (item as GeneralSignatureManageItem).template = template
                    flexibleAdapter.updateItem(item)
                }
            }).show(supportFragmentManager, "BottomListFragment")
        } else {
            showAlertDialog(getString(R.string.generalSignatures_addEdit_alert_noTemplates))
        }
    }

    override fun onFooterButtonClick() {
        // Clearing focus first lets a field being edited commit its text before validation reads
        // the model.
        currentFocus?.clearFocus()

        if (isFormValid()) {
            val childrenIds = ArrayList<Long>()

            // Children are sent only when creating a Form, and any other case saves with an empty
            // list.
            if (signatureType == GeneralSignatureType.Form && mode == GS_EXTRAS_CREATE_MODE) for (id in idsList) childrenIds.add(id.toLong())

            val sign = SignatureToSave(signatureForm.id, signatureForm.type!!, signatureForm.title!!, signatureForm.description!!, childrenIds)

            // Both paths end in showSaved once the presenter reports success.
            when (mode) {
                GS_EXTRAS_CREATE_MODE -> presenter.saveSignatureForm(sign)
                else -> presenter.updateSignatureForm(sign)
            }
        }
    }

    open fun isFormValid(): Boolean {
        // A LinkedHashSet keeps messages in the order they were added and drops repeats.
        val errors = LinkedHashSet<String>()

        validateInputFields()

        if (signatureForm.title.isNullOrBlank()) errors.add(getString(R.string.generalSignatures_addEdit_alert_emptyFields_title))
        if (signatureForm.description.isNullOrBlank()) errors.add(getString(R.string.generalSignatures_addEdit_alert_emptyFields_description))
        // The child selection is required only where it is sent, that is, for a Form in create
        // mode.
        if (signatureType == GeneralSignatureType.Form && mode == GS_EXTRAS_CREATE_MODE && idsList.isEmpty()) errors.add(getString(R.string.generalSignatures_addEdit_alert_emptyFields_children))

        if (errors.size > 0) {
            val errorsString = StringBuilder("")

            for (error: String in errors) errorsString.append("$error,\n")

            // The last two characters removed are the trailing comma and newline, so the errors
            // "Title" and "Description" become "Title,\nDescription".
            showAlertDialog(getString(R.string.warning_not_all_fields) + " " + errorsString.substring(0, errorsString.length - 2))

            return false
        }

        return true
    }

    // Takes over the children picked in the child selector and refreshes the manage item
    val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.let {
                val ids = intent.getStringArrayListExtra("selectedChildren")
                val names = intent.getStringArrayListExtra("selectedChildrenNames")

                // Both lists are cleared even when an extra is missing, so an empty selection
                // really empties them.
                idsList.clear()
                namesList.clear()

                if (!ids.isNullOrEmpty()) idsList.addAll(ids)
                if (!names.isNullOrEmpty()) namesList.addAll(names)

                // Every manage item is redrawn so it shows the refilled lists.
                for (child in flexibleAdapter.currentItems) {
                    if (child is GeneralSignatureManageItem) {
                        flexibleAdapter.updateItem(child)
                    }
                }
            }
        }
    }

    override fun showSignError(error: String) {}
    override fun showSignSuccess() {}

    override fun onDestroy() {
        super.onDestroy()

        localBroadcastManager.unregisterReceiver(broadcastReceiver)
    }

    /**
     * Forwards the toolbar info button to the header so it can toggle its info text, then redraws
     * the header row.
     */
    override fun manageHelpersVisibility() {
        super.manageHelpersVisibility()

        (listHead as BaseFlexibleHeader).onToolBarInfoButtonClick()
        flexibleAdapter.updateItem(listHead)
    }
}
