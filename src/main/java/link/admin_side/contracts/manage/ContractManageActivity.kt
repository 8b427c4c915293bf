/*
 * Drives a form for creating, editing or copying a child's contract, shown as a list of expandable
 * sections. The form's state lives in two Gson JsonObjects: jsonContract holds the contract's own
 * fields and jsonContractData holds its details. List items, pickers and focus listeners write
 * into these objects by reference. onCreate reads the Intent and asks the presenter for datasets
 * or admins; showAdminsResult then calls getData, and getData either loads the contract or calls
 * showResult(null). showResult turns the loaded or blank objects into JSON and calls setAdapter to
 * build the list. The save footer turns the JSON back into objects, validates them, and calls the
 * presenter's update or create, and showSaveResult then finishes the activity.
 */
package link.admin_side.contracts.manage

import android.app.TimePickerDialog
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.Window
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Currency
import link.admin_side.contracts.DateFormatter
import link.admin_side.contracts.manage.data.AdminEntity
import link.admin_side.contracts.manage.data.ContractData
import link.admin_side.contracts.manage.data.ContractManageResponse
import link.admin_side.contracts.manage.data.ContractToManage
import link.admin_side.contracts.manage.data.ContractToSave
import link.admin_side.contracts.manage.data.DatasetsResponse
import link.admin_side.contracts.manage.data.ParentEntity
import link.admin_side.contracts.manage.models.BehaviourItem
import link.admin_side.contracts.manage.models.CarerInfoItem
import link.admin_side.contracts.manage.models.ChargesAndPaymentsItem
import link.admin_side.contracts.manage.models.CompleteItem
import link.admin_side.contracts.manage.models.ContractHeaderItem
import link.admin_side.contracts.manage.models.ContractViewHead
import link.admin_side.contracts.manage.models.ContractedHoursItem
import link.admin_side.contracts.manage.models.ContractedInformationItem
import link.admin_side.contracts.manage.models.DefaultContractHead
import link.admin_side.contracts.manage.models.ExpandableSubItem
import link.admin_side.contracts.manage.models.FeesItem
import link.admin_side.contracts.manage.models.HolidaysItem
import link.admin_side.contracts.manage.models.IllnessItem
import link.admin_side.contracts.manage.models.ParentsInfoItem
import link.admin_side.contracts.manage.models.SettingItem
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.TotalApp
import link.general.models.ApiKeyValue
import link.general.models.BaseChild
import link.general.ui.TextInputField
import link.general.ui.activity.BaseViewActivity
import link.general.ui.activity.BottomListFragment
import link.general.ui.adapter.BaseExpandableSpoilerItem
import link.general.ui.adapter.BaseFlexibleAdapter
import link.general.ui.adapter.BaseSaveFooter
import link.general.ui.adapter.DividerLastItem
import link.general.ui.adapter.InfocellItem
import link.general.ui.interfaces.FooterButtonActionable
import link.general.ui.view.InputCard
import link.general.ui.view.LeftIconSpoiler
import link.general.ui.view.PhotoUploadView
import link.general.utils.DateUtils
import link.general.utils.FlexibleAdapterUtils
import link.general.utils.ImageUtils
import link.general.utils.showSuccessSave
import link.general.utils.validateInputFields
import moxy.presenter.InjectPresenter

/**
 * Passes itself to list items as their focus listener and as the save footer's handler. Its open
 * members let a subclass change the default flag, the title, the loading, the child name, the save
 * hook and the validation.
 */
