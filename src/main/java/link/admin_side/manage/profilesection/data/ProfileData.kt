/*
 * Request body for reordering a profile section, wrapping ProfileWrapper under notes.
 */
package link.admin_side.manage.profilesection.data

data class ProfileData(
    val notes: ProfileWrapper
)
