/*
 * Callback that receives the sun cream child picked in a selection.
 */
package link.admin_side.daily.sun_cream

import link.admin_side.daily.sun_cream.data.SuncreamChild

interface ChildSelectListener {
    fun onChildSelected(child: SuncreamChild)
}
