/*
 * Mutable id and text pair for one piece of parent feedback.
 */
package link.parent_side.termly_reports.view.data

data class ParentFeedback (
    var id: Long,
    var text: String
){
    /**
     * The no-argument constructor gives id 0 and empty text.
     */
    constructor(): this(0,"")
}
