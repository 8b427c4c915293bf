/*
 * Holds one nullable, mutable title, and a no-argument constructor supplies a default for it.
 */
package link.parent_side.progress_trackers.view.data

data class ProgressTrackerData(
        var title: String?
) {
    constructor(): this(title = "")
}
