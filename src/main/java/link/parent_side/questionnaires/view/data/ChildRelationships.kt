/*
 * Wraps the room related to a child, which may be null.
 */
package link.parent_side.questionnaires.view.data

data class ChildRelationships(val room: RoomEntity?)
