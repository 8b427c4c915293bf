/*
 * Pairs a signature time with its signed-contract type; either may be null.
 */
package link.parent_side.contracts.overview.data

data class SignatureModelView(
    val datetime: String?,
    val signedContract: SignedContractType?
)
