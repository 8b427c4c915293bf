package link.parent_side.short_term.view.models

import link.general.ui.adapter.BaseExpandableSpoilerItem

/**
 * A section inside the day's activity (outcomes, linked next steps, evaluation) that opens and
 * closes on its own.
 */
class ShortTermExpandableItem(id: String, itemTitle: String, iconRes: Int, isExpandedOnStart: Boolean)
    : BaseExpandableSpoilerItem(id, itemTitle, iconRes, isExpandedOnStart)
