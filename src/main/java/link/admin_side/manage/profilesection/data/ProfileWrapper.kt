/*
 * Holds the single ordering entry, serialised under the key note_0.
 */
package link.admin_side.manage.profilesection.data

data class ProfileWrapper(
    val note_0: ProfileOrderEntity
)
