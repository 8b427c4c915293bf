/*
 * Wraps the single ClosureDate that addClosureDate takes from the add response.
 */
package link.admin_side.accounts.closure_dates.data

data class AddClosureDateResponse(val closureDate: ClosureDate)
