package link.parent_side.short_term.overview.data

/**
 * One room from the payload; its id, title and image pass into ShortTermDataModel.
 */
data class ShortTermRooms(
        val id: Long,
        val title: String,
        val image: String,
        val relationships: ShortTermRelationships?
)
