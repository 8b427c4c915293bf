/*
 * Lets the user edit a session's name and its open and closed rates in a bottom sheet, then hands
 * the updated session to a listener. A newInstance overload sets the session, currency, listener
 * and optional icon, name-editable flag and card info before showing. onSaveInstanceState stores
 * these values and onCreate reads them back when the system rebuilds the dialog, taking the
 * listener from the host. onViewCreated fills the card and fields from the session, and the save
 * button validates them, writes them into the session and notifies the listener.
 */
package link.general.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.util.UUID
import link.admin_side.accounts.accounts_data.GeneralSetupSession
import link.babysdays.R
import link.general.models.CardInfo
import link.general.ui.CurrencyTextInputField
import link.general.ui.TextInputField
import link.general.ui.view.LeftAvatarCard
import link.general.utils.showErrorToast

class BottomSheetRateInputDialog : BottomSheetDialogFragment() {
    /**
     * Never written to the saved state; after a rebuild it comes only from casting the host, so a
     * host that does not implement SessionListener makes onCreate throw.
     */
    private lateinit var listener: SessionListener
    private lateinit var session: GeneralSetupSession
    var cardInfo: CardInfo? = null
    private lateinit var currency: String
    /**
     * When false, the name field is hidden, counts as valid and the session's name is left
     * untouched on save.
     */
    var isNameEditable = true;
    /**
     * Null means no left icon is set on the card; it is saved only when non-null.
     */
    var iconRes:Int? = null

    override fun getTheme(): Int = R.style.BottomSheetDialogTheme

