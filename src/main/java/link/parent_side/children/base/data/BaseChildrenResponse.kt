/*
 * Holds the parsed children and rooms lists of the children request.
 */
package link.parent_side.children.base.data

import link.general.models.BaseChild
import link.general.models.BaseRoom

data class BaseChildrenResponse(
        val children: List<BaseChild<*>>,
        val rooms: List<BaseRoom>
)
