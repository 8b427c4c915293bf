/*
 * Mutable record of a compliment's type, title, text and optional related user id.
 */
package link.parent_side.compliments_complaints.add.model

data class Compliment(
    var type: String,
    var title: String,
    var description: String,
    var userIdRelatedTo: Int?
)
