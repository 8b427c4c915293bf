/*
 * Turns the planning payload into one ShortTermDataModel per room, each with a RoomWeeks row for
 * every week of the month. transform returns an empty list when the payload, its rooms or its
 * month is null; getRooms depends on month being set.
 */
package link.parent_side.short_term.overview.data

class ShortTermMapper(private val response: ShortTermData?) {

    fun transform(): ArrayList<ShortTermDataModel> {
        val shortTermResponse = ArrayList<ShortTermDataModel>()
        if (response?.rooms != null && response.month != null) {
            for (room in response.rooms) {
                val roomWeeks = getRooms(room.relationships?.shortTermPlans, room.id, room.title)
                shortTermResponse.add(ShortTermDataModel(room.id, room.title, room.image, roomWeeks))
            }
        }
        return shortTermResponse
    }

    fun getRooms(shortTermPlans: List<ShortTermPlans>?, id: Long, title: String): List<RoomWeeks> {
        val weeks = ArrayList<RoomWeeks>()
        for (week in response?.month!!.weeks) {
            var weekTitle = ""
            var shortTermId: Long? = null
            shortTermPlans?.forEach {
                // If several plans share a week number, the last one wins. For example, five month
                // weeks with plans for weeks 2 and 4 give five rows, and three of them have an
                // empty title and a null id.
                if (it.week?.number == week.number) {
                    weekTitle = it.title
                    shortTermId = it.id
                }
            }
            // A week without a number or date range throws a NullPointerException here.
            weeks.add(RoomWeeks(id, week.number!!, shortTermId, title, week.dateRange!!.start, week.dateRange.end, weekTitle))
        }
        return weeks
    }

}
