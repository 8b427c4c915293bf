/*
 * Extends BaseRoom with two nullable, mutable selection flags, isSelectedInvoices and
 * isSelectedFunded, each false by default.
 */
package link.admin_side.accounts.monthly_income.data

import link.general.models.BaseRoom

class IncomeRoom(
    id: Long,
    title: String,
    image: String,
    capacity: Int,
    ratio: Int,

    var isSelectedInvoices: Boolean? = false,
    var isSelectedFunded: Boolean? = false
) : BaseRoom(id, title, image, capacity, ratio)
