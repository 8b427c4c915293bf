/*
 * One helper's id and its ordering position, both sent as strings.
 */
package link.admin_side.manage.diaryhelpers.data

data class HelperOrderEntity(val id: String, val ordering: String)
