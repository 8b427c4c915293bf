/*
 * Pairs a ContractToManage with its ContractData so both travel together as one value.
 */
package link.admin_side.contracts.manage.data

data class ContractToSave(
    val contract: ContractToManage,
    val contractData: ContractData
)
