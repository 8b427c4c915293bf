/*
 * Carries two optional lists, admins and parents, either of which may be null rather than empty.
 */
package link.admin_side.contracts.manage.data

data class DatasetsResponse(
    val admins: List<AdminEntity>?,
    val parents: List<ParentEntity>?
)
