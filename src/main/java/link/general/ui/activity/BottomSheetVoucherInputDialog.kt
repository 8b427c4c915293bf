/*
 * Shows a bottom-sheet form for a description, an amount, and either a frequency or a date, then
 * passes the entered values to a VoucherDialogListener. Callers build it with one of the
 * newInstance overloads, which set mode flags before any view exists. onViewCreated then reads
 * those flags to choose the title, the hints, which middle field appears and how saving validates.
 * In monthly-expenses mode, receipt photos go through BottomPhotoFragment callbacks into
 * UploadReceiptActivity or ViewReceiptActivity, and onActivityResult refills uploadedPhotos from
 * the returned list. The photos and the currency are kept across recreation through the
 * saved-state bundle.
 */
package link.general.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.util.Locale
import java.util.UUID
import link.admin_side.accounts.expenses.data.ExpensesType
import link.admin_side.accounts.expenses.data.PhotoAddedModel
import link.admin_side.accounts.expenses.upload_receipt.UploadReceiptActivity
import link.admin_side.accounts.expenses.upload_receipt.ViewReceiptActivity
import link.admin_side.galleries.imagegallery.multichoice.CustomGallery
import link.babysdays.R
import link.general.ui.CurrencyTextInputField
import link.general.ui.TextInputField
import link.general.ui.view.LeftAvatarCard
import link.general.utils.DateTimeFormatter
import link.general.utils.DateUtils
import link.general.utils.OtherUtils
import link.general.utils.showErrorToast

/**
 * Bottom sheet dialog to input a voucher, default fields are shown but voucherType.(charge,voucher) used for title
 */
class BottomSheetVoucherInputDialog : BottomSheetDialogFragment(), BottomPhotoFragmentListener {

    /**
     * Optional drawable for the card's left image; when null, setLeftImageIcon is never called.
     */
    private var iconRes: Int?=null
    private lateinit var nameEdt: TextInputField
    private lateinit var amountEdt: CurrencyTextInputField
    /**
     * Serves as a frequency picker or a date picker depending on the mode; in date mode the raw
     * date lives in editField.tag while the text shows the converted form.
     */
    internal lateinit var frequencyEdt: TextInputField
    private var title:String? = null
    /**
     * Holds either the frequency text chosen from typesList or, for expenses, an ExpensesType
     * constant name that the title lookup relies on.
     */
    internal var type:String? = null
    private var amount:Float? = null
    /**
     * Must be set by newInstance or restored from saved state before onViewCreated reads it,
     * otherwise the lateinit access throws.
     */
    private lateinit var currency: String
    private var uuid: UUID? = null
    private lateinit var btnSave: View
    private lateinit var listener: VoucherDialogListener
    /**
     * Set only by the base newInstance; the other overloads force it to false.
     */
    private var isCharges: Boolean = false
    private var date: String? = null
    private var isJourney:Boolean = false
    private var isRecurring: Boolean=false
    /**
     * Set only by the date overload, as the opposite of isJourney; it is the only mode that shows
     * the receipt upload and view links.
     */
    private var isMonthlyExpenses:Boolean=false
    private lateinit var uploadPhotoView:TextView
    private lateinit var viewPhotos:TextView
    //can be either monthly or recurring here
    var isExpenses:Boolean=false
    /**
     * Changes only the card title; no factory sets it, so the caller assigns it after
     * construction.
     */
    var isVoucher:Boolean=false
    /**
     * When true in journey mode, the amount field asks for miles and shows no currency.
     */
    var isJourneyInMiles: Boolean = false
    //holds uploaded Photos
    private var uploadedPhotos= ArrayList<PhotoAddedModel>()
    //frequency options shown in the bottom list
    internal var typesList = ArrayList<String>()

