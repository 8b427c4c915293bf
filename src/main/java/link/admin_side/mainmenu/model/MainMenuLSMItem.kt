/*
 * Holds the state shared by left side menu items: a selection flag that drives highlighting, and
 * an optional section key with keywords.
 */
package link.admin_side.mainmenu.model

import link.admin_side.mainmenu.data.SectionKey
import link.general.ui.adapter.BaseExpandableItem
import link.general.ui.adapter.BaseExpandableViewHolder

/**
 * Base item of the left side menu
 */
abstract class MainMenuLSMItem<VH : BaseExpandableViewHolder>(id: String?) : BaseExpandableItem<VH>(id) {
    @JvmField
    var isSelected: Boolean = false
    var sectionKey: SectionKey? = null
    var sectionKeyWords: List<String>? = null
}
