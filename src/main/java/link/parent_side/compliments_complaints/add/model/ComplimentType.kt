package link.parent_side.compliments_complaints.add.model

import androidx.annotation.StringRes

import link.babysdays.R

/**
 * The two kinds of message: value is the text the picker shows, apiValue what is sent.
 */
enum class ComplimentType(val value: String, val apiValue: String, @StringRes val stringRes: Int) {
    compliment("Compliment", "compliment", R.string.compliments_add_type_compliment),
    complaint("Complaint", "complaint", R.string.compliments_add_type_complaint)
}
