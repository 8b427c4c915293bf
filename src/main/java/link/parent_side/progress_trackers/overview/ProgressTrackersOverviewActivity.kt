/*
 * Declares an empty class with no supertype, members or body.
 */
package link.parent_side.progress_trackers.overview

class ProgressTrackersOverviewActivity
