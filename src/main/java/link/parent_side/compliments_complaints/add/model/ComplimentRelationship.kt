package link.parent_side.compliments_complaints.add.model

import androidx.annotation.StringRes

import link.babysdays.R

/**
 * Whom a compliment concerns: the setting as a whole or one administrator; value is the text the
 * picker shows.
 */
enum class ComplimentRelationship(val value: String, @StringRes val stringRes: Int) {
    setting("The setting", R.string.compliments_user_related_to_the_setting),
    administrator("Administrator", R.string.compliments_add_relatedTo_administrator)
}
