package link.admin_side.parent.private_msg.models

import link.babysdays.R
import link.general.ui.adapter.DividerSmallItem

/**
 * A divider row closing a list; subclasses may pick another divider layout.
 */
open class ItemDivider(id: String) : DividerSmallItem(id) {

    override fun getLayoutRes(): Int = R.layout.layout_overview_item_divider
}
