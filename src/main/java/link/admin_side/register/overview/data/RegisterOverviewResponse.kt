/*
 * Pairs the overview's children, each carrying ChildRegister data, with the list of rooms.
 */
package link.admin_side.register.overview.data

import link.general.models.BaseChild
import link.general.models.BaseRoom

data class RegisterOverviewResponse (
        val children: List<BaseChild<ChildRegister>>,
        val rooms: List<BaseRoom>
)