open class ContractManageActivity : BaseViewActivity(), ContractManageView, View.OnFocusChangeListener,
    FooterButtonActionable, TextInputField.FocusListener {

    companion object {
        const val REQUEST_CODE = 126

        /**
         * These three ints are the values the Intent extra named by BD_EXTRAS_MODE may carry.
         * setActionBarText, showResult and setAdapter branch on them.
         */
        const val BD_EXTRAS_CREATE_MODE = 0
        const val BD_EXTRAS_EDIT_MODE = 1
        const val BD_EXTRAS_COPY_MODE = 2
        const val BD_EXTRAS_MODE = "contractMode"

        const val BD_EXTRAS_DEFAULT_CONTRACT_ID = "defaultContractId"
        /**
         * Read as a Long by onCreate and getData. If it is absent or 0, getData shows a blank form
         * and sends no request.
         */
        const val BD_EXTRAS_CONTRACT_ID = "id"
        const val BD_EXTRAS_IS_VIEW = "isView"
        const val BD_EXTRAS_CHILD = "child"

        const val DEFAULT_CONTRACT_CHANGED = "defaultContractChanged"

        const val PROPERTY_ATTENDANCE_TYPE = "attendanceType"
        const val PROPERTY_ATTENDANCE_TYPE_TERM_TIME = "attendanceTypeTermTime"
        const val PROPERTY_ATTENDANCE_TYPE_OTHER = "attendanceTypeOther"
        const val PROPERTY_SHIFT_VARIATIONS = "attendanceShiftContracted"
        const val PROPERTY_SHIFT_CONTRACTED = "attendanceShiftVariation"
        const val PROPERTY_PRESCHOOL_ATTENDANCE = "attendancePreschool"
        const val PROPERTY_PRESCHOOL_ATTENDANCE_DETAILS = "attendancePreschoolOther"
        const val PROPERTY_ATTENDANCE_SHIFT = "attendanceShift"

        const val PROPERTY_INVOICE_TYPE = "invoiceType"
        const val PROPERTY_INVOICE_WEEKLY = "weeklyInvoiceDue"
        const val PROPERTY_INVOICE_MONTHLY = "monthlyInvoiceDue"

        const val PROPERTY_GROUP_FEES = "additionalCharges"
        const val PROPERTY_GROUP_FEES_DETAILS = "additionalChargesDetails"

        const val PROPERTY_BANK_OPEN_CHARGES = "bankHolidayFees"
        const val PROPERTY_BANK_OPEN_CHARGES_DETAILS = "bankHolidayFeesDetails"
        const val PROPERTY_BANK_CLOSED_CHARGES = "bankHolidayCharges"
        const val PROPERTY_BANK_HOLIDAY = "bankHoliday"

        const val PROPERTY_LATE_COLLECTION = "lateCollectionCharge"
        const val PROPERTY_LATE_COLLECTION_DETAILS = "lateCollectionChargeDetails"

        const val PROPERTY_LATE_PAYMENT = "latePaymentCharge"
        const val PROPERTY_LATE_PAYMENT_DETAILS = "latePaymentChargeDetails"

        const val PROPERTY_HOLIDAYS_DURATION = "holidayDuration"
        const val PROPERTY_HOLIDAYS_DURATION_DETAILS = "holidayDurationDetails"

        const val PROPERTY_PARENT_NOTICE = "childHolidayNoticePeriod"
        const val PROPERTY_PARENT_NOTICE_DETAILS = "childHolidayNoticePeriodDetails"

        const val PROPERTY_SIBLING_DISCOUNT = "siblingDiscount"
        const val PROPERTY_SIBLING_DISCOUNT_DETAILS = "siblingDiscountDetails"

        const val PROPERTY_FORCED_CLOSURE = "forceClosureFee"
        const val PROPERTY_FORCED_CLOSURE_RETAINER = "forceClosureFeeType"
        const val PROPERTY_FORCED_CLOSURE_WEEKLY = "forceClosureFeeAmount"
        const val PROPERTY_FORCED_CLOSURE_MONTHLY = "forceClosureFeeAmountMonthly"
        const val PROPERTY_FORCED_CLOSURE_DAILY = "forceClosureFeeAmountDaily"

        const val PROPERTY_SETTLING_IN = "settingIn"
        const val PROPERTY_SETTLING_IN_DETAILS = "settingInDetails"

        const val PROPERTY_RESERVATION_DEPOSIT = "reservationDeposit"
        const val PROPERTY_RESERVATION_DEPOSIT_AMOUNT = "reservationDepositAmount"
        const val PROPERTY_RESERVATION_DEPOSIT_OPTION = "reservationDepositOption"
        const val PROPERTY_RESERVATION_DEPOSIT_DATE = "reservationDepositStartingDate"
        const val PROPERTY_RESERVATION_DEPOSIT_REFUNDED = "reservationDepositRefunded"

        const val PROPERTY_PAYMENT_DEPOSIT = "paymentDeposit"
        const val PROPERTY_PAYMENT_DEPOSIT_DETAILS = "paymentDepositDetails"

        const val PROPERTY_CURRENCY = "currency"
        const val PROPERTY_LOGOTYPE = "logotype"
        const val PROPERTY_DEPOSIT_RETURNING = "depositReturning"
        const val PROPERTY_DEPOSIT_RETURNING_DETAILS = "depositReturningDetails"

        const val PROPERTY_IS_COMPLETED = "isCompleted"
        const val PROPERTY_IS_ASSIGNED = "isAssigned"

        /**
         * Several of these share a string: the weekly, monthly and "other" values are equal to
         * their retainer or preschool twins, so a comparison with either constant matches the same
         * text.
         */
        const val API_VAL_WEEKLY = "weekly"
        const val API_VAL_MONTHLY = "monthly"
        const val API_VAL_TERM_TIME = "term_time"
        const val API_VAL_VARIATION = "contracted_shift_pattern"
        const val API_VAL_OTHER = "other"
        const val API_VAL_RETAINER_WEEKLY = "weekly"
        const val API_VAL_RETAINER_MONTHLY = "monthly"
        const val API_VAL_RETAINER_DAILY = "daily"

        /**
         * Yes/no choices are kept here as the text "true" and "false", not as JSON booleans.
         */
        const val API_VAL_TRUE = "true"
        const val API_VAL_FALSE = "false"

        const val API_VAL_PRESCHOOL_OTHER = "other"

        const val API_VAL_TAKEN = "taken"
        const val API_VAL_ACCEPT = "accept"

        const val API_VAL_CONTRACTED = "contracted"

        const val SPOILER_TYPE_MAIN = "main"
        const val SPOILER_TYPE_SIGNATURE = "signature"
    }

    /**
     * Moxy injects the presenter. onCreate uses it only after super.onCreate.
     */
    @InjectPresenter
    internal lateinit var presenter: ContractManagePresenter

    /**
     * Shared by reference with ContractHeaderItem, CompleteItem, DefaultContractHead and the
     * header date dialog, so their edits land here directly. showResult and onRestoreInstanceState
     * replace the whole object, and items built earlier keep the old one until setAdapter runs
     * again.
     */
    internal var jsonContract: JsonObject = JsonObject()
    internal lateinit var bottomSheet: View
    /**
     * onCreate copies the Intent's mode into this field only while it still holds create mode. A
     * missing extra leaves create mode in place.
     */
    internal var mode = BD_EXTRAS_CREATE_MODE
    /**
     * 0 means the contract has no server id yet. prepareToSaveContract decides between create and
     * update by the id in jsonContract, not by this field.
     */
    internal var contractId: Long = 0L
    /**
     * When true, createFlexibleList leaves out the header, parents, contracted-hours and complete
     * sections, and setAdapter shows DefaultContractHead as the header.
     */
    private var defaultContract: Boolean = false
    /**
     * null when the Intent carries no child. getChildName then falls back to a generic string, and
     * onCreate requests the admins list instead of the child's datasets.
     */
    internal var child: BaseChild<*>? = null

    lateinit var rvList: RecyclerView
    internal lateinit var flexibleAdapter: BaseFlexibleAdapter<AbstractFlexibleItem<*>>
    internal lateinit var listLayoutManager: SmoothScrollLinearLayoutManager
    var imageBase64: String? = null
    internal lateinit var imageUtils: ImageUtils
    /**
     * Set only by showAdminsResult or showAdminsError. showResult reads it, so one of those two
     * must run before showResult or the lateinit access throws.
     */
    internal lateinit var parentsList: List<ParentEntity>

    /**
     * createFlexibleList and setAdapter read the flag through this accessor, so an override
     * changes which sections and header are shown.
     */
    open fun isDefault():Boolean{
        return defaultContract
    }

    open fun setDefault(default:Boolean){
        defaultContract = default
    }

    /**
     * Runs after the base call, then pushes the current isInfoOptionSelected state into each
     * CompleteItem, CarerInfoItem and DefaultContractHead. Info cells and ContractViewHead instead
     * call their own toggle, so they flip their state rather than take the flag. Each changed item
     * is passed to updateItem so it is bound again.
     */
    override fun manageHelpersVisibility() {
        super.manageHelpersVisibility()
        infoCells.forEach {
            it.onToolBarInfoButtonClick()
            flexibleAdapter.updateItem(it)
        }
        flexibleAdapter.currentItems.forEach {
            if (it is CompleteItem) {
                it.setHelperVisible(isInfoOptionSelected)
                flexibleAdapter.updateItem(it)
            }
            if (it is CarerInfoItem) {
                it.setHelperVisible(isInfoOptionSelected)
                flexibleAdapter.updateItem(it)
            }
        }
        // Only the single header that setAdapter adds can be found here. The list is nullable, so
        // before any header exists this loop does nothing.
        flexibleAdapter.scrollableHeaders?.forEach {
            if (it is DefaultContractHead) {
                it.setHelperVisible(isInfoOptionSelected)
                flexibleAdapter.updateItem(it)
            }
            if (it is ContractViewHead) {
                it.onToolBarInfoButtonClick()
                flexibleAdapter.updateItem(it)
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before content is added, so this comes before both
        // super.onCreate and setContentView.
        window.requestFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        // The base class may already have finished the activity in its onCreate. In that case no
        // layout is set and no request is sent.
        if (isFinishing) {
            return
        }
        setContentView(R.layout.layout_base_list)

        contractId = intent.getLongExtra(BD_EXTRAS_CONTRACT_ID, 0L)
        if (mode == BD_EXTRAS_CREATE_MODE && intent.hasExtra(BD_EXTRAS_MODE)) {
            mode = intent.getIntExtra(BD_EXTRAS_MODE, 0)
        }
        // The title depends on mode, so it is set only after the extra has been read.
        setActionBarText()
        // init must run before setAdapter, because setAdapter uses rvList.
        init()

        if (intent.hasExtra(BD_EXTRAS_CHILD)) {
            child = intent.getSerializableExtra(BD_EXTRAS_CHILD) as BaseChild<*>?
        }
        // A child with an id asks for that child's datasets. Without a child or id, only the
        // admins list is requested.
        if (child?.id != null) {
            presenter.getDataSets(child!!.id)
        } else {
            presenter.getAdminsList()
        }
    }

    /**
     * The two JSON objects are stored as strings, so unsaved edits survive the activity being
     * recreated. The keys used here must match those read in onRestoreInstanceState.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putLong("contractId", contractId)
        outState.putSerializable("child", child)

        outState.putBoolean("isDefault", isDefault())
        outState.putInt("mode", mode)
        outState.putString("jsonContract", jsonContract.toString())
        outState.putString("jsonContractData", jsonContractData.toString())
        super.onSaveInstanceState(outState)
    }

    /**
     * Android calls this after onCreate has already read the Intent, so the values here override
     * those. The restored JsonObjects are new instances, and the list shows them only after
     * setAdapter is called again.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        setDefault(savedInstanceState.getBoolean("isDefault", false))
        contractId = savedInstanceState.getLong("contractId", 0L)
        child = savedInstanceState.getSerializable("child") as BaseChild<*>?
        setDefault( savedInstanceState.getBoolean("isDefault"))
        mode = savedInstanceState.getInt("mode")
        jsonContract = gson.fromJson(savedInstanceState.getString("jsonContract"), JsonElement::class.java).asJsonObject
        jsonContractData = gson.fromJson(savedInstanceState.getString("jsonContractData"), JsonElement::class.java).asJsonObject
    }

    /**
     * Edit and copy modes get their own titles. Any other mode value falls back to the add title.
     */
    open fun setActionBarText() {
        setTextToActionBar(getResources().getString(when (mode) {
            BD_EXTRAS_EDIT_MODE -> R.string.contracts_edit_toolbar
            BD_EXTRAS_COPY_MODE -> R.string.contracts_copy_toolbar
            else -> R.string.contracts_add_toolbar
        }))
    }

    /**
     * Holds the contract details. Nearly every section item shares this object, and so do the
     * focus listeners and the time and fee-date pickers. prepareToSaveContract deserializes it
     * into ContractData when saving.
     */
    internal var jsonContractData: JsonObject = JsonObject()

    /**
     * The Intent id, when present, takes priority. An id of 0 builds a blank form locally through
     * showResult(null). Any other id makes the presenter fetch that contract.
     */
    open fun getData() {
        if (intent.hasExtra(BD_EXTRAS_CONTRACT_ID)) {
            contractId = intent.getLongExtra(BD_EXTRAS_CONTRACT_ID, 0L)
        }
        if (contractId == 0L) {
            showResult(null)
        } else {
            presenter.getEditableContract(contractId)
        }
    }

    fun init() {
        rvList = findViewById<View>(R.id.rvList) as RecyclerView
        imageUtils = ImageUtils(this)
        listLayoutManager = SmoothScrollLinearLayoutManager(this)
    }

    /**
     * Read by SettingItem and by the keyworker popup. It is assigned before getData so the list is
     * built with it.
     */
    internal lateinit var adminsList: List<AdminEntity>
    /**
     * A null dataset leaves both lists empty and still goes on to load the contract.
     */
    override fun showAdminsResult(dataset: DatasetsResponse?) {
        adminsList = dataset?.admins ?: emptyList()
        parentsList = dataset?.parents ?: emptyList()
        getData()
    }

    /**
     * While jsonContract is still empty nothing has been loaded, so getData runs; otherwise this
     * path calls setAdapter with the current objects. parentsList is set empty on this path.
     */
    override fun showAdminsError() {
        adminsList = emptyList()
        parentsList = emptyList()
        if (jsonContract.entrySet().isEmpty()) {
            getData()
        } else {
            setAdapter()
        }
    }

    override fun showProgress() {
        showProgressDialog()
    }

    override fun hideProgress() {
        disProgressDialog()
    }

    /**
     * In edit mode every field is copied, including the id, so saving updates the contract. Copy
     * mode sets the id to 0, clears the signed date and sets isReviewed and isSigned to false, so
     * saving creates a new contract. Create mode, or a null result, ends in the blank contract:
     * the child's id, today's date, isDefault false and everything else null. For example, in
     * create mode a loaded contract maps to null in the when, and the elvis then supplies the
     * blank one.
     */
    override fun showResult(result: ContractManageResponse?) {
        val contract:ContractToManage? = result?.contract?.let {
            when(mode){
                BD_EXTRAS_EDIT_MODE -> ContractToManage(it.id, it.childId, it.title, it.defaultContractName, it.datetime,
                    it.datetimeStart, it.datetimeSigned, it.datetimeReview, it.isReviewed, it.isCompleted, it.isDefault, it.isAssigned, it.isSigned)
                BD_EXTRAS_COPY_MODE -> ContractToManage( 0, it.childId, it.title, it.defaultContractName,
                    it.datetime, it.datetimeStart, null, it.datetimeReview,
                    false, it.isCompleted, it.isDefault, it.isAssigned, false)
                else -> null
            }
        } ?: ContractToManage(0,child?.id,null,null,
            DateFormatter.getCurrentDateFormatted(),null,null,null,
            null,  null, false, null, null)

        // The loaded details are reused unchanged in both edit and copy modes. Without them, a new
        // ContractData is created whose currency is the symbol of TotalApp.CURRENCY, or null when
        // that code is blank.
        val contractData = result?.contract?.relationships?.contractData ?:
                ContractData( currency = if(TotalApp.CURRENCY.isNullOrBlank()) null else Currency.getInstance(TotalApp.CURRENCY).symbol)

        // Prefill empty parent names from the loaded parents list
        if(parentsList.isNotEmpty()){
            // Index 0 fills the first parent, and every later index targets the second. Because
            // only empty names are filled, the first later parent with a name usually wins.
            // Example: with parents A, B, C and no stored names, the result is first = A and
            // second = B, and C is used only if B's names were empty.
            parentsList.forEachIndexed { index, parentEntity ->
                if(index==0){
                    if(contractData.firstParentFirstName.isNullOrEmpty()){
                        contractData.firstParentFirstName = parentEntity.firstName
                    }
                    if(contractData.firstParentLastName.isNullOrEmpty()){
                        contractData.firstParentLastName = parentEntity.lastName
                    }
                } else {
                    if(contractData.secondParentFirstName.isNullOrEmpty()){
                        contractData.secondParentFirstName = parentEntity.firstName
                    }
                    if(contractData.secondParentLastName.isNullOrEmpty()){
                        contractData.secondParentLastName = parentEntity.lastName
                    }
                }
            }
        }
        // A round trip through Gson turns the typed objects into the mutable JsonObjects that
        // items edit.
        jsonContract = gson.fromJson(gson.toJson(contract), JsonElement::class.java).asJsonObject
        jsonContractData = gson.fromJson(gson.toJson(contractData), JsonElement::class.java).asJsonObject

        // The list is built only after both objects have been replaced, because items capture
        // these references when they are created.
        setAdapter()
    }

    /**
     * The 1500 ms delay leaves the success message on screen before the activity finishes. The
     * result code is set at once, so the caller still receives it if the user leaves sooner.
     */
    override fun showSaveResult() {
        showSuccessSave(this)
        val handler = Handler()
        setResult(RESULT_FIRST_USER)
        // Runs on each successful save, before the delayed finish. It is empty here so a subclass
        // can react to the save.
        notifyFragment()
        handler.postDelayed( { finish() }, 1500)
    }

    open fun notifyFragment() {

    }

    /**
     * Creates a new adapter on every call, dropping the previous items and their expanded state.
     * The header is chosen by isDefault and mode. The footer is a save button that calls back into
     * onFooterButtonClick.
     */
    fun setAdapter() {
        flexibleAdapter = BaseFlexibleAdapter(createFlexibleList())
        FlexibleAdapterUtils.setNoMarginsAppearance(this, flexibleAdapter, rvList)

        flexibleAdapter.addListener(this)
        flexibleAdapter.setDisplayHeadersAtStartUp(true)
        flexibleAdapter.setStickyHeaders(true)
        if (isDefault()) {
            flexibleAdapter.addScrollableHeader(DefaultContractHead(
                    getString(if (mode == BD_EXTRAS_COPY_MODE) R.string.contracts_copy_infocell_default else R.string.contracts_viewAddEdit_infocell_default), jsonContract))
        } else {
            flexibleAdapter.addScrollableHeader(ContractViewHead((getString(
                            when (mode) {
                                BD_EXTRAS_EDIT_MODE -> R.string.contracts_edit_infocell_picture
                                BD_EXTRAS_COPY_MODE -> R.string.contracts_copy_infocell_picture
                                else -> R.string.contracts_add_infocell_picture
                            }
                    )), child))
        }
        flexibleAdapter.addScrollableFooter(BaseSaveFooter(getString(R.string.btn_save), this))
        rvList.adapter = flexibleAdapter
    }

    /**
     * Section ids use itemPosition, which is incremented after each section that is added, so the
     * ids stay unique and sequential. A non-default contract numbers its sections 0 to 10, header
     * through complete. A default contract numbers them 0 to 6, carer information through illness.
     * In default mode the carer-information section uses the charges-and-payments title string.
     */
    private fun createFlexibleList(): List<AbstractFlexibleItem<*>> {
        val flexibleList = mutableListOf<AbstractFlexibleItem<*>>()
        val childName = getChildName()
        var itemPosition = 0
        if(!isDefault()) {
            BaseExpandableSpoilerItem("BaseExpandableItem_$itemPosition", getString(R.string.contracts_addEditCopy_spoiler_header), R.drawable.ic_contract, true).also {
                it.addSubItem(ContractHeaderItem("ContractHeaderItem_0", this, jsonContract, jsonContractData, childName,  showSelectorPopup, showDatePopup))
            }.also { flexibleList.add(it) }

            itemPosition++
            BaseExpandableSpoilerItem("BaseExpandableItem_$itemPosition", getString(R.string.contracts_addEditCopy_spoiler_childParentInfo_android, child?.firstName), R.drawable.ic_parents, false).also {
                it.addSubItem(ParentsInfoItem("ParentsInfoItem_0", jsonContractData, focusChangeListener = this, child))
            }.also { flexibleList.add(it) }

            itemPosition++
        }

        BaseExpandableSpoilerItem("BaseExpandableItem_$itemPosition", getString(if(isDefault()) R.string.contracts_addEditCopy_spoiler_chargesAndPayments else R.string.contracts_addEditCopy_spoiler_carerInfo), R.drawable.ic_admin, false).also {
            it.addSubItem(CarerInfoItem("CarerInfoItem_0", jsonContractData, focusChanged = this, uploadLogoLink))
        }.also { flexibleList.add(it) }

        itemPosition++
        if(!isDefault()) {
            // The info cell is added to infoCells so manageHelpersVisibility can reach it. The two
            // session sub-items share the ContractedHoursItem suffix but get distinct ids through
            // their parent id prefix. Their last argument is true for session 1 and false for
            // session 2.
            BaseExpandableSpoilerItem("BaseExpandableItem_$itemPosition", getString(R.string.contracts_addEditCopy_spoiler_contractedHours), R.drawable.ic_register, false).also { spoiler ->
                InfocellItem("${spoiler.id}_ExpandableSubItem_0", getString(R.string.contracts_addEditCopy_spoilerContractedHours_infocell_startFinishTime_android, childName))
                    .also { infoCells.add(it) }.also { spoiler.addSubItem(it) }
                spoiler.addSubItem(DividerLastItem())
                ExpandableSubItem("${spoiler.id}_ExpandableSubItem_1", getString(R.string.contracts_addEditCopy_spoiler_session_1)).also { expandedItem ->
                    expandedItem.isExpanded = false
                    expandedItem.addSubItem(
                            ContractedHoursItem("${expandedItem.id}_ContractedHoursItem_0", jsonContractData, showHoursPickerTIF, true)
                    )
                }.also { spoiler.addSubItem(it) }
                ExpandableSubItem("${spoiler.id}_ExpandableSubItem_2", getString(R.string.contracts_addEditCopy_spoiler_session_2)).also { expandedItem ->
                    expandedItem.isExpanded = false
                    expandedItem.addSubItem(
                            ContractedHoursItem("${expandedItem.id}_ContractedHoursItem_0", jsonContractData, showHoursPickerTIF, false)
                    )
                }.also { spoiler.addSubItem(it) }
                spoiler.addSubItem(
                        ContractedInformationItem("${spoiler.id}_ExpandableSubItem_3", this, jsonContractData, childName, showSelectorPopup))

                spoiler.also { flexibleList.add(it) }

            }
            itemPosition++
        }
        BaseExpandableSpoilerItem("BaseExpandableItem_$itemPosition", getString(R.string.contracts_addEditCopy_spoiler_contractedFees), R.drawable.ic_fees, false).also {
            // FeesItem gets the fees date picker, which writes yyyy-MM-dd text into
            // jsonContractData, rather than the header picker that writes into jsonContract.
            it.addSubItem(FeesItem("FeesItem_0", this, jsonContractData, childName, showSelectorPopup, showContractedFeesDatePopup))
        }.also { flexibleList.add(it) }

        itemPosition++
        BaseExpandableSpoilerItem("BaseExpandableItem_$itemPosition", getString(R.string.contracts_addEditCopy_spoiler_chargesAndPayments), R.drawable.ic_charges, false).also {
            it.addSubItem(ChargesAndPaymentsItem("ChargesAndPaymentsItem_0", this, jsonContractData, childName, showSelectorPopup))
        }.also { flexibleList.add(it) }

        itemPosition++
        BaseExpandableSpoilerItem("BaseExpandableItem_$itemPosition", getString(R.string.contracts_addEditCopy_spoiler_holidays), R.drawable.ic_holidays, false).also {
            it.addSubItem(HolidaysItem("HolidaysItem_0", this, jsonContractData, childName, showSelectorPopup))
        }.also { flexibleList.add(it) }

        itemPosition++
        BaseExpandableSpoilerItem("BaseExpandableItem_$itemPosition", getString(R.string.contracts_addEditCopy_spoiler_behavior), R.drawable.ic_children, false).also {
            it.addSubItem(BehaviourItem("BehaviourItem_0", this, jsonContractData, childName, showSelectorPopup))
        }.also { flexibleList.add(it) }

        itemPosition++
        BaseExpandableSpoilerItem("BaseExpandableItem_$itemPosition", getString(R.string.contracts_addEditCopy_spoiler_setting), R.drawable.ic_setting, false).also {
            // The only section given the admins list and the keyworker popup.
            it.addSubItem(SettingItem("SettingItem_0", this, jsonContractData, childName, adminsList, keyworkerClicked, showSelectorPopup))
        }.also { flexibleList.add(it) }

        itemPosition++
        BaseExpandableSpoilerItem("BaseExpandableItem_$itemPosition", getString(R.string.contracts_addEditCopy_spoiler_illnesses), R.drawable.ic_illnesses, false).also {
            it.addSubItem(IllnessItem("IllnessItem_0", this, jsonContractData, childName,
                showSelectorPopup
            ))
        }.also { flexibleList.add(it) }

        itemPosition++
        if(!isDefault()) {
            BaseExpandableSpoilerItem("BaseExpandableItem_$itemPosition", getString(R.string.contracts_addEditCopy_spoiler_completeAssign), R.drawable.ic_contract, true).also {
                it.addSubItem(CompleteItem("CompleteItem_0", this, jsonContract, childName, showCompletionSelectorPopup))
            }.also { flexibleList.add(it) }
        }

        return flexibleList
    }

    /**
     * Lists the admins under the keyworker title. KeyworkerClickListener receives both this
     * activity and the field that was tapped.
     */
    private val keyworkerClicked: (TextInputField) -> Unit = {
        showPopup(
            adminsList,
            KeyworkerClickListener(this, it),
            getString(R.string.contracts_addEditCopy_editText_keyworker)
        )
    }

    /**
     * A function and a property share this name. A bare showSelectorPopup used as a value, as in
     * createFlexibleList, refers to the lambda property below, while a call with three arguments
     * reaches this function.
     */
    fun showSelectorPopup(optionsList: List<Serializable>, popupDescription: Int, optionSelected: (Int) -> Unit) {
        showPopup(optionsList, SelectorOptionClickListener(optionSelected), getString(popupDescription))
    }

    /**
     * Opens a bottom sheet with the options. SelectorPickerClickListener is given the options, the
     * card view, this activity and the item, so it has what it needs to refresh the row through
     * updateItem.
     */
    val showSelectorPopup: (List<ApiKeyValue>, Int, View, AbstractItem<*>?) -> Unit = { optionsList, property, card, item ->
        BottomListFragment.newInstance(arrayListOf(*optionsList.toTypedArray()), SelectorPickerClickListener(optionsList, card, this, item))
        .show(supportFragmentManager, "ContactPicker")
    }

    /**
     * The card must carry a String tag under R.id.contract_property, or the cast throws. That tag
     * is handed to CompletionSelectorClickListener together with the options, the card and the
     * item.
     */
    private val showCompletionSelectorPopup: (List<ApiKeyValue>, Int, EditText, AbstractItem<*>?) -> Unit = { optionsList, property, card, item ->
        val propertyTag = card.getTag(R.id.contract_property) as String

        BottomListFragment.newInstance(
            arrayListOf(*optionsList.toTypedArray()),
            CompletionSelectorClickListener(optionsList, propertyTag, this, card, item)
        )
            .show(supportFragmentManager, "CompletionPicker")
    }

    /**
     * All branches open the contract date dialog against jsonContract with no explicit format. A
     * TextInputField passes its inner edit field, and any other view type opens nothing.
     */
    private val showDatePopup: (View) -> Unit = {
        if (it is InputCard) {
            DateUtils.showContractsDateDialog(this, it, jsonContract, null)
        } else if (it is EditText) {
            DateUtils.showContractsDateDialog(this, it, jsonContract, null)
        } else if (it is TextInputField) {
            DateUtils.showContractsDateDialog(this, it.editField, jsonContract, null)
        }
    }

    /**
     * Dates chosen here go into jsonContractData in the yyyy-MM-dd pattern.
     */
    private val showContractedFeesDatePopup: (EditText) -> Unit = {
        DateUtils.showContractsDateDialog(this, it, jsonContractData, SimpleDateFormat("yyyy-MM-dd"))
    }

    private val showHoursPicker: (EditText) -> Unit = { inputCard ->
        val property = inputCard.getTag(R.id.contract_property) as String
        val dateString = jsonContractData.get(property)?.takeUnless { it.isJsonNull }?.asString
        val calendar = Calendar.getInstance()
        dateString?.let { string -> DateFormatter.getTimeValue(string)?.let { calendar.time = it } }
        val hours = calendar.get(Calendar.HOUR_OF_DAY)
        val minutes = calendar.get(Calendar.MINUTE)
        val datePickerListener = TimePickerDialog.OnTimeSetListener { view, selectedHours, selectedMinutes ->
            if (view.isShown) {
                calendar.set(Calendar.HOUR_OF_DAY, selectedHours)
                calendar.set(Calendar.MINUTE, selectedMinutes)
                view.tag = calendar.time
                inputCard.setText(DateFormatter.getTimeFormatted(calendar.time))
                if (!property.isBlank()) {
                    jsonContractData.addProperty(
                            property, DateFormatter.getTimeFormatted(calendar.time))
                }
            }
        }
        val dateDialog: TimePickerDialog = TimePickerDialog(this, R.style.DatePickerDialogStyle, datePickerListener, hours, minutes, true)
        dateDialog.show()
    }

    /**
     * The view's tag must be the String property name. If the stored value is missing, JSON null,
     * or something DateFormatter.getTimeValue returns null for, the dialog starts at the current
     * time. Otherwise it starts at the stored hour and minute, in 24-hour mode.
     */
    private val showHoursPickerTIF: (TextInputField) -> Unit = { inputCard ->
        val property = inputCard.tag as String
        val dateString = jsonContractData.get(property)?.takeUnless { it.isJsonNull }?.asString
        val calendar = Calendar.getInstance()
        dateString?.let { string -> DateFormatter.getTimeValue(string)?.let { calendar.time = it } }
        val hours = calendar.get(Calendar.HOUR_OF_DAY)
        val minutes = calendar.get(Calendar.MINUTE)
        val datePickerListener = TimePickerDialog.OnTimeSetListener { view, selectedHours, selectedMinutes ->
            if (view.isShown) {
                calendar.set(Calendar.HOUR_OF_DAY, selectedHours)
                calendar.set(Calendar.MINUTE, selectedMinutes)
                view.tag = calendar.time
                inputCard.setText(DateFormatter.getTimeFormatted(calendar.time))
                // With a blank property only the field's text changes and nothing is written to
                // jsonContractData.
                if (!property.isBlank()) {
                    jsonContractData.addProperty(
                            property, DateFormatter.getTimeFormatted(calendar.time))
                }
            }
        }
        val dateDialog: TimePickerDialog = TimePickerDialog(this, R.style.DatePickerDialogStyle, datePickerListener, hours, minutes, true)
        dateDialog.show()
    }

    /**
     * Most sections receive this value for their labels. Without a child, the generic string
     * resource is used instead.
     */
    open fun getChildName(): String? {
        return if (child != null) child!!.firstName else getString(R.string.contracts_addEditCopy_editText_theChild)
    }

    /**
     * A null item is ignored. Focus is cleared before the redraw, so a focused field's focus-loss
     * handler can write its text before the row is bound again. The flat adapter position is
     * looked up from the item, which places nested sub-items correctly.
     */
    fun updateItem(item: AbstractItem<*>?) {
        if (item != null) {
            hideSoftKeyboard()
            window.currentFocus?.clearFocus()
            flexibleAdapter.notifyItemChanged(flexibleAdapter.getGlobalPositionOf(item))
        }
    }

    /**
     * Clearing focus first lets the field being edited write its last value into the JSON before
     * it is read. Only a ContractHeaderItem that is in the current list is marked for validation,
     * and in default mode there is none.
     */
    override fun onFooterButtonClick() {
        currentFocus?.clearFocus()
        flexibleAdapter.currentItems.firstOrNull { it -> it is ContractHeaderItem }
            ?.let { (it as ContractHeaderItem).setValidationNeeded(true) }
        prepareToSaveContract()
    }

    /**
     * The JSON is deserialized into typed objects. A non-zero id updates the existing contract,
     * and id 0 (new contracts and copies) creates one. If validation fails, nothing is sent.
     */
    private fun prepareToSaveContract() {
        val contract = gson.fromJson(jsonContract, ContractToManage::class.java)
        val contractData = gson.fromJson(jsonContractData, ContractData::class.java)

        val contractToSave = ContractToSave(contract, contractData)

        if(validateContract(contractToSave)) {
            if (contractToSave.contract.id != 0L) {
                presenter.updateContract(contractToSave)
            } else {
                presenter.createContract(contractToSave)
            }
        }
    }

    /**
     * Keeps the upload view in photoUploadView and gives it a LogoUploadCallback tied to this
     * activity and the spoiler view.
     */
    private val uploadLogoLink: (PhotoUploadView, LeftIconSpoiler) -> Unit = { uploadView, itemView ->
        photoUploadView = uploadView
        photoUploadView.callBack = LogoUploadCallback(this, itemView)
    }

    /**
     * Only loss of focus is handled. The view must be an EditText with a String tag, which names
     * the jsonContractData key its text is stored under.
     */
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (!hasFocus) {
            jsonContractData.addProperty(v.tag as String, (v as EditText).text.toString())
        }
    }

    /**
     * Empty or null text is stored as "" under the field's property, so the key stays present
     * rather than being removed.
     */
    override fun onFocusLost(view: TextInputField) {
        jsonContractData.addProperty(view.property, if (view.text.isNullOrEmpty()) "" else view.text.toString())
    }

    /**
     * Messages are collected in an insertion-ordered set, so a repeated message appears only once.
     * In create mode isCompleted and isAssigned start as null, so both must be chosen before the
     * form passes.
     */
    open fun validateContract(contractToSave: ContractToSave): Boolean {
        validateInputFields()
        val errorMessageList = mutableSetOf<String>()
        if (contractToSave.contract.title.isNullOrBlank())
            errorMessageList.add(getString(R.string.contracts_addEditCopy_alert_emptyFields_title))
        if (contractToSave.contractData.countryOfGoverningLaw.isNullOrBlank())
            errorMessageList.add(getString(R.string.contracts_addEditCopy_alert_emptyFields_governingLaw))
        if (contractToSave.contractData.displayAs.isNullOrBlank())
            errorMessageList.add(getString(R.string.contracts_addEditCopy_alert_emptyFields_displayAs))
        if (contractToSave.contract.datetime.isNullOrBlank())
            errorMessageList.add(getString(R.string.contracts_addEditCopy_alert_emptyFields_contractDate))
        if (contractToSave.contract.datetimeReview.isNullOrBlank())
            errorMessageList.add(getString(R.string.contracts_addEditCopy_alert_emptyFields_reviewDate))
        if (contractToSave.contract.datetimeStart.isNullOrBlank())
            errorMessageList.add(getString(R.string.contracts_addEditCopy_alert_emptyFields_startDate))
        if (contractToSave.contract.isCompleted == null)
            errorMessageList.add(getString(R.string.contracts_addEditCopy_alert_emptyFields_complete))
        if (contractToSave.contract.isAssigned == null)
            errorMessageList.add(getString(R.string.contracts_addEditCopy_alert_emptyFields_assign_android, child?.firstName))


        // Each message is followed by ",\n", and the substring drops the final two characters. For
        // example, "A,\nB,\n" has lastIndex 5, so substring(0, 4) gives "A,\nB".
        return if(errorMessageList.isNotEmpty()){
            val messageText = StringBuilder("")
            errorMessageList.forEach { messageText.append("$it,\n") }
            showAlertDialog(
                getString(R.string.warning_not_all_fields)+" "+messageText.substring(0, messageText.lastIndex - 1))
            false
        } else {
            true
        }
    }
}
