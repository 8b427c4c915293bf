/*
 * Declares a class with no body, members, supertype or constructor parameters.
 */
package link.parent_side.checkpoints.overview

class CheckpointsParentsOverviewActivity
