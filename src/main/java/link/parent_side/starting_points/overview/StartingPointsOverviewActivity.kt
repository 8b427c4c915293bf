/*
 * Declares an empty activity class with no members or supertype.
 */
package link.parent_side.starting_points.overview

class StartingPointsOverviewActivity
