/*
 * Holds an id and a first and last name for one admin.
 */
package link.parent_side.termly_reports.view.data

data class AdminEntity(val id : Long, val firstName: String, val lastName: String) {
    /**
     * Returns "first last" without the id, e.g. "Ann Lee" for AdminEntity(5, "Ann", "Lee").
     */
    override fun toString(): String {
        return "$firstName $lastName"
    }
}
