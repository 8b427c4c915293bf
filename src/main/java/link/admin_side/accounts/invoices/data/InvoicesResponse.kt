/*
 * Response payload listing children with their invoice relationships, plus rooms, users and yearly
 * terms; every list may be null.
 */
package link.admin_side.accounts.invoices.data

import link.general.models.BaseChild
import link.general.models.BaseRoom
import link.general.models.BaseUser

data class InvoicesResponse(
    val children: List<BaseChild<InvoiceRelationships>>?,
    val rooms: List<BaseRoom>?,
    val users: List<BaseUser>?,
    val yearlyTerms: List<YearlyTerm>?
)
