/*
 * A child's next step that is Serializable and sorts by date, with notes and child reached through
 * its relationships.
 */
package link.parent_side.short_term.view.data

import java.io.Serializable

import link.general.utils.DateFormat

data class NextStepItem(
        val id: Long,
        val childId: Long,
        val text: String,
        val date: String,
        val isAddedByParent: Boolean,
        val isDeleted: Boolean,
        val isCompleted: Boolean,
        val completedAt: String,
        val relationships: NextStepRelationships
): Serializable, Comparable<NextStepItem> {
    // Newest date first; unparsable dates compare as equal
    override fun compareTo(other: NextStepItem): Int =
      try {
          val millis = DateFormat(date).millis
          // The other item's millis are compared to this item's, reversing natural order: if this
          // date is later, the result is negative, so this item sorts first.
          DateFormat(other.date).millis.compareTo(millis)
      }catch (e: Exception){
          0
      }
}
