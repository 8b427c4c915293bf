/*
 * Shows a bottom sheet with a summary card and one text field for a note, then reports the entered
 * text through a local broadcast. newInstance packs the card, id, week number, existing note,
 * optional hint and required flag into the fragment arguments. onCreate unpacks them, and
 * onViewCreated applies them to the card and the field. Pressing save runs the field's validation
 * and, when a note is required, stops on blank text with an error toast. Otherwise it sends the
 * id, week number and text under the action dialog_input_availability_result and dismisses the
 * sheet.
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
import link.babysdays.R
import link.general.models.CardInfo
import link.general.ui.TextInputField
import link.general.ui.view.LeftAvatarCard
import link.general.utils.showErrorToast

class NotesInputDialog : BottomSheetDialogFragment() {

    /**
     * Read from the arguments newInstance writes, so a dialog recreated by the system keeps its
     * card, hint, note, id and week.
     */
    private var cardInfo: CardInfo? = null
    private var editTextHintRes: Int? = null
    private var note: String? = null
    private var invoiceWeekNumber: Int = 0
    private var editId: Long = 0
    private var isRequired: Boolean = false

    /**
     * Assigned in onViewCreated; reading it before the view exists throws
     * UninitializedPropertyAccessException.
     */
    lateinit var titleEdt: TextInputField

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.fragment_notes_input_dialog, container, false)

    override fun getTheme(): Int = R.style.BottomSheetDialogTheme

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments the fields keep their defaults: no card, no hint, a null note, id and
        // week 0, and not required.
        arguments?.let {
            cardInfo = it.getSerializable(ARG_CARD_INFO) as CardInfo?
            editId = it.getLong(DIALOG_EXTRAS_ID)
            invoiceWeekNumber = it.getInt(DIALOG_EXTRAS_WEEK_NUMBER)
            note = it.getString(DIALOG_EXTRAS_NOTE)
            // newInstance writes ARG_HINT only for a non-null hintRes, so containsKey separates an
            // absent hint from a stored one; getInt alone would return 0 for a missing key.
            editTextHintRes = if (it.containsKey(ARG_HINT)) it.getInt(ARG_HINT) else null
            isRequired = it.getBoolean(ARG_REQUIRED)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val card = view.findViewById<LeftAvatarCard>(R.id.notes_dialog_card)
        card.setDividerDrawable(ContextCompat.getDrawable(card.context, R.drawable.divider_horizontal))
        card.setShowDividers(LinearLayout.SHOW_DIVIDER_END)

        cardInfo?.apply {
            card.setLeftImageIcon(avatarIconRes)
            card.setTitle(title)
        }

        titleEdt = view.findViewById(R.id.notes_dialog_name)
        titleEdt.setRequired(isRequired)

        // A null hint or note leaves the field as the layout defines it.
        editTextHintRes?.let { titleEdt.setHint(getString(it)) }

        note?.let { titleEdt.setText(it) }

        val saveBtn = view.findViewById<View>(R.id.notes_dialog_save_btn)
        saveBtn.setOnClickListener {
            // Validation runs on every press, even when a note is optional; only the explicit
            // blank check below keeps the sheet open.
            titleEdt.validateInput()

            if (isRequired) {
                val title = titleEdt.text

                // Whitespace-only text counts as missing, so "  " shows the toast naming the notes
                // label and the sheet stays open.
                if (title.isNullOrBlank()) {
                    showErrorToast(it.context, getString(R.string.application_alert_notAllFieldsCompleted, getString(R.string.btn_notes)))
                    return@setOnClickListener
                }
            }

            // Receivers must register for this literal action with LocalBroadcastManager in the
            // same process and read the extras with the public keys below; null text is sent as
            // "".
            LocalBroadcastManager.getInstance(saveBtn.context).sendBroadcast(Intent("dialog_input_availability_result")
                .putExtra(DIALOG_EXTRAS_ID, editId)
                .putExtra(DIALOG_EXTRAS_WEEK_NUMBER, invoiceWeekNumber)
                .putExtra(DIALOG_EXTRAS_NOTE, titleEdt.text?.toString() ?: ""))
            dismiss()
        }
    }

    companion object {
        /**
         * The public keys serve both as argument keys and as the extra keys receivers read.
         */
        val TAG = "NotesInputDialog"
        val DIALOG_EXTRAS_ID = "id"
        val DIALOG_EXTRAS_NOTE = "note"
        val DIALOG_EXTRAS_WEEK_NUMBER = "weekNumber"
        private const val ARG_CARD_INFO = "cardInfo"
        private const val ARG_HINT = "hintRes"
        private const val ARG_REQUIRED = "isRequired"

        @JvmStatic
        fun newInstance(
            cardInfo: CardInfo,
            id: Long,
            weekNumber: Int,
            note: String?,
            hintRes: Int?,
            isRequired: Boolean?,
        ): NotesInputDialog {
            val dialog = NotesInputDialog()
            dialog.arguments = Bundle().apply {
                putSerializable(ARG_CARD_INFO, cardInfo)
                putLong(DIALOG_EXTRAS_ID, id)
                putInt(DIALOG_EXTRAS_WEEK_NUMBER, weekNumber)
                putString(DIALOG_EXTRAS_NOTE, note)
                hintRes?.let { putInt(ARG_HINT, it) }
                // A null required flag is stored as false, so the note is then optional.
                putBoolean(ARG_REQUIRED, isRequired ?: false)
            }
            return dialog
        }
    }
}
