/*
 * Pairs optional global settings data with a nullable children list, which callers must always
 * pass.
 */
package link.admin_side.app_settings.global_settings.data

import link.general.models.BaseChild

data class GlobalSettingsResponse (
    val globalSettings: GlobalSettingsData? = null,
    val children: List<BaseChild<*>>?
)
