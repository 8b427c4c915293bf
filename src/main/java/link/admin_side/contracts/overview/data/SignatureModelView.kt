/*
 * Serializable view pairing a signature time and review time with its contract type.
 */
package link.admin_side.contracts.overview.data

import java.io.Serializable

data class SignatureModelView(
    val datetime: String?,
    val reviewDateTime: String?,
    val signedContract: SignedContractType?
) : Serializable