    /**
     * The overloads chain, each calling a simpler one and then setting its extra flags, so the
     * base overload's fields are always filled.
     */
    companion object {
        //to retain images data
        const val EXTRAS_KEY_IMAGES="images"
        const val EXTRAS_KEY_CURRENCY="currency"

        // Base factory that every other overload passes through; it fills all shared fields,
        // including the listener and currency that later code requires.
        @JvmStatic
        fun newInstance(name: String?, type: String?, amount: Float?, uuid: UUID?, isCharges: Boolean, currency: String, listener: VoucherDialogListener, iconRes: Int?): BottomSheetVoucherInputDialog {
            val bottomSheetDialog = BottomSheetVoucherInputDialog()
            bottomSheetDialog.title=name
            bottomSheetDialog.type=type
            bottomSheetDialog.amount=amount
            bottomSheetDialog.uuid=uuid
            bottomSheetDialog.isCharges=isCharges
            bottomSheetDialog.currency=currency
            bottomSheetDialog.listener=listener
            bottomSheetDialog.iconRes=iconRes

            return bottomSheetDialog
        }

        // Expenses factory: isCharges is forced to false, and isRecurring later hides the
        // frequency field.
        @JvmStatic
        fun newInstance(name: String?, type: String?, amount: Float?, uuid: UUID?, isAdditionalExpenses:Boolean,isRecurringExpenses: Boolean,currency: String, listener: VoucherDialogListener, iconRes: Int?): BottomSheetVoucherInputDialog {
            val bottomSheetDialog = newInstance(name, type, amount, uuid,false,currency, listener, iconRes)
            bottomSheetDialog.isExpenses=isAdditionalExpenses
            bottomSheetDialog.isRecurring=isRecurringExpenses
            return bottomSheetDialog
        }

        // Date factory: passing isJourney=true selects journey mode and false selects
        // monthly-expenses mode, so exactly one of the two flags is set.
        @JvmStatic
        fun newInstance(name: String?, type: String?, amount: Float?, uuid: UUID?, date: String?, isJourney: Boolean, currency: String, listener: VoucherDialogListener, iconRes: Int?): BottomSheetVoucherInputDialog {
            val bottomSheetDialog = newInstance(name, type, amount, uuid, false, currency, listener, iconRes)
            bottomSheetDialog.date=date
            bottomSheetDialog.isMonthlyExpenses= !isJourney
            bottomSheetDialog.isJourney=isJourney
            return bottomSheetDialog
        }

        // The supplied photos are copied into a fresh ArrayList, so the dialog's later clear() and
        // addAll() change only its own list; a null argument gives an empty list.
        @JvmStatic
        fun newInstance(name: String?, type: String?, amount: Float?, uuid: UUID?, date: String?, isJourney: Boolean, currency: String, listener: VoucherDialogListener, iconRes: Int?, uploadedPhotos: ArrayList<PhotoAddedModel>?): BottomSheetVoucherInputDialog {
            val bottomSheetDialog = newInstance(name, type, amount, uuid, date, isJourney, currency, listener, iconRes)
            bottomSheetDialog.uploadedPhotos = ArrayList()
            if (uploadedPhotos != null) {
                bottomSheetDialog.uploadedPhotos.addAll(uploadedPhotos)
            }
            return bottomSheetDialog
        }

        const val LIMIT_PHOTO = 5

        val TAG = "BottomSheetVoucherInputDialog"
    }

