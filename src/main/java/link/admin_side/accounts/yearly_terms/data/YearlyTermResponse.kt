/*
 * Wraps a single YearlyTerm field, which may be null.
 */
package link.admin_side.accounts.yearly_terms.data

data class YearlyTermResponse (
    val yearlyTerm: YearlyTerm?
)
