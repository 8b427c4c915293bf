/*
 * Fields of one compliment as deserialized from JSON; most are nullable, but id, isApproved and
 * relationships are not. Gson fills fields reflectively, so a missing non-null field can still
 * arrive as null.
 */
package link.parent_side.compliments_complaints.view.data

import link.parent_side.compliments_complaints.overview.models.AttachmentFile

data class ComplimentResponseComplimentEntity(
    val id: Long,
    val title: String?,
    val description: String?,
    val userIdRelatedTo: Long?,
    val userRelatedTo: String?,
    val userIdCreatedBy: Long?,
    val folderId: Long?,
    val type: String?,
    val isApproved: Boolean,
    val isDeleted: Boolean?,
    val isParentViewable: Boolean?,
    val createdAt: String?,
    val complimentFile: AttachmentFile?,
    val relationships: ComplimentResponseComplimentEntityRelationships
) {
}
