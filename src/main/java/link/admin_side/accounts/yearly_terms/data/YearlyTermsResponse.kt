/*
 * Wraps a list of YearlyTerm values; the list may be null.
 */
package link.admin_side.accounts.yearly_terms.data

data class YearlyTermsResponse (
    val yearlyTerms: List<YearlyTerm>?
)
