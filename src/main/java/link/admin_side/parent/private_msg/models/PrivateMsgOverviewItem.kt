package link.admin_side.parent.private_msg.models

import link.general.ui.adapter.BaseLeftAvatarCardListItem

/**
 * Card row of a private message list; the rows that compare themselves with one look only at its
 * title.
 */
abstract class PrivateMsgOverviewItem(id: String?) : BaseLeftAvatarCardListItem(id)
