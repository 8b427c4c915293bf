/*
 * Mutable term record whose dates are held as a DateRange.
 */
package link.admin_side.accounts.yearly_terms.data

import java.io.Serializable

import link.general.models.DateRange

data class EditableYearlyTerm (
    var id : Long,
    var title : String,
    var dateRange : DateRange
): Serializable
