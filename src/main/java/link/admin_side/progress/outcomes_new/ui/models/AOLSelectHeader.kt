/*
 * Reuses ProgressHeader with its own selector layout. When the view holder is set up, it hides the
 * child card's right avatar and the card through inherited setters. toString wraps the parent's
 * text so the subtype shows in logs.
 */
package link.admin_side.progress.outcomes_new.ui.models

import link.admin_side.progress.progress_new.manage.models.ProgressHeader
import link.babysdays.R
import link.general.SearchBinder
import link.general.progress_aol.ProgressTabSwitcher
import link.general.progress_aol.models.AOLModel
import link.general.progress_aol.models.AOLObject
import link.general.ui.view.BaseFlexibleHeaderGeneric

open class AOLSelectHeader(searchBinder: SearchBinder?, progressTabSwitcher: ProgressTabSwitcher, aolObject: AOLObject, model: AOLModel) : ProgressHeader(searchBinder, progressTabSwitcher, aolObject, model) {

    override fun getLayoutRes(): Int {
        return R.layout.layout_aol_selector_head
    }

    /**
     * Runs at view holder setup, so both settings are applied before the header is shown.
     */
    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        setChildCardRightAvatarVisible(false)
        setCardVisible(false)
    }

    override fun toString(): String {
        return  "AOLSelectHeader[" + super.toString() + "]"
    }
}
