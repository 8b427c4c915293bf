package link.parent_side.compliments_complaints.add.data

/**
 * An administrator a compliment can concern; uid is what is sent as userIdRelatedTo.
 */
data class AdminEntity(
    val uid: Int,
    val firstName: String?,
    val lastName: String?
) {
    /**
     * Gives the full name as the display text, e.g. "Ann Lee".
     */
    override fun toString(): String = "$firstName $lastName"
}
