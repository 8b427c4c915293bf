package link.general.ui.adapter

/**
 * A thin divider row between the sections of a list; it is a [DividerSmallItem] under the name
 * its callers use.
 */
class ItemDummy(id: String) : DividerSmallItem(id)
