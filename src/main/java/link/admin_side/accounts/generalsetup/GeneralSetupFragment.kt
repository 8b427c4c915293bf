/*
 * Shows the account's general setup settings as a list of expandable sections and lets the user
 * edit and save them. getInitialData prepares the currency symbol and the picker lists, initData
 * asks the presenter for the data, and showGeneralSetupResult keeps that data in setupData and
 * builds the sections. Every section item is handed that same object. Pickers, bottom sheets and
 * dialogs opened from the rows call back into this fragment, which writes the chosen value into
 * setupData and refreshes the affected row. Session rate rows are matched to their data by a UUID
 * given at load time. The footer button validates setupData, blanks the details of unselected
 * payment options and passes the data to the presenter to save.
 */
package link.admin_side.accounts.generalsetup

import android.app.AlertDialog
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import java.util.ArrayList
import java.util.Currency
import java.util.UUID

import kotlin.collections.emptyList

import link.babysdays.R
import link.admin_side.accounts.accounts_data.GeneralSetupSession
import link.admin_side.accounts.generalsetup.data.GeneralSetupData
import link.admin_side.accounts.generalsetup.data.PaymentOption
import link.admin_side.accounts.generalsetup.models.ApplyMealsItem
import link.admin_side.accounts.generalsetup.models.ApplyRatesItem
import link.admin_side.accounts.generalsetup.models.ContactItem
import link.admin_side.accounts.generalsetup.models.ContractedHourlyRatesItem
import link.admin_side.accounts.generalsetup.models.FoodRatesItem
import link.admin_side.accounts.generalsetup.models.FoodRatesItem1
import link.admin_side.accounts.generalsetup.models.FoodRatesItem2
import link.admin_side.accounts.generalsetup.models.FundingRatesItem
import link.admin_side.accounts.generalsetup.models.GeneralSetupHeader
import link.admin_side.accounts.generalsetup.models.HalfFullDailyRatesItem
import link.admin_side.accounts.generalsetup.models.InvoiceDefaultItem
import link.admin_side.accounts.generalsetup.models.PaymentOptionsItem
import link.admin_side.accounts.generalsetup.models.SchoolRatesItem
import link.admin_side.accounts.generalsetup.models.SessionRateItem
import link.admin_side.accounts.generalsetup.models.SingleButtonItem
import link.admin_side.accounts.generalsetup.models.UploadPhotoItem
import link.admin_side.accounts.generalsetup.models.VehicleExpensesItem
import link.general.TotalApp
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.models.TitleValuePair
import link.general.ui.activity.ActivityNavigateMoxy
import link.general.ui.activity.AlertType
import link.general.ui.activity.BaseOverviewFragment
import link.general.ui.activity.BottomListFragment
import link.general.ui.activity.BottomSheetClickListener
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.BottomSheetRateInputDialog
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.adapter.BaseExpandableSpoilerItem
import link.general.ui.adapter.BaseSaveFooter
import link.general.ui.view.TimePickerSpinner
import link.general.utils.ImageUtils
import link.general.utils.TimeHelper
import link.general.utils.showSuccessSave

import moxy.presenter.InjectPresenter

/**
 * Implements the dialog listener interfaces so that each picker or sheet it opens can be given
 * `this` and report the user's choice straight back to this fragment.
 */
