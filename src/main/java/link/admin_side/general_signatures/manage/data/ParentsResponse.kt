/*
 * Holds a list of BaseParent entries of any type parameter.
 */
package link.admin_side.general_signatures.manage.data

import link.general.models.BaseParent

data class ParentsResponse(
        val parents: List<BaseParent<*>>
)
