/*
 * Mutable group id, coel id and nullable date for one progress entry.
 */
package link.parent_side.termly_reports.view.data

data class ProgressCoel (
    var groupId: Int,
    var coelId: Int,
    var date: String?
){
    /**
     * The no-argument constructor gives ids 0, 0 and an empty date.
     */
    constructor(): this(0,0,"")
}
