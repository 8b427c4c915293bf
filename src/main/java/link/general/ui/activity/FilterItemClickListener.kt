package link.general.ui.activity

import link.general.models.FilterType

/**
 * Single callback that hands a chosen FilterType to its implementer.
 */
interface FilterItemClickListener {
    fun onFilterSelected(filterType: FilterType)
}
