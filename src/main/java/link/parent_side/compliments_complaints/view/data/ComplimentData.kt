/*
 * Payload of one compliment: the entry itself plus optional creator and related users.
 */
package link.parent_side.compliments_complaints.view.data

import link.general.models.BaseUser

data class ComplimentData(
    val compliment: ComplimentResponseComplimentEntity,
    val userCreatedBy: BaseUser?,
    val userRelatedTo: BaseUser?
) {

}
