/*
 * Room summary whose children start empty until SignatureRequiredOverviewMapper assigns them.
 */
package link.admin_side.signatures_required.overview.data

data class Room(
    val id: Long,
    val title: String,
    val image: String,
    val capacity: Int,
    val ratio: Int,
    var children: List<Child> = emptyList()
)
