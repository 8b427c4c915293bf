/*
 * Maps each status shown in the app to the string value used by the API, plus a label, a color and
 * an icon. Callers can convert in either direction by matching apiValue or by reading a constant's
 * resources.
 */
package link.general.models

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import link.babysdays.R

/**
 * Enum representing all the possible status presented in the app
 */
enum class Status (val apiValue: String, @StringRes val textRes: Int, @ColorRes val colorRes: Int, @DrawableRes val iconRes: Int) {

    /**
     * The constant names do not match their API values; allOk, for example, stands for "active".
     */
    allOk("active", R.string.word_active, R.color.status_green, R.drawable.ic_status_green),
    warning("pending", R.string.word_pend, R.color.status_orange, R.drawable.ic_status_orange),
    alert("completed", R.string.word_complete, R.color.status_red, R.drawable.ic_status_red),
    /**
     * The four temperature bands all use the n_a label, so they are told apart by color and
     * apiValue.
     */
    cool("cool", R.string.n_a, R.color.body_temp_cool, R.drawable.ic_status_blue),
    normal("normal",R.string.n_a, R.color.body_temp_normal, R.drawable.ic_status_green),
    high("high", R.string.n_a, R.color.body_temp_high, R.drawable.ic_status_orange),
    fever("fever", R.string.n_a, R.color.body_temp_fever, R.drawable.ic_status_red),
    notDefined("", 0, R.color.status_transparent, R.drawable.ic_status_gray),
    /**
     * confirm reuses the color and icon of cool, so the two look the same on screen.
     */
    confirm("confirm", R.string.word_confirm, R.color.body_temp_cool, R.drawable.ic_status_blue)
}
