package link.admin_side.daily.dailychecklist.action.models

import link.babysdays.R
import link.general.ui.adapter.BaseExpandableSpoilerItem

/**
 * Expandable spoiler row for one risk area, holding that area's actions.
 */
class SettingsViewActionsExpandableItem(id: String, areaName: String?)
    : BaseExpandableSpoilerItem(id, areaName ?: "", R.drawable.ic_actions)
