/*
 * Mutable settings holder that can be built with no arguments, since the ApiKeyValue fields and
 * the PIN default to null and the three lists start as new empty ArrayLists.
 */
package link.admin_side.app_settings.global_settings.data

import link.general.models.ApiKeyValue

/**
 * Both id lists hold child ids but with different element types: Long for forced-signature
 * exclusions and String for the others.
 */
data class SettingsValues(
    var currency: ApiKeyValue? = null,
    var pendingAlexa: ApiKeyValue? = null,
    var parentsPush: ApiKeyValue? = null,
    var selfRegisterPin: String? = null,
    var temperature: ApiKeyValue? = null,
    var multipleChildrenAlert: ApiKeyValue? = null,
    var registerSignatures: ApiKeyValue? = null,
    var forceSignatures: ApiKeyValue? = null,
    var forceSignExcludedChildrenIds: ArrayList<Long> = arrayListOf(),
    var excludedChildrenIds: ArrayList<String> = arrayListOf(),
    var excludedChildrenNames: ArrayList<String> = arrayListOf(),
    var archivedProgressVisibility: ApiKeyValue? = null,
)
