/*
 * Adapts the progress manage header for viewing parent checkpoints by changing only the inherited
 * hooks: it uses its own layout, turns parent observations off and leaves the description empty.
 */
package link.parent_side.checkpoints.view.models

import link.babysdays.R
import link.general.SearchBinder
import link.general.progress_aol.ProgressTabSwitcher
import link.general.progress_aol.models.AOLModel
import link.general.progress_aol.models.AOLObject
import link.general.ui.view.BaseFlexibleHeaderGeneric
import link.parent_side.progress_new.manage.models.ProgressParentManageHead

class CheckpointsParentsViewHead(searchBinder: SearchBinder?, progressTabSwitcher: ProgressTabSwitcher, aolObject: AOLObject, aolModel: AOLModel) : ProgressParentManageHead(
    searchBinder,
    progressTabSwitcher,
    aolObject,
    aolModel
) {
    override fun getLayoutRes(): Int {
        return R.layout.layout_parent_checkpoint_view_head
    }

    override fun isShowParentObserv(): Boolean {
        return false
    }

    /**
     * Ignores the holder and only sets inherited flags, so the child card's right avatar shows and
     * the spoiler stays hidden.
     */
    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        setChildCardRightAvatarVisible(true)
        setSpoilerVisible(false)
    }

    override fun showDescription(baseHolder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {}


}
