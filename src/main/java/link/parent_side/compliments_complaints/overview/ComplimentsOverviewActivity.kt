/*
 * Declares an empty class named ComplimentsOverviewActivity with no supertype or members.
 */
package link.parent_side.compliments_complaints.overview

class ComplimentsOverviewActivity
