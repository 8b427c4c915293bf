/*
 * Copies the reply's compliment into a ComplimentItem field by field. The creator comes from the
 * reply rather than the compliment, and the folder is null when the compliment's relationships is
 * null.
 */
package link.parent_side.compliments_complaints.view.data

import link.parent_side.compliments_complaints.overview.models.ComplimentItem

/**
 * Builds the viewed compliment from the reply, with its folder, file and creator.
 */
class ComplimentMapper(private val data: ComplimentData) {

    /**
     * Builds a new item on each call.
     */
    fun transform(): ComplimentItem {
        val compliment = data.compliment
        return ComplimentItem(
            id = compliment.id,
            title = compliment.title,
            description = compliment.description,
            type = compliment.type,
            userRelatedTo = compliment.userRelatedTo,
            userCreatedBy = data.userCreatedBy,
            folder = compliment.relationships?.folder,
            isApproved = compliment.isApproved,
            createdAt = compliment.createdAt,
            file = compliment.complimentFile
        )
    }
}
