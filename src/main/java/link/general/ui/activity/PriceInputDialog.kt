/*
 * Shows a bottom sheet with a summary card listing title and value pairs, an optional name field
 * and a required currency amount field, then reports the entries through a local broadcast.
 * newInstance sets the fields directly, onSaveInstanceState and onCreate carry them across
 * recreation, and onViewCreated fills the views from them. Save checks that the amount is above
 * zero and, when the name is editable, that the name is not blank. Any failure raises one toast
 * listing every bad field and keeps the sheet open. Otherwise it broadcasts the id, amount,
 * optional UUID and name under the chosen action, then dismisses.
 */
package link.general.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.util.UUID
import link.babysdays.R
import link.general.models.CardInfo
import link.general.ui.CurrencyTextInputField
import link.general.ui.TextInputField
import link.general.ui.view.LeftAvatarCard
import link.general.utils.showErrorToast

class PriceInputDialog : BottomSheetDialogFragment() {

    private val animationDuration = 333L

    /**
     * These fields are set only by newInstance and are not kept in arguments; all but cardInfo are
     * kept in the saved instance state, so a dialog rebuilt after recreation loses only the card.
     */
    private var cardInfo: CardInfo? = null

    private var valueEdtHintRes: Int? = null

    private var nameEdtHintRes: Int? = null

    private var value: Float? = null

    /**
     * Starts at 0, not null; only the UUID variant of newInstance or an explicit null id leaves it
     * null, and then no id is saved or restored.
     */
    private var editId: Long? = 0
    private var editUUID: UUID? = null
    private var paramName: String? = null
    private var currency: String? = null
    private var broadcastAction: String? = null

    /**
     * Both are assigned in onViewCreated; the save listener reads them, so they must not be used
     * before the view exists.
     */
    lateinit var nameEdt: TextInputField
    lateinit var valueEdt: CurrencyTextInputField

