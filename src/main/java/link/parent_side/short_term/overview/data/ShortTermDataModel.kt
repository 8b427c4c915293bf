package link.parent_side.short_term.overview.data

/**
 * View-side item for one room, with its per-week rows built by ShortTermMapper.
 */
class ShortTermDataModel(
        val roomId: Long,
        val roomTitle: String?,
        val image: String?,
        val weeks: List<RoomWeeks>
)
