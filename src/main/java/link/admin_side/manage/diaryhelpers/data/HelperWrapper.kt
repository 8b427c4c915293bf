/*
 * Holds exactly one ordering entry, carried in the field note_0.
 */
package link.admin_side.manage.diaryhelpers.data

data class HelperWrapper(val note_0: HelperOrderEntity)
