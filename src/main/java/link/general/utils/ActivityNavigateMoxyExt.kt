/*
 * Extension functions for ActivityNavigateMoxy screens. Two of them build error dialogs that can
 * only be closed with their OK button, and one of those also finishes the activity. The third
 * walks the whole window view tree and asks every TextInputField in it to validate its input.
 */
package link.general.utils

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import link.babysdays.R
import link.general.ui.TextInputField
import link.general.ui.activity.ActivityNavigateMoxy

/**
 * The message is the shared warning string, a newline, then the caller's text. For example, text
 * "Name" shows the warning with "Name" on the line below it.
 */
fun ActivityNavigateMoxy.showEmptyFieldAlert(text: String) {
    val dialogBuilder = AlertDialog.Builder(this).apply {
        // setCancelable(false) blocks the back button, and setCanceledOnTouchOutside(false) below
        // blocks taps outside. Together they leave OK as the only way to close the dialog.
        setCancelable(false)
        setPositiveButton(getString(R.string.application_alert_action_ok)) { dialog, which ->
            dialog.dismiss()
        }
    }
    val alertDialog = dialogBuilder.create().apply {
        setTitle(getString(R.string.application_alert_error))
        setMessage(
                "${getString(R.string.warning_not_all_fields)}\n" +
                        text
        )
        setCanceledOnTouchOutside(false)
    }
    alertDialog.show()
}

/**
 * The OK handler dismisses the dialog, runs positiveBlock if one was given, then finishes the
 * activity. The activity finishes whether or not a block is passed, and the block runs before
 * finish.
 */
fun ActivityNavigateMoxy.showAlertDialogWithReturn(text: String?, positiveBlock: (() -> Unit)? = null) {
    val dialogBuilder = AlertDialog.Builder(this).apply {
        setCancelable(false)
        setPositiveButton(getString(R.string.application_alert_action_ok)) { dialog, which ->
            dialog.dismiss()
            positiveBlock?.invoke()
            finish()
        }
    }
    val alertDialog = dialogBuilder.create().apply {
        setTitle(getString(R.string.application_alert_error))
        // A null text shows a dialog with only the title and the OK button.
        setMessage(text)
        setCanceledOnTouchOutside(false)
    }
    alertDialog.show()
}


/**
 * Depth-first, with each group added after its children. A group holding two text views returns
 * [first, second, group]. A leaf view or an empty group returns a one-element list with itself.
 */
private fun View.getAllViews(): List<View> {
    if (this !is ViewGroup || childCount == 0) return listOf(this)
    return children.toList().flatMap { it.getAllViews() }.plus(this)
}

fun ActivityNavigateMoxy.validateInputFields() {
    val views = window.decorView.getAllViews()

    if (views.isEmpty()) return

    // Every field is validated, with no stop at the first failure, because the result of
    // validateInput is not used here.
    for (view in views) {
        if (view is TextInputField) {
            view.validateInput()
        }
    }
}
