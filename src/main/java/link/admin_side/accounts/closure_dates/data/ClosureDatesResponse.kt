/*
 * Holds the list of closure dates that getClosureDates passes to showResult.
 */
package link.admin_side.accounts.closure_dates.data

data class ClosureDatesResponse(val closureDates: List<ClosureDate>)
