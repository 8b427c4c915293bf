/*
 * Holds one bottle-feed entry to save for the listed child ids; note may be null.
 */
package link.admin_side.daily.bottles.data

data class BottleToSave(
    val childrenIds: List<String>,
    val drunk: String, val date: String, val time: String, val note: String?
)
