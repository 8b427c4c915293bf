/*
 * Pairs a child id with that child's list of ILPDay entries; both fields default to null.
 */
package link.admin_side.progress.next_steps_new.ilp.manage.data

data class ILPToSave(
        var childId: Long? = null,
        var days: List<ILPDay>? = null
)