    /**
     * Images are written only when present, so an empty list leaves the key absent and the restore
     * in onViewCreated keeps the current list.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        if(uploadedPhotos.isNotEmpty())
        outState.putSerializable(EXTRAS_KEY_IMAGES,uploadedPhotos)

        outState.putString(EXTRAS_KEY_CURRENCY,currency)

        super.onSaveInstanceState(outState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_bottom_dialog_voucher_input, container, false) as ViewGroup
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //get images added and recover currency
        savedInstanceState?.let {
            // The restore runs only on recreation, and the stored values replace whatever the
            // factory set.
            val bundle=it

            if(bundle.containsKey(EXTRAS_KEY_IMAGES)) {
                uploadedPhotos = bundle.get(EXTRAS_KEY_IMAGES) as ArrayList<PhotoAddedModel>
            }

            if(bundle.containsKey(EXTRAS_KEY_CURRENCY)){
                currency=bundle.get(EXTRAS_KEY_CURRENCY) as String
            }

        }

        //to use in the bottom list
        typesList= arrayListOf(getString(R.string.accountsSettings_helper_invoiceWeekly),getString(R.string.accountsSettings_helper_invoiceMonthly),getString(R.string.accountsSettings_helper_invoiceTermly))

        //leftAvatarCard
        val card = view.findViewById<LeftAvatarCard>(R.id.dialog_voucher_card)

        iconRes?.let {
            card.setLeftImageIcon(it)
        }

        // Picks the title in priority order: journey, expenses, charges, voucher, raw title. For
        // expenses, ExpensesType.valueOf throws IllegalArgumentException if type is not an exact
        // constant name, and a null type gives an empty title.
        val titleStringRes=if (isJourney) view.context.getString(R.string.monthlyExpensesEdit_dialog_journey) else if(isExpenses) type?.let{ getString(ExpensesType.valueOf(it).stringRes)} ?:"" else if(isCharges) view.context.getString(R.string.accountsSettings_edittext_additionalCharge) else if (isVoucher) view.context.getString(R.string.accountsSettings_spoiler_childcareVouchers) else title?.capitalize() ?:""
        card.setTitle(titleStringRes)

        nameEdt = view.findViewById(R.id.dialog_voucher_name_edt)
        nameEdt.let{
            val nameEdt=it

            nameEdt.setRequired(true)
            // Charges and every expense-style mode ask for a description; the plain voucher mode
            // asks for a voucher name.
            nameEdt.setHint(getString(if(isCharges||isExpenses||isJourney||isMonthlyExpenses) R.string.accountsSettings_edittext_description else R.string.accountsSettings_edittext_voucher))
            //set name
            nameEdt.setText(title?.capitalize())

        }

        frequencyEdt = view.findViewById(R.id.dialog_voucher_frequency_edt)

        amountEdt = view.findViewById(R.id.dialog_voucher_amount_edt)
        amountEdt.let {
            it.setCurrency(currency)
        }
        if(isExpenses||isMonthlyExpenses){
            amountEdt.let{
                it.setHint(getString(R.string.recurringMonthlyExpensesEdit_edittext_cost))
            }
        }else if(isJourney){
            amountEdt.let{
                if(isJourneyInMiles){
                    it.setHint(R.string.monthlyExpensesEdit_edittext_miles)
                    // Clearing the currency makes the field show a plain number of miles instead
                    // of money.
                    it.setCurrency("")
                }else {
                    it.setHint(R.string.recurringMonthlyExpensesEdit_edittext_cost)
                }
            }
        }

        //additional charges don't have a frequency but voucherAdded does
        frequencyEdt.let{
            // Charges and recurring expenses have no frequency or date, so the field is hidden and
            // the amount field's LinearLayout weight is raised to 2.
            if(isCharges||isRecurring){
                it.visibility=View.GONE
                amountEdt.let{
                    val params=it.layoutParams as LinearLayout.LayoutParams
                    params.weight=2f
                }
            }
            else if(isExpenses&&!isRecurring||isJourney||isMonthlyExpenses){
                it.setHint(getString(R.string.recurringMonthlyExpenses_edittext_date))
                // The date picker writes into editField, and the save handler reads the date back
                // from this tag rather than from the displayed text.
                it.editField.tag=date
                it.setPickerMode(){
                    DateUtils.showDateDialogFormatWithCallback(view.context,frequencyEdt.editField){}
                }
                it.setRequired(true)
                date?.let {//conversion if not null
                    frequencyEdt.setText(DateTimeFormatter.getDateConverted(it))
                }
            }else{
                // Frequency mode: the text starts from the incoming type, and picks from the
                // bottom list overwrite both type and the text.
                it.setRequired(true)//will always have a frequency set

                it.setText(type?.capitalize() ?:"")
                it.setPickerMode(){

                    //bottom list
                    BottomListFragment.newInstance(typesList,object :BottomSheetClickListener{
                        override fun onListItemClicked(position: Int, popupType: Int) {
                            // Updates type right away; on save it is re-read from the field and
                            // lowercased.
                            type = typesList[position]

                            frequencyEdt.setText(type)
                        }
                    },null,5).show(childFragmentManager,"BottomListFragment")
                }
            }
        }

        amountEdt.setRequired(true)
        //set amount
        amountEdt.setText(if(amount!=null)amount.toString() else "0.00")


        //upload tv
        uploadPhotoView = view.findViewById(R.id.dialog_upload_tv)
        if(isMonthlyExpenses){
            uploadPhotoView.setText(R.string.monthlyExpensesEdit_uploadReceipt)
            uploadPhotoView.visibility=View.VISIBLE

            uploadPhotoView.setOnClickListener {
                // If requestPermissionsIfNeed returns false, nothing opens and the user has to tap
                // again.
                val isPermissionOK= OtherUtils.requestPermissionsIfNeed(activity)
                if(isPermissionOK){

                    //launch dialog
                    val bottomPhotoFragment = BottomPhotoFragment.newInstance<java.io.Serializable>(false,this,false)
                    bottomPhotoFragment.show(childFragmentManager,"BottomPhotoFragment")
                }

            }

        }else{
            uploadPhotoView.visibility=View.GONE
        }

        viewPhotos=view.findViewById(R.id.dialog_view_uploaded_tv)
        if(isMonthlyExpenses){
            viewPhotos.setText(R.string.monthlyExpensesEdit_viewReceipt)
            // The view link appears only when there are photos to show; onActivityResult toggles
            // it again after changes.
            viewPhotos.visibility=if(uploadedPhotos.isNotEmpty()){
                View.VISIBLE
            }else{
                View.GONE
            }

            viewPhotos.setOnClickListener {
                val isPermissionOK= OtherUtils.requestPermissionsIfNeed(activity)
                if(isPermissionOK){

                    //launch receipt viewer
                    val intent = Intent(viewPhotos.context, ViewReceiptActivity::class.java)
                    // The viewer gets the current list and the uuid, and its returned list
                    // replaces uploadedPhotos in onActivityResult.
                    intent.putExtra("expensesImages",uploadedPhotos)
                    intent.putExtra("expensesUUID",uuid)
                    startActivityForResult(intent, ViewReceiptActivity.VIEW_RECEIPT_DIALOG_CODE)
                }

            }

        }else{
            viewPhotos.visibility=View.GONE
        }

        btnSave = view.findViewById(R.id.dialog_session_rate_save_btn)
        btnSave.let {
            it.setOnClickListener {
                //required
                val isNameOK=!nameEdt.getText()?.toString()?.trim().isNullOrBlank()
                // Frequency or date is required except for charges and plain expenses. For
                // example, isCharges with no journey or monthly flag skips the check, while
                // isJourney always checks the text.
                val isFrequencyOK=if((isCharges||isExpenses)&&!isJourney&&!isMonthlyExpenses) true else !frequencyEdt.getText()?.toString()?.trim().isNullOrBlank()
                // The amount must be strictly positive, so both the default "0.00" and negative
                // input block saving.
                val isAmountOK=amountEdt.amount.toFloat()>0

                if(isNameOK&&isFrequencyOK&&isAmountOK) {

                    dismiss()

                    title= nameEdt.getText().toString().trim()

                    // Expenses keep the type they were created with; journey and monthly modes
                    // take the date from the tag; all other modes store the frequency text
                    // lowercased, so "Weekly" becomes "weekly".
                    if (isExpenses||isJourney||isMonthlyExpenses) {
                        if(isJourney||isMonthlyExpenses)
                            date = frequencyEdt.editField.tag as String?//no need for nullity check for date as required is true
                    } else {
                        type = frequencyEdt.getText()?.toString()?.trim()?.lowercase(Locale.getDefault())
                    }

                    amount = amountEdt.amount.toFloat()

                    // The isCharges parameter receives isCharges||isJourney, so journey items
                    // reach the listener flagged true, and the same uploadedPhotos instance is
                    // handed over.
                    listener.onAdditionalItemReady(title , type, amount,uuid,isCharges||isJourney,date,uploadedPhotos)
                }else{
                    // Collects the label of each failing field with colons removed, one per line,
                    // and formats the result into the not-all-fields-completed message.
                    var warningMessage=StringBuilder("")

                    if(isNameOK.not()) {
                        warningMessage.append(getString(if (isCharges || isExpenses||isJourney||isMonthlyExpenses) R.string.accountsSettings_edittext_description else R.string.accountsSettings_edittext_voucher).replace(":",""))
                    }

                    if(isFrequencyOK.not()) {
                        if (warningMessage.isNotEmpty())
                            warningMessage.append("\n")

                        // Uses the same precedence as the date-mode branch to label the missing
                        // field as a date or a frequency.
                        warningMessage.append(getString(if (isExpenses&&!isRecurring||isJourney||isMonthlyExpenses) R.string.recurringMonthlyExpenses_edittext_date else R.string.accountsSettings_edittext_frequency).replace(":",""))
                    }

                    if(isAmountOK.not()) {
                        if (warningMessage.isNotEmpty())
                            warningMessage.append("\n")
                        // The cost label is the default; journey in miles switches to the miles
                        // label, and plain vouchers or charges use the amount label.
                        var stringRes=R.string.recurringMonthlyExpensesEdit_edittext_cost
                        if(isExpenses||isMonthlyExpenses){
                            //default set
                        }else if (isJourney){
                            stringRes=R.string.recurringMonthlyExpensesEdit_edittext_cost
                            if(isJourneyInMiles){
                                stringRes=R.string.monthlyExpensesEdit_edittext_miles
                            }
                        }else{
                            stringRes=R.string.accountsSettings_edittext_amount
                        }
                        warningMessage.append(getString(stringRes).replace(":",""))
                    }

                    showErrorToast(it.context, getString(R.string.application_alert_notAllFieldsCompleted,warningMessage.toString()))
                }
            }
        }

    }

    //for updating photos after uploading or viewing them
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Both the upload request code set in onCameraSelected/onGallerySelected and the viewer's
        // code return the updated list under "expensesImages".
        if (requestCode == 729||requestCode == ViewReceiptActivity.VIEW_RECEIPT_DIALOG_CODE) {

            // A cancelled result or missing data leaves the current photos and link visibility
            // unchanged.
            if(resultCode == Activity.RESULT_OK&&data!=null){
                val intentImages=data.getSerializableExtra("expensesImages") as ArrayList<PhotoAddedModel>
                // Clearing and refilling keeps the same list instance, so later saves and launches
                // see the updated photos.
                uploadedPhotos.clear()
                intentImages.let {
                    if(it.isNotEmpty()) {
                        uploadedPhotos.addAll(it)
                        viewPhotos.visibility = View.VISIBLE
                    }else{
                        viewPhotos.visibility = View.GONE
                    }
                }

            }

        }

    }

    /**
     * Multi-selection from the in-app gallery is ignored here; photos arrive only through
     * UploadReceiptActivity results.
     */
    override fun onUploadSelected(selectedPhotos: List<CustomGallery>?) {
        //not required
    }

