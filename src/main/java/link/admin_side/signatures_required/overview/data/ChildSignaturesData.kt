/*
 * Pairs the admin and parent signature counts for one child.
 */
package link.admin_side.signatures_required.overview.data

data class ChildSignaturesData(
    val amountFromAdmins: Int,
    val amountFromParents: Int
)
