/*
 * Holds one monthly invoices payload: a required child, plus nullable lists of invoices, yearly
 * terms and months, and an optional short setup.
 */
package link.admin_side.accounts.invoices.data

import link.general.models.BaseChild
import link.general.models.BaseRoom
import link.general.models.BaseRoomResponse

data class MonthlyInvoicesResponse(
    val invoices: List<Invoice>?,
    val child: BaseChild<BaseRoomResponse<BaseRoom>>,
    val yearlyTerms: List<YearlyTerm>?,
    val childSetupShort: SetupShort?,
    val months: List<MonthInfo>?
)
