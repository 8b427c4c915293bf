/*
 * Shows a fixed helper text on a section header for the global settings list and keeps its spoiler
 * hidden.
 */
package link.admin_side.app_settings.global_settings.models

import link.babysdays.R
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class GlobalSettingsHeader: BaseFlexibleHeader() {

    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        holder.infocellHelperView.setText(R.string.general_settings_edit_infocell)
        isSpoilerVisible = false
    }
}
