/*
 * Holds one progress entry in mutable, nullable properties.
 */
package link.parent_side.termly_reports.view.data

import link.general.models.BaseChild

data class ProgressItem(
    var path: PathItem?,
    var countOfActiveNextSteps: Int?,
    var countOfPhotograps: Int?,
    var countOfVideos: Int?,
    var achievementDate: String?,
    var adminName: String?,
    var notAchievedInTime: Boolean?,
    var notes: List<ProgressNote>?,
    var child:BaseChild<ChildRelationships>?) {
    /**
     * The no-argument form sets every property non-null: zero counts, empty strings, false, and a
     * new empty list and new objects.
     */
    constructor() : this(PathItem(),0,0,0, "","", false,ArrayList<ProgressNote>(),
        BaseChild<ChildRelationships>())
}
