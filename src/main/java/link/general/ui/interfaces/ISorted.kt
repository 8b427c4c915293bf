/*
 * Describes a sortable spoiler: its current sorting type, which may be unset, plus its title and
 * image.
 */
package link.general.ui.interfaces

import link.general.models.SortingType

interface ISorted {

    var sortingType: SortingType?

    fun getSpoilerTitle(): String
    fun getSpoilerImage(): String
    fun getSpoilerImageRes(): Int
}
