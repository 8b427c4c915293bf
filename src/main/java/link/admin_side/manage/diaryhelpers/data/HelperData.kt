/*
 * Request body for changeOrder, holding one ordering entry under notes.
 */
package link.admin_side.manage.diaryhelpers.data

data class HelperData(val notes: HelperWrapper)
