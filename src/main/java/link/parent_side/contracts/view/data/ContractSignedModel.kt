/*
 * Holds the optional spoiler model for a signed contract's signature view.
 */
package link.parent_side.contracts.view.data

data class ContractSignedModel(
    val signatureViewSpoiler: ContractViewModel.SpoilerModel?
)