    /**
     * Public and saved with the state; when false the name field is hidden and save passes
     * paramName through unchanged.
     */
    var isNameEditable: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs only on recreation; a fresh dialog keeps what newInstance set. The containsKey
        // checks turn keys skipped during saving back into null instead of the primitive default
        // 0.
        savedInstanceState?.let { state ->
            editId = if (state.containsKey(STATE_ID)) state.getLong(STATE_ID) else null
            // The safe cast yields null when no UUID was saved.
            editUUID = state.getSerializable(STATE_UUID) as? UUID
            paramName = state.getString(STATE_NAME)
            currency = state.getString(STATE_CURRENCY)
            broadcastAction = state.getString(STATE_ACTION)
            value = if (state.containsKey(STATE_VALUE)) state.getFloat(STATE_VALUE) else null
            valueEdtHintRes = if (state.containsKey(STATE_VALUE_HINT)) state.getInt(STATE_VALUE_HINT) else null
            nameEdtHintRes = if (state.containsKey(STATE_NAME_HINT)) state.getInt(STATE_NAME_HINT) else null
            isNameEditable = state.getBoolean(STATE_NAME_EDITABLE)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Null fields are left out of the bundle, which is what the containsKey checks in onCreate
        // rely on.
        editId?.let { outState.putLong(STATE_ID, it) }
        editUUID?.let { outState.putSerializable(STATE_UUID, it) }
        outState.putString(STATE_NAME, paramName)
        outState.putString(STATE_CURRENCY, currency)
        outState.putString(STATE_ACTION, broadcastAction)
        value?.let { outState.putFloat(STATE_VALUE, it) }
        valueEdtHintRes?.let { outState.putInt(STATE_VALUE_HINT, it) }
        nameEdtHintRes?.let { outState.putInt(STATE_NAME_HINT, it) }
        outState.putBoolean(STATE_NAME_EDITABLE, isNameEditable)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.fragment_price_input_dialog, container, false)
    }

    override fun getTheme(): Int = R.style.BottomSheetDialogTheme

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val card = view.findViewById<LeftAvatarCard>(R.id.price_dialog_card)
        card.setDividerDrawable(ContextCompat.getDrawable(card.context, R.drawable.divider_horizontal))
        card.setShowDividers(LinearLayout.SHOW_DIVIDER_END)

        // Without card info the card shows no icon, title or table rows; only the divider set
        // above remains.
        cardInfo?.apply {
            card.run {
                setLeftImageIcon(avatarIconRes)
                setTitle(this@apply.title)

                showTableView()
                // One addTitleAndValue call per pair, in list order.
                for (pair in pairs) {
                    addTitleAndValue(pair.titleRes, pair.value)
                }
            }
        }
        nameEdt = view.findViewById(R.id.price_note_name)
        // When editable, the name field shows paramName, or an empty text when it is null, plus
        // the optional hint; otherwise it is GONE and takes no space.
        run {
            if (isNameEditable) {
                nameEdt.visibility = View.VISIBLE
                nameEdt.setText(paramName ?: "")
                nameEdtHintRes?.let { nameEdt.setHint(getString(it)) }
            } else {
                nameEdt.visibility = View.GONE
            }
        }


        valueEdt = view.findViewById(R.id.price_edt)
        valueEdt.setRequired(true)
        currency?.let { valueEdt.setCurrency(it) }

        valueEdtHintRes?.let { valueEdt.setHint(getString(it)) }

        // A null value shows 0.00 and 12.5 shows 12.50; String.format without a locale uses the
        // device default, so some locales write 12,50.
        valueEdt.setText(String.format("%.2f", value ?: 0f))

        val saveBtn = view.findViewById<View>(R.id.price_dialog_save_btn)
        saveBtn.setOnClickListener {
            val isNameValid = when {
                // The name is checked only when editable: trimmed text that is null or blank
                // fails, so "  " is rejected.
                isNameEditable -> !nameEdt.text?.toString()?.trim().isNullOrBlank()

                else -> true
            }
            // Zero or negative amounts fail, so the prefilled 0.00 from a null value must be
            // changed before saving.
            val isValueValid = valueEdt.amount.toFloat() > 0f

            if (!isValueValid || !isNameValid) {
                val fieldsForToast = StringBuilder("")
                // The name label falls back to the notes string when no name hint was given. With
                // both fields bad the toast lists the name label, a newline, then the amount
                // label.
                if (!isNameValid) fieldsForToast.append(getString(nameEdtHintRes ?: R.string.btn_notes))
                if (!isValueValid) {
                    if (fieldsForToast.isNotEmpty()) fieldsForToast.append("\n")
                    fieldsForToast.append(getString(R.string.accountsSettings_edittext_amount))
                }
                showErrorToast(
                    it.context,
                    getString(R.string.application_alert_notAllFieldsCompleted, fieldsForToast.toString())
                )
                return@setOnClickListener
            } else {
                // A null broadcastAction falls back to dialog_price_availability_result, so
                // receivers of the default and custom actions are told apart by action alone.
                LocalBroadcastManager.getInstance(it.context).sendBroadcast(
                    Intent(broadcastAction ?: "dialog_price_availability_result").apply {
                        putExtra(DIALOG_EXTRAS_ID, editId)
                        putExtra(DIALOG_EXTRAS_VALUE, valueEdt.amount.toFloat())
                        // The UUID extra is present only when one was given, so receivers must
                        // allow for its absence.
                        editUUID?.let { putExtra(DIALOG_EXTRAS_UUID, it) }
                        // An editable name is sent trimmed; otherwise the paramName given to
                        // newInstance is echoed back, possibly null.
                        if (isNameEditable) {
                            putExtra(
                                DIALOG_EXTRAS_STRING_NAME,
                                nameEdt.text?.toString()?.trim()
                            )
                        } else {
                            putExtra(DIALOG_EXTRAS_STRING_NAME, paramName)
                        }
                    }
                )
            }

            // Reached only after a successful broadcast, because invalid input returns early and
            // keeps the sheet open.
            dismiss()
        }
    }

    companion object {
        val TAG = "PriceInputDialog"
        val DIALOG_EXTRAS_ID = "id"
        val DIALOG_EXTRAS_VALUE = "value"
        val DIALOG_EXTRAS_STRING_NAME = "name"
        val DIALOG_EXTRAS_UUID = "UUID"

        /**
         * These keys are used only in the saved-state bundle, separate from the public extra keys
         * that receivers read.
         */
        private const val STATE_ID = "state_id"
        private const val STATE_UUID = "state_uuid"
        private const val STATE_NAME = "state_name"
        private const val STATE_CURRENCY = "state_currency"
        private const val STATE_ACTION = "state_action"
        private const val STATE_VALUE = "state_value"
        private const val STATE_VALUE_HINT = "state_value_hint"
        private const val STATE_NAME_HINT = "state_name_hint"
        private const val STATE_NAME_EDITABLE = "state_name_editable"

        /**
         * Leaves broadcastAction null, so the default action is used; the name is not editable,
         * and there is no UUID and no name hint.
         */
        @JvmStatic
        fun newInstance(
            cardInfo: CardInfo,
            currency: String?,
            parameter: String?,
            id: Long? = 0,
            value: Float?,
            hintRes: Int?
        ): PriceInputDialog {
            val dialog = PriceInputDialog()
            dialog.cardInfo = cardInfo
            dialog.editId = id
            dialog.value = value
            dialog.valueEdtHintRes = hintRes
            dialog.paramName = parameter
            dialog.currency = currency
            return dialog
        }

        /**
         * A null isNameEditable is treated as false, matching the default.
         */
        @JvmStatic
        fun newInstance(
            cardInfo: CardInfo,
            currency: String?,
            parameter: String?,
            id: Long? = 0,
            value: Float?,
            hintRes: Int?,
            broadcastAction: String?,
            isNameEditable: Boolean? = false
        ): PriceInputDialog {
            val dialog = PriceInputDialog()
            dialog.cardInfo = cardInfo
            dialog.editId = id
            dialog.value = value
            dialog.valueEdtHintRes = hintRes
            dialog.paramName = parameter
            dialog.currency = currency
            dialog.broadcastAction = broadcastAction
            dialog.isNameEditable = isNameEditable ?: false
            return dialog
        }

        /**
         * Delegates with a null id, so editId stays null and no id is saved; the UUID and the name
         * hint, hintRes2, are then set on the result.
         */
        @JvmStatic
        fun newInstance(
            cardInfo: CardInfo,
            currency: String?,
            parameter: String?,
            value: Float?,
            hintRes: Int?,
            hintRes2: Int?,
            broadcastAction: String?,
            isNameEditable: Boolean?,
            uuid: UUID?,
        ): PriceInputDialog {
            val dialog = newInstance(
                cardInfo,
                currency,
                parameter,
                null,
                value,
                hintRes,
                broadcastAction,
                isNameEditable
            )
            dialog.editUUID = uuid
            dialog.nameEdtHintRes = hintRes2
            return dialog
        }
    }

}
