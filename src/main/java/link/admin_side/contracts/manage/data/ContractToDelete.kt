/*
 * Request body naming, by id alone, the contract to delete.
 */
package link.admin_side.contracts.manage.data

data class ContractToDelete(
    val id: Long
)
