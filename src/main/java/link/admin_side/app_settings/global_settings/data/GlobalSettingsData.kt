/*
 * Holds the global app settings as exchanged with the API. Every field is nullable, so a missing
 * value stays distinct from false or zero; the exclusion list and the archived-progress flag are
 * mutable vars.
 */
package link.admin_side.app_settings.global_settings.data

data class GlobalSettingsData (
    val currency: String?,
    val isPendingAlexaEnabled: Boolean?,
    val pushNotificationsForParentsSuspendedFor: Int?,
    val pushNotificationsForParentsSuspendedTill: String?,
    val parentSelfRegistrationPin: String?,
    val temperatureScale: String?,
    val isMultipleChildrenAlertEnabled: Boolean?,
    val mustForceRegisterSignatures: Boolean?,
    val mustForceSignatures: Boolean?,
    var childrenIdsExcludedFromSignatureForcing: MutableList<Long>?,
    var isArchivedProgressVisible: Boolean?,
)
