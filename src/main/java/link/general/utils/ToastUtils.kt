/*
 * Shows short toasts at the bottom of the screen, built from a custom layout: a text label with a
 * tinted icon on its left. Every helper ends in the four-argument createToast, which picks a green
 * or alert background. The success helpers pass a check icon; the error helper passes a risk icon
 * with the alert flag set. The Context extensions forward their receiver to the plain functions.
 */
package link.general.utils

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.DrawableRes
import androidx.core.graphics.drawable.DrawableCompat

import link.babysdays.R

/**
 * Resolves the string resource first and always uses the green, non-alert style.
 */
fun createToast(context: Context, textRes: Int, @DrawableRes iconRes: Int) {
    val text = context.getString(textRes)
    createToast(context, text, iconRes, false)
}

fun createToast(
    context: Context,
    text: String?,
    @DrawableRes iconRes: Int,
    isAlert: Boolean = false
) {
    // Null or empty text shows no toast at all.
    if (text.isNullOrEmpty()) return

    val layoutInflater = LayoutInflater.from(context)
    // Inflated with no parent, because the toast takes the layout as its own view.
    val customToastLayout = layoutInflater.inflate(R.layout.custom_toast, null)
    val customToastTextView = customToastLayout.findViewById<TextView>(R.id.custom_toast_tv)
    if (isAlert) {
        customToastTextView.setBackgroundResource(R.drawable.bg_toast_alert)
    } else {
        customToastTextView.setBackgroundResource(R.drawable.bg_toast_green)
    }
    customToastTextView.text = text
    // The icon fills the left slot only. It is tinted with the theme colour _Ink_secondary_100,
    // resolved from the inflated layout.
    customToastTextView.setCompoundDrawablesWithIntrinsicBounds(
        DrawableCompat.wrap(ImageUtils.getDrawableCompat(customToastLayout.context, iconRes))
            .apply {
                DrawableCompat.setTint(
                    this,
                    ImageUtils.getThemeColor(customToastLayout, R.attr._Ink_secondary_100)
                )
            },
        null,
        null,
        null
    )
    Toast(context).apply {
        // The toast spans the full width at the bottom, offset 40 px upward.
        setGravity(Gravity.FILL_HORIZONTAL or Gravity.BOTTOM, 0, 40)
        duration = Toast.LENGTH_SHORT
        view = customToastLayout
        show()
    }
}

//Succcess
fun showSuccessDelete(context: Context) {
    createToast(
        context, context.getString(R.string.application_alert_deleted), R.drawable.ic_check
    )
}

fun showSuccessSave(context: Context) {
    createToast(
        context, context.getString(R.string.crouton_saved), R.drawable.ic_check
    )
}

fun showSuccess(context: Context, text: String) {
    createToast(context, text, R.drawable.ic_check)
}

//Errors
fun showErrorToast(
    context: Context,
    errorText: String?
) {
    // Null or blank text becomes "Error", so an error toast always appears, where createToast
    // would show nothing.
    createToast(
        context,
        if (errorText.isNullOrBlank()) "Error" else errorText,
        R.drawable.ic_risk,
        true
    )
}

/** The same toasts called on the context itself. */
@JvmName("showSuccessDeleteOn")
fun Context.showSuccessDelete() = showSuccessDelete(this)

/**
 * The explicit JVM names are needed because each extension would otherwise compile to the same
 * static signature as the plain function it wraps, for example showSuccessSave(Context).
 */
@JvmName("showSuccessSaveOn")
fun Context.showSuccessSave() = showSuccessSave(this)

@JvmName("showErrorToastOn")
fun Context.showErrorToast(errorText: String?) = showErrorToast(this, errorText)
