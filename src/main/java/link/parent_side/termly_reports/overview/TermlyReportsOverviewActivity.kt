/*
 * Declares a bare class with no supertype, members or body.
 */
package link.parent_side.termly_reports.overview

class TermlyReportsOverviewActivity