    /**
     * Opens the upload screen straight into the camera with the current photos and uuid, and
     * onActivityResult handles the reply under request code 729.
     */
    override fun onCameraSelected() {
        val isPermissionOK= OtherUtils.requestPermissionsIfNeed(activity)
        if(isPermissionOK){
            val intent = Intent(context, UploadReceiptActivity::class.java)
            intent.putExtra("expensesUUID",uuid)
            intent.putExtra("expensesImages",uploadedPhotos)
            intent.putExtra("needToStartCamera",true)
            startActivityForResult(intent, 729)

        }
    }

    /**
     * Same as onCameraSelected, except the upload screen starts in gallery mode.
     */
    override fun onGallerySelected() {
        val isPermissionOK= OtherUtils.requestPermissionsIfNeed(activity)
        if(isPermissionOK){
            val intent = Intent(context, UploadReceiptActivity::class.java)
            intent.putExtra("expensesUUID",uuid)
            intent.putExtra("expensesImages",uploadedPhotos)
            intent.putExtra("needToStartGallery",true)
            startActivityForResult(intent, 729)
        }
    }

    /**
     * Receives the final values once per successful save, after the dialog has already been
     * dismissed.
     */
    interface VoucherDialogListener {
        fun onAdditionalItemReady(name: String?, type: String?, amount: Float?, uuid: UUID?, isCharges: Boolean,date:String?=null,uploadedPhotos:ArrayList<PhotoAddedModel>?)
    }

    /**
     * Applies the bottom-sheet style resource to the dialog window.
     */
    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }
}
