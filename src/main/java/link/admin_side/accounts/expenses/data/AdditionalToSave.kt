/*
 * Mutable holder for optional expense fields and image ids, all defaulting to null.
 */
package link.admin_side.accounts.expenses.data

data class AdditionalToSave (
    var type: String? = null,
    var date: String? = null,
    var description: String? = null,
    var cost: Float? = null,
    var imagesIds: List<Long>? = null
)
