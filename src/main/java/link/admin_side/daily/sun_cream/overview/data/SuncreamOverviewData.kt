/*
 * Bundles the overview's children, rooms and users. SuncreamOverviewMapper reads only the children
 * and rooms.
 */
package link.admin_side.daily.sun_cream.overview.data

import link.admin_side.daily.sun_cream.data.Room
import link.general.models.BaseUser

data class SuncreamOverviewData (val children:List<ChildEntity>,
                                 val rooms:List<Room>,
                                 val users:List<BaseUser>
)
