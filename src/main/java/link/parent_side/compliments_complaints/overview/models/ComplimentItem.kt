/*
 * Mutable, serializable model of one compliment entry; every property has a default, so it can be
 * created empty and filled in field by field.
 */
package link.parent_side.compliments_complaints.overview.models

import java.io.Serializable

import link.general.models.BaseUser

data class ComplimentItem(
    var id: Long = 0,
    var title: String? = null,
    var description: String? = null,
    var type: String? = null,
    var userRelatedTo: String? = null,
    var userCreatedBy: BaseUser? = null,
    var folder: Folder? = null,
    var isApproved: Boolean = false,
    var createdAt: String? = null,
    var file: AttachmentFile? = null
) : Serializable
