/*
 * Request body naming the contract and user whose signature deleteSignature removes.
 */
package link.admin_side.contracts.view.data

data class DeletedSignature(
    val contract_id: Long,
    val user_id: Long
)