class GeneralSetupFragment : BaseOverviewFragment(), GeneralSetupContract, BottomSheetClickListener,
        BottomSheetRateInputDialog.SessionListener, DialogItemClickListener<GeneralSetupSession>{
/**
 * Each POPUP_TYPE value is passed to BottomListFragment as popupType and comes back in
 * onListItemClicked, where it decides which list the picked position indexes and which field of
 * setupData it sets.
 */
companion object {
    const val EXTRAS_KEY_LOGO = "setupLogo"
    const val POPUP_TYPE_WORKING = 0
    const val POPUP_TYPE_HALF_FULL_DAY_HOURS_OPEN = 1
    const val POPUP_TYPE_HALF_FULL_DAY_HOURS_CLOSED = 2
    const val POPUP_TYPE_VEHICLE_PERCENT = 3
}

    @InjectPresenter
    lateinit var presenter: GeneralSetupPresenter
    /**
     * The single mutable object that all list items edit and that the footer button saves. It
     * stays null until a non-null result arrives, and most handlers below do nothing while it is
     * null.
     */
    var setupData: GeneralSetupData? = null
    /**
     * Set in getInitialData; it must be assigned before createFlexibleList or any rate dialog
     * reads it, or the lateinit access throws.
     */
    lateinit var currency: String
    /**
     * Picker entries for working hours; onListItemClicked turns a picked entry back into a number
     * by parsing the text before its first space.
     */
    lateinit var workingHoursList: ArrayList<String>
    lateinit var hoursList: ArrayList<Int>
    lateinit var minutesList: ArrayList<Int>
    lateinit var percentList: ArrayList<Int>
    /**
     * Kept here so that a list rebuilt after a logo was picked still hands the chosen image to
     * UploadPhotoItem.
     */
    var logoDrawable: Drawable? = null

    override fun getInitialData() {
        // Turns the stored currency code into its symbol for the current locale, for example "GBP"
        // to "£". A null or blank code gives an empty string, so amounts show without a symbol. A
        // code that Currency does not recognise makes getInstance throw IllegalArgumentException.
        currency = if (TotalApp.CURRENCY.isNullOrBlank().not()) Currency.getInstance(TotalApp.CURRENCY).symbol else ""

        workingHoursList = ArrayList()
        (1..40).forEach {
            // The number is both the plural quantity and the format argument, so for it = 8 the
            // entry is the plural form for 8 with 8 filled in.
            workingHoursList.add(resources.getQuantityString(R.plurals.Hours_type, it, it))
        }

        hoursList = ArrayList()
        (0..23).forEach {
            hoursList.add(it)
        }

        minutesList = ArrayList()
        (0..55 step 5).forEach {
            minutesList.add(it)
        }

        percentList = ArrayList()
        (0..100).forEach {
            percentList.add(it)
        }
    }

    override fun initData() {
        presenter.getGeneralSetup()
    }

    override fun getHeader(): GeneralSetupHeader {
        return GeneralSetupHeader(searchBinder = this)
    }

    override fun getFooter(): BaseSaveFooter {
        return BaseSaveFooter(getString(R.string.btn_save), this)
    }

    override fun isSearchEnabled(): Boolean {
        return false
    }

    override fun isFloatingButtonVisible(): Boolean {
        return false
    }

    /**
     * A null result clears the list. Otherwise each session gets a fresh random UUID, because
     * onSessionReady and delete find rows and list entries by that UUID rather than by session id.
     * After the sections are rebuilt, every section is opened.
     */
    override fun showGeneralSetupResult(data: GeneralSetupData?) {
        if (data != null) {
            setupData = data
            data.rateSessions?.forEach {
                it.uuid = UUID.randomUUID()
            }
            val newList: List<AbstractFlexibleItem<*>> = createFlexibleList()
            updateAdapter(newList)
            flexibleAdapter.expandAll()
        } else {
            updateAdapter(emptyList())
        }
    }

    /**
     * Adds sections in a fixed order, each given an id built from its prefix and the number of
     * sections already added. The session rates section is the seventh, so its id is
     * "SessionExpandableSpoilerItem_6", and apply rates gets "SessionExpandableSpoilerItem_7".
     * onSessionReady looks for the first id containing "SessionExpandableSpoilerItem" and
     * onLogoAdded looks for "LogoSpoilerItem". Because of this, the prefixes and the order matter.
     * The list is empty when setupData is null.
     */
    private fun createFlexibleList(): List<AbstractFlexibleItem<*>> {
        val newList = mutableListOf<AbstractFlexibleItem<*>>()

        setupData?.let { data ->
            BaseExpandableSpoilerItem("BaseExpandableSpoilerItem_${newList.size}",
                    getString(R.string.generalSetupEdit_spoilerInvoiceContactInformation),
                    R.drawable.ic_setting,
                    true).apply {
                // Sub-item ids start with the section id, which keeps them distinct across
                // sections.
                addSubItem(ContactItem("${this.id}_InvoiceContactItem_1", data))
                newList.add(this)
            }

            BaseExpandableSpoilerItem("BaseExpandableSpoilerItem_${newList.size}",
                    getString(R.string.generalSetupEdit_spoilerDefaultInformation),
                    R.drawable.ic_clip,
                    true).apply {
                // Receives the working-hours callback so that the row can open the hours picker.
                addSubItem(InvoiceDefaultItem("${this.id}_InvoiceDefaultItem_1", data, onWorkingHoursClicked))
                newList.add(this)
            }

            BaseExpandableSpoilerItem("BaseExpandableSpoilerItem_${newList.size}",
                    getString(R.string.generalSetupEdit_spoilerPaymentOptions),
                    R.drawable.ic_wallet,
                    true).apply {
                addSubItem(PaymentOptionsItem("${this.id}_PaymentOptionsItem_1", data))
                newList.add(this)
            }

            BaseExpandableSpoilerItem("BaseExpandableSpoilerItem_${newList.size}",
                    getString(R.string.generalSetupEdit_spoilerContractedHourlyRates),
                    R.drawable.ic_accounts_rates_contracted,
                    true).apply {
                // Rate items get the currency symbol to prefix the amounts they show.
                addSubItem(ContractedHourlyRatesItem("${this.id}_ContractedRatesItem_1", data, currency))
                newList.add(this)
            }

            BaseExpandableSpoilerItem("BaseExpandableSpoilerItem_${newList.size}",
                    getString(R.string.generalSetupEdit_spoilerHalfFullDayRates),
                    R.drawable.ic_accounts_rates_day,
                    true).apply {
                // The hours callback lets this row ask the fragment for a time picker.
                addSubItem(HalfFullDailyRatesItem("${this.id}_HalfFullDayRatesItem_1", data, currency, onHoursClicked))
                newList.add(this)
            }

            BaseExpandableSpoilerItem("BaseExpandableSpoilerItem_${newList.size}",
                    getString(R.string.generalSetupEdit_spoilerBeforeAfterSchoolRates),
                    R.drawable.ic_accounts_rates_school,
                    true).apply {
                addSubItem(SchoolRatesItem("${this.id}_SchoolRatesItem_1", data, currency))
                newList.add(this)
            }

            BaseExpandableSpoilerItem("SessionExpandableSpoilerItem_${newList.size}",
                    getString(R.string.generalSetupEdit_spoilerSessionRates),
                    R.drawable.ic_sector,
                    true).apply {
                // Ids add the index to the current time, so rows built within the same millisecond
                // still get different ids.
                data.rateSessions?.forEachIndexed { i, sessionItem ->
                    addSubItem(SessionRateItem("${this.id}_SessionsRateItem_${System.currentTimeMillis() + i}",
                            sessionItem, currency, onMenuClicked, onEditSessionClicked, onDeleteSessionClicked))
                }
                // The add button has to stay the last sub-item, because onSessionReady inserts new
                // session rows relative to the end of subItems.
                addSubItem(SingleButtonItem(id = "${this.id}_SingleButtonItem",
                        buttonText = getString(R.string.generalSetupEdit_button_addSessionRate),
                        header = this,
                        onButtonClicked = onSessionButtonClicked))
                newList.add(this)
            }

            BaseExpandableSpoilerItem("SessionExpandableSpoilerItem_${newList.size}",
                    getString(R.string.generalSetupEdit_spoilerApplyRates),
                    R.drawable.ic_sector,
                    true).apply {
                addSubItem(ApplyRatesItem("${this.id}_ApplyRatesItem_0", data))
                newList.add(this)
            }

            BaseExpandableSpoilerItem(id = "BaseExpandableSpoilerItem_${newList.size}",
                    itemTitle = getString(R.string.generalSetupEdit_spoilerChildcareFundingRates),
                    iconRes = R.drawable.ic_childcare_funding).apply {
                addSubItem(FundingRatesItem(id = "${this.id}_FundingRatesItem_1",
                        accountObject = data,
                        currency = currency))
                newList.add(this)
            }

            BaseExpandableSpoilerItem(id = "BaseExpandableSpoilerItem_${newList.size}",
                    itemTitle = getString(R.string.generalSetupEdit_spoilerFoodAndDrink),
                    iconRes = R.drawable.ic_food_expenses).apply {
                // All three food items edit the same data object, each with its own id suffix
                // within the section.
                addSubItem(FoodRatesItem(id = "${this.id}_FoodRatesItem_1",
                        accountObject = data,
                        currency = currency))
                addSubItem(FoodRatesItem1(id = "${this.id}_FoodRatesItem_2",
                        accountObject = data,
                        currency = currency))
                addSubItem(FoodRatesItem2(id = "${this.id}_FoodRatesItem_3",
                        accountObject = data,
                        currency = currency))
                newList.add(this)
            }

            BaseExpandableSpoilerItem(id = "BaseExpandableSpoilerItem_${newList.size}",
                    itemTitle = getString(R.string.generalSetupEdit_spoilerApplyMealCost),
                    iconRes = R.drawable.ic_food_expenses).apply {
                addSubItem(ApplyMealsItem(id = "${this.id}_ApplyMealsItem_0",
                        setupData = data))
                newList.add(this)
            }

            BaseExpandableSpoilerItem(id = "BaseExpandableSpoilerItem_${newList.size}",
                    itemTitle = getString(R.string.generalSetupEdit_spoilerVehicleExpenses),
                    iconRes = R.drawable.ic_car).apply {
                addSubItem(VehicleExpensesItem(id = "${this.id}_VehicleExpensesItem_1",
                        accountObject = data,
                        currency = currency,
                        onPercentClicked = onPercentClicked))
                newList.add(this)
            }

            BaseExpandableSpoilerItem(id = "LogoSpoilerItem_${newList.size}",
                    itemTitle = getString(R.string.application_uploadImageCell_spoiler_uploadPhotograph),
                    iconRes = R.drawable.ic_upload_photo).apply {
                // The remote logo replaces the section icon only when a path exists; otherwise the
                // drawable resource stays.
                if (data.logoPath.isNullOrBlank().not()) iconUrl = data.logoPath
                // Passing logoDrawable lets a logo picked earlier survive a rebuild. The cast
                // requires the host activity to be an ActivityNavigateMoxy, otherwise it throws
                // ClassCastException.
                addSubItem(UploadPhotoItem(id = "${this.id}_UploadPhotoItem_0",
                        logoPath = data.logoPath,
                        drawable = logoDrawable,
                        activity = requireActivity() as ActivityNavigateMoxy,
                        onLogoAdded = onLogoAdded))
                newList.add(this)
            }
        }
        return newList
    }

    /**
     * position indexes the list that was shown for popupType. The matching field of setupData is
     * updated, then the first adapter item of the related row type is redrawn.
     */
    override fun onListItemClicked(position: Int, popupType: Int) {
        when (popupType) {
            POPUP_TYPE_WORKING -> {
                // Parses the number in front of the first space, for example "8 hours" gives 8.
                // This relies on each plural string starting with the number followed by a space.
                setupData?.workingHours = workingHoursList[position].substringBefore(" ").toInt()
                val updateItem = flexibleAdapter.currentItems.firstOrNull { item -> item is InvoiceDefaultItem }
                if (updateItem != null) {
                    flexibleAdapter.updateItem(updateItem)
                }
            }
            POPUP_TYPE_HALF_FULL_DAY_HOURS_OPEN -> {
                val newHour = hoursList[position]
                setupData?.let { data ->
                    val currentTime = data.rateHalfFullDayUpToOpen
                    // Replaces only the hour and keeps any minutes. For a new hour of 14, "9:30"
                    // becomes "14:30", while null, blank or text without a colon becomes "14:00".
                    data.rateHalfFullDayUpToOpen = if (currentTime.isNullOrBlank()
                            || (currentTime.isNullOrBlank().not()
                                    && currentTime!!.contains(":").not()))
                        "${newHour}:00"
                    else "${newHour}:${currentTime.substringAfter(":")}"

                }
                // setupData was changed in place, so only the row that displays it needs to be
                // redrawn.
                val updateItem = flexibleAdapter.currentItems.firstOrNull { item -> item is HalfFullDailyRatesItem }
                if (updateItem != null) {
                    flexibleAdapter.updateItem(updateItem)
                }
            }
            POPUP_TYPE_HALF_FULL_DAY_HOURS_CLOSED -> {
                val newHour = hoursList[position]
                setupData?.let { data ->
                    val currentTime = data.rateHalfFullDayUpToClosed
                    data.rateHalfFullDayUpToClosed = if (currentTime.isNullOrBlank()
                            || (currentTime.isNullOrBlank().not()
                                    && currentTime!!.contains(":").not()))
                        "${newHour}:00"
                    else "${newHour}:${currentTime.substringAfter(":")}"
                }
                val updateItem = flexibleAdapter.currentItems.firstOrNull { item -> item is HalfFullDailyRatesItem }
                if (updateItem != null) {
                    flexibleAdapter.updateItem(updateItem)
                }
            }
            POPUP_TYPE_VEHICLE_PERCENT -> {
                // Because percentList runs from 0 upward, the stored value equals the picked
                // position.
                setupData?.vehiclePercentValue = percentList[position]
                val updateItem = flexibleAdapter.currentItems.firstOrNull { item -> item is VehicleExpensesItem }
                if (updateItem != null) {
                    flexibleAdapter.updateItem(updateItem)
                }
            }
        }
    }

    /**
     * Handles the edit and delete choices from the sheet opened by onMenuClicked, reusing the same
     * lambdas as the row's own buttons. A null session or any other id does nothing.
     */
    override fun onItemClicked(id: Int, session: GeneralSetupSession?, cardInfo: CardInfo?, position: Int) {
        if (id == BottomSheetDialogItem.edit.id) {
            session?.let(onEditSessionClicked)
        }
        else if (id == BottomSheetDialogItem.delete.id) {
            session?.let(onDeleteSessionClicked)
        }
    }

    override fun onFooterButtonClick() {
        // Clearing focus first lets any focus-change handler of the focused field run before the
        // data is checked.
        activity?.currentFocus?.clearFocus()

        setupData?.let { data ->
            if (isDataValid()) {
                // paymentOptions holds api keys. Details belonging to an option that is not
                // selected are blanked so they are not sent with the save.
                if (data.paymentOptions.contains(PaymentOption.cheque.apiKey).not()) {
                    data.chequePayableTo = ""
                }
                if (data.paymentOptions.contains(PaymentOption.bank_transfer.apiKey).not()) {
                    data.bankName = ""
                    data.bankAddress = ""
                    data.bankAccountName = ""
                    data.bankAccountNumber = ""
                    // Assumes bankSortCode has at least three slots; fewer would throw
                    // IndexOutOfBoundsException.
                    data.bankSortCode[0] = ""
                    data.bankSortCode[1] = ""
                    data.bankSortCode[2] = ""
                }
                presenter.saveGeneralSetup(data)
            }
        }
    }

    /**
     * Gathers the label of every missing field into one comma-separated text, shows a single alert
     * if there is any, and returns true only when nothing is missing. It returns false when
     * setupData is null.
     */
    private fun isDataValid(): Boolean {
        setupData?.let { data ->
            var errorText = ""
            // Adds ", " only when text is already present, so missing telephone and email give
            // "telephone label, email label" with no leading comma.
            fun appendSeparator() {
                if (errorText.isNotEmpty()) {
                    errorText += ", "
                }
            }
            if (data.businessName.isNullOrBlank()) {
                errorText += getString(R.string.generalSetup_emptyfield_company)
            }
            if (data.telephoneNumber.isNullOrBlank()) {
                appendSeparator()
                errorText += getString(R.string.generalSetup_emptyfield_telephone)
            }
            if (data.emailAddress.isNullOrBlank()) {
                appendSeparator()
                errorText += getString(R.string.generalSetup_emptyfield_email)
            }
            // A null and a zero working-hours value both count as missing and give the same
            // message.
            if (data.workingHours != null) {
                if (data.workingHours == 0) {
                    appendSeparator()
                    errorText += getString(R.string.generalSetup_emptyfield_workingHours)
                }
            } else {
                appendSeparator()
                errorText += getString(R.string.generalSetup_emptyfield_workingHours)
            }
            // Cheque and bank details are required only when that payment option is selected.
            if (data.paymentOptions.contains(PaymentOption.cheque.apiKey)) {
                if (data.chequePayableTo.isNullOrBlank()) {
                    appendSeparator()
                    errorText += getString(R.string.generalSetup_emptyfield_checkPayableTo)
                }
            }
            if (data.paymentOptions.contains(PaymentOption.bank_transfer.apiKey)) {
                if (data.bankName.isNullOrBlank()) {
                    appendSeparator()
                    errorText += getString(R.string.generalSetup_emptyfield_bankName)
                }

                if (data.bankAccountName.isNullOrBlank()) {
                    appendSeparator()
                    errorText += getString(R.string.generalSetup_emptyfield_accountName)
                }

                if (data.bankAccountNumber.isNullOrBlank()) {
                    appendSeparator()
                    errorText += getString(R.string.generalSetup_emptyfield_accountNumber)
                }
            }
            // Comparing with == false means a null flag does not trigger this check; both flags
            // must be explicitly false.
            if (data.applyRatesToExistingChildren == false && data.applyRatesToNewChildren == false) {
                appendSeparator()
                errorText += getString(R.string.generalSetup_emptyfield_applyRateChanges)
            }
            if (data.applyMealsToExistingChildren == false && data.applyMealsToNewChildren == false) {
                appendSeparator()
                errorText += getString(R.string.generalSetup_emptyfield_applyMealCostChanges)
            }

            // errorText is inserted into the "not all fields completed" message as its format
            // argument.
            if (errorText.isNotEmpty()) {
                showAlertDialog(getString(R.string.application_alert_error),
                        getString(R.string.application_alert_notAllFieldsCompleted, errorText),
                        getString(R.string.application_alert_action_ok),
                        null,
                        AlertType.OTHER)
            }
            return errorText.isEmpty()
        } ?: return false
    }

    override fun showSaved() {
        requireActivity().showSuccessSave()
    }

    /**
     * Receives a base64 image string from UploadPhotoItem and stores it in logoData even if it
     * cannot be decoded. When decoding gives a bitmap, the logo section shows it with a new title
     * and is redrawn, and the upload item's drawable is replaced. A null string is ignored.
     */
    private val onLogoAdded: (String?) -> Unit = { drawBase64String: String? ->
        drawBase64String?.let {
            setupData?.logoData = it
            ImageUtils.convertToBitmapFromBase64(it)?.let { bitmap ->
                logoDrawable = BitmapDrawable(resources, bitmap)
                flexibleAdapter.currentItems.find { item ->
                    item is BaseExpandableSpoilerItem && item.id.contains("LogoSpoilerItem")
                }?.apply {
                    (this as BaseExpandableSpoilerItem).apply {
                        drawable = logoDrawable
                        title = getString(R.string.spoiler_photograph)
                        flexibleAdapter.updateItem(this)
                    }
                }

                flexibleAdapter.currentItems.find { item -> item is UploadPhotoItem }
                        ?.apply { (this as UploadPhotoItem).drawable = logoDrawable }
            }
        }
    }

    /**
     * Because `this` is the listener, the pick returns to onListItemClicked with
     * POPUP_TYPE_WORKING.
     */
    private val onWorkingHoursClicked: () -> Unit = {
        BottomListFragment.newInstance(workingHoursList, this, popupType = POPUP_TYPE_WORKING)
                .show(childFragmentManager, "BottomListFragment")
    }

    /**
     * The pick returns to onListItemClicked with POPUP_TYPE_VEHICLE_PERCENT and sets
     * vehiclePercentValue.
     */
    private val onPercentClicked: () -> Unit = {
        BottomListFragment.newInstance(percentList, this, popupType = POPUP_TYPE_VEHICLE_PERCENT)
                .show(childFragmentManager, "BottomListFragment")
    }

    private val onHoursClicked: (Boolean) -> Unit = { isOpenTime ->
        TimePickerSpinner(requireActivity(), 1, onTimePicked)
                .showPopWin(activity)
    }

    private val onTimePicked : (Int, Int, Int) -> Unit = { pickerType, hour, minute ->
        val time = TimeHelper.getTimeString(hour, minute)
        setupData?.rateHalfFullDayUpToOpen = time
        setupData?.rateHalfFullDayUpToClosed = time
        flexibleAdapter.currentItems.find { item -> item is HalfFullDailyRatesItem }
                ?.apply { flexibleAdapter.updateItem(this) }
    }

    /**
     * A null session opens the dialog for a new rate; the finished session comes back through
     * onSessionReady.
     */
    private val onSessionButtonClicked: (item: BaseExpandableSpoilerItem) -> Unit = {
        BottomSheetRateInputDialog.newInstance(session = null,
                currency = currency,
                listener = this,
                iconRes = R.drawable.ic_sector)
                .show(childFragmentManager, BottomSheetRateInputDialog.TAG)
    }

    /**
     * Shows an edit/delete sheet with a card summary of the session. Rates are formatted to two
     * decimals after the symbol, so with "£" a rateOpen of 12.5 shows "£12.50" and a null rate
     * shows "£0.00". The choice returns to onItemClicked.
     */
    private val onMenuClicked: (item: GeneralSetupSession) -> Unit = { item ->
        val items: ArrayList<BottomSheetDialogItem> = arrayListOf(
                BottomSheetDialogItem.edit,
                BottomSheetDialogItem.delete)

        val cardInfo = CardInfo(title = item.name.orEmpty(),
                pairs = mutableListOf(
                    TitleValuePair(titleRes = R.string.generalSetupEdit_edittext_openRate,
                            value = String.format("%s%.2f", currency, item.rateOpen ?: 0.0f)),
                    TitleValuePair(titleRes = R.string.generalSetupEdit_edittext_closedRate,
                            value = String.format("%s%.2f", currency, item.rateClosed ?: 0.0f))
                ),
                icon = R.drawable.ic_sector
        )

        BottomSheetFragment.newInstance(items = items,
                listener = this,
                item = item,
                cardInfo = cardInfo)
                .show(childFragmentManager, "BottomDialogFragment")
    }

    /**
     * The existing session is handed to the dialog, which returns it through onSessionReady.
     */
    private val onEditSessionClicked: (item: GeneralSetupSession) -> Unit = {
        BottomSheetRateInputDialog.newInstance(currency = currency,
                session = it,
                listener = this,
                iconRes = R.drawable.ic_sector)
                .show(childFragmentManager, BottomSheetRateInputDialog.TAG)
    }

    private val onDeleteSessionClicked: (item: GeneralSetupSession) -> Unit = {
        showDialogRemove(it)
    }

    /**
     * Asks for confirmation before deleting. The dialog cannot be dismissed by back or an outside
     * touch, so only its buttons close it, and delete runs only on the positive one.
     */
    private fun showDialogRemove(item: GeneralSetupSession) {
        val builder = AlertDialog.Builder(activity as Context, R.style.AppCompatAlertDialogStyle)
        builder.setCancelable(false)
                .setTitle(getString(R.string.application_alert_warning))
                .setMessage(getString(R.string.application_alert_deleting))
                .setPositiveButton(getString(R.string.application_alert_action_delete)) { dialog, _ ->
                    delete(item)
                    dialog.dismiss()
                }
                .setNegativeButton(getString(R.string.application_alert_action_cancel)) { dialog, _ ->
                    dialog.dismiss()
                }

        val alertDialog: AlertDialog = builder.create()
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.show()
    }

    /**
     * Called with a new or edited session from the rate dialog. A session not yet in rateSessions
     * is appended and may get a new row. A session already present only has its row redrawn.
     * Nothing happens before data is loaded.
     */
    override fun onSessionReady(session: GeneralSetupSession) {
        setupData ?: return
        if (setupData!!.rateSessions == null) {
            setupData!!.rateSessions = mutableListOf()
        }
        if (setupData!!.rateSessions!!.contains(session).not()) {
            setupData!!.rateSessions?.add(session)
            flexibleAdapter.currentItems
                    .find { item ->
                        item is BaseExpandableSpoilerItem && item.id.contains("SessionExpandableSpoilerItem")
                    }
                    ?.apply {
                        // The section is collapsed and then expanded again around the direct
                        // change to subItems so that the adapter redisplays its children,
                        // including the inserted one.
                        val position = flexibleAdapter.getGlobalPositionOf(this)
                        flexibleAdapter.collapse(position)
                        if (session.id == null) {
                            // new rows go just above the trailing "add session rate" button
                            (this as BaseExpandableSpoilerItem).subItems
                                    .add(subItems.size - 1,
                                            SessionRateItem("${this.id}_SessionsRateItem_${System.currentTimeMillis()}",
                                                    session,
                                                    currency,
                                                    onMenuClicked,
                                                    onEditSessionClicked,
                                                    onDeleteSessionClicked))
                        }
                        flexibleAdapter.expand(position)
                    }
        } else {
            // An edited session is already in the list, so only the row whose UUID matches is
            // redrawn.
            flexibleAdapter.currentItems
                    .find { item ->
                        item is SessionRateItem && item.session.uuid!! == session.uuid
                    }
                    ?.apply { flexibleAdapter.updateItem(this) }
        }
    }

    /**
     * Removes the session's row from the adapter and then the session from setupData.rateSessions,
     * both matched by UUID. A session with a null UUID matches nothing in the data list.
     */
    private fun delete(item: GeneralSetupSession) {
        flexibleAdapter.currentItems
                .find { it is SessionRateItem && (it as SessionRateItem).session.uuid!! == item.uuid }
                ?.apply { flexibleAdapter.removeItem(flexibleAdapter.getGlobalPositionOf(this)) }
        setupData?.rateSessions?.find { item.uuid?.equals(it.uuid) ?: false }?.apply {
            setupData?.rateSessions?.remove(this)
        }
    }

    /**
     * Copies the activity's info-option state into the payment options row, which decides whether
     * its info cells show, then redraws that row.
     */
    override fun onToolBarInfoButtonClick() {
        super.onToolBarInfoButtonClick()
        flexibleAdapter.currentItems
                .find { item -> item is PaymentOptionsItem }
                ?.apply {
                    (this as PaymentOptionsItem).areInfocellsVisible = (activity as ActivityNavigateMoxy).isInfoOptionSelected
                    flexibleAdapter.updateItem(this)
                }
    }

    override fun getToolbarTitleRes(): Int {
        return R.string.generalSetup_toolbar
    }
}