    /**
     * A dialog the system rebuilds takes its values back from the saved state and reports to its
     * host, the fragment or activity that showed it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let { state ->
            session = state.getSerializable(STATE_SESSION) as GeneralSetupSession
            currency = state.getString(STATE_CURRENCY).orEmpty()
            cardInfo = state.getSerializable(STATE_CARD_INFO) as CardInfo?
            isNameEditable = state.getBoolean(STATE_NAME_EDITABLE)
            // getInt gives 0 for a missing key, so the containsKey check keeps "no icon" as null
            // instead of resource 0.
            iconRes = if (state.containsKey(STATE_ICON)) state.getInt(STATE_ICON) else null
            listener = (parentFragment ?: activity) as SessionListener
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable(STATE_SESSION, session)
        outState.putString(STATE_CURRENCY, currency)
        outState.putSerializable(STATE_CARD_INFO, cardInfo)
        outState.putBoolean(STATE_NAME_EDITABLE, isNameEditable)
        iconRes?.let { outState.putInt(STATE_ICON, it) }
    }

    companion object {
        val TAG = "BottomSheetRateInputDialog"
        private const val STATE_SESSION = "state_session"
        private const val STATE_CURRENCY = "state_currency"
        private const val STATE_CARD_INFO = "state_card_info"
        private const val STATE_NAME_EDITABLE = "state_name_editable"
        private const val STATE_ICON = "state_icon"

        @JvmStatic fun newInstance(session:GeneralSetupSession?, currency:String, listener: SessionListener)
                = BottomSheetRateInputDialog().apply {
                    // A null session is replaced by a fresh one with zero rates and a random UUID,
                    // so the fields and save handler always have a session to read and write.
                    this.session = session ?: GeneralSetupSession(null, "", 0f, 0f, UUID.randomUUID())
                    this.currency = currency
                    this.listener = listener
                }
        @JvmStatic fun newInstance(session:GeneralSetupSession?, currency:String, listener: SessionListener, iconRes: Int?)
                = newInstance(session, currency, listener).apply {
                    this.iconRes = iconRes
                }
        /**
         * Repeats the base setup instead of chaining, so iconRes stays null with this overload.
         */
        @JvmStatic fun newInstance(session:GeneralSetupSession?, currency:String, listener: SessionListener, isEditableTitle: Boolean)
                = BottomSheetRateInputDialog().apply {
                    this.session = session ?: GeneralSetupSession(null, "", 0f, 0f, UUID.randomUUID())
                    this.currency = currency
                    this.listener = listener
                    this.isNameEditable = isEditableTitle
                }
        @JvmStatic fun newInstance(session:GeneralSetupSession?, currency:String, listener: SessionListener, iconRes: Int?, isEditableTitle: Boolean)
                = newInstance(session, currency, listener, iconRes).apply {
                    this.isNameEditable = isEditableTitle
                }
        /**
         * Each longer overload chains through the shorter one and adds one value, so all earlier
         * fields are set first.
         */
        @JvmStatic fun newInstance(session:GeneralSetupSession?, currency:String, listener: SessionListener, iconRes: Int?, isEditableTitle: Boolean, cardInfo: CardInfo?)
                = newInstance(session, currency, listener, iconRes, isEditableTitle).apply {
                    this.cardInfo = cardInfo
                }
    }

    interface SessionListener {
        fun onSessionReady(session: GeneralSetupSession)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_bottom_dialog_rate_input, container, false) as ViewGroup
    }

    private lateinit var sessionNameEdt: TextInputField
    private lateinit var rateOpenEdt: CurrencyTextInputField
    private lateinit var rateClosedEdt: CurrencyTextInputField
    private lateinit var btnSave: View

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each pair in cardInfo adds one title/value row; a null cardInfo leaves only the icon and
        // title.
        view.findViewById<LeftAvatarCard>(R.id.dialog_session_rate_lac).apply {
            iconRes?.let{ setLeftImageIcon(it) }
            setTitle(view.context.getString(R.string.accountsSettings_spoiler_sessionRates))
            cardInfo?.pairs?.forEach {
                addTitleAndValue(it.titleRes, it.value)
            }
        }

        sessionNameEdt = view.findViewById(R.id.dialog_session_rate_name_edt)
        sessionNameEdt.setRequired(true)
        // capitalize upper-cases only the first character, so "morning" shows as "Morning".
        sessionNameEdt.text = session.name?.capitalize()
        if(!isNameEditable) sessionNameEdt.visibility = View.GONE

        rateOpenEdt = view.findViewById(R.id.dialog_session_rate_open_edt)
        rateOpenEdt.setRequired(true)
        rateOpenEdt.setCurrency(currency)
        rateOpenEdt.text = session.rateOpen?.toString()

        // Next moves the keyboard from the open rate to the closed rate, and Done on the closed
        // rate ends input.
        rateOpenEdt.editText.imeOptions = EditorInfo.IME_ACTION_NEXT

        rateClosedEdt = view.findViewById(R.id.dialog_session_rate_closed_edt)
        rateClosedEdt.setRequired(true)
        rateClosedEdt.setCurrency(currency)
        rateClosedEdt.text = session.rateClosed?.toString()

        rateClosedEdt.editText.imeOptions = EditorInfo.IME_ACTION_DONE


        btnSave = view.findViewById(R.id.dialog_session_rate_save_btn)
        btnSave.setOnClickListener{
            // With the field hidden the name always passes; otherwise its trimmed text must be
            // non-blank, so "   " fails.
            val validName     = isNameEditable.let{ if(it){sessionNameEdt.text?.toString()?.trim().let{ !(it.isNullOrBlank()) }} else true }
            // Zero is accepted and only negative amounts fail, so 0 passes and -1 fails.
            val validRateOpen = rateOpenEdt.amount.toFloat() >= 0
            val validRateClosed = rateClosedEdt.amount.toFloat() >= 0
            if( validName && validRateOpen && validRateClosed ){
                // The values are written into the session held by the dialog, which is the
                // caller's own object unless the dialog was rebuilt from saved state.
                dismiss()
                if(isNameEditable){
                    session.name = sessionNameEdt.text.toString().trim()
                }
                session.rateOpen   = rateOpenEdt.amount.toFloat()
                session.rateClosed = rateClosedEdt.amount.toFloat()
                listener.onSessionReady(session)
            }else{
                // Collects the labels of each invalid field with colons removed, one per line,
                // e.g. a blank name and a negative closed rate give two lines.
                StringBuilder("").apply{
                    if(!validName)      append(resources.getString(R.string.generalSetupEdit_edittext_sessionName).replace(":", ""))
                    if(!validRateOpen){
                        if(length > 0) append("\n")
                        append(resources.getString(R.string.generalSetupEdit_edittext_openRate).replace(":", ""))
                    }
                    if(!validRateClosed){
                        if(length > 0) append("\n")
                        append(resources.getString(R.string.generalSetupEdit_edittext_closedRate).replace(":", ""))
                    }
                }.apply{
                    // Here it is the clicked save button from the outer listener, not the builder,
                    // and toString() is the builder's text inserted into the alert string.
                    showErrorToast(it.context, resources.getString(R.string.application_alert_notAllFieldsCompleted, toString()))
                }
            }
        }
    }
}
