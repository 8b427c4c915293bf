/*
 * Term record whose dates are strings; the list card reads them.
 */
package link.admin_side.accounts.yearly_terms.data

import java.io.Serializable

data class YearlyTerm (
    var id : Long,
    var title : String,
    var dateRange : List<String>
): Serializable
