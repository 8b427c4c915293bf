/*
 * Converts between the API settings record and SettingsValues, whose fields hold chosen
 * ApiKeyValue options built from paired string resources. transform picks, for each field, the
 * option whose apiValue matches the API value. For booleans it picks the first option on true and
 * the second on false. transformToGlobalSettingsData reads each chosen option's apiValue back,
 * parsing booleans with toBoolean and the push period with toInt. The two methods share only the
 * option lists, which are built once when the mapper is created.
 */
package link.admin_side.app_settings.global_settings.data

import android.content.Context
import link.babysdays.R
import link.general.models.ApiKeyValue
import link.general.models.BaseChild

class GlobalSettingsMapper(private val context: Context) {

    private val currencyOptions = ApiKeyValue.generateList(context, R.array.currencyOptions, R.array.currencyApiValues)
    private val pendingAlexaOptions = ApiKeyValue.generateBooleanList(context, R.array.alexaOptions)
    private val pushOptions = ApiKeyValue.generateList(context, R.array.pushOptions, R.array.pushApiValues)
    private val temperaturesOptions = ApiKeyValue.generateList(context, R.array.temperatureOptions, R.array.temperatureApiValues)
    private val childrenAlertOptions = ApiKeyValue.generateBooleanList(context, R.array.childrenAlertOptions)
    private val forceRegisterSignaturesOptions = ApiKeyValue.generateBooleanList(context, R.array.registerSignaturesOptions)
    private val forceSignaturesOptions = ApiKeyValue.generateBooleanList(context, R.array.forceSignaturesOptions)
    private val archivedProgressOptions = ApiKeyValue.generateBooleanList(context, R.array.archivedProgressOptions)

    /**
     * A null data returns a fresh SettingsValues untouched. A null or blank currency, or a null
     * boolean field, leaves that field as SettingsValues initialises it. Push and temperature
     * instead fall back to their first option.
     */
    fun transform(data: GlobalSettingsData?, children: List<BaseChild<*>>?): SettingsValues {
        val values = SettingsValues()

        if (data == null) {
            return values
        }

        if (!data.currency.isNullOrBlank()) {
            // If the API value is not among the options, the field becomes null rather than
            // keeping its default.
            values.currency = currencyOptions.firstOrNull { it.apiValue == data.currency }
        }

        if (data.isPendingAlexaEnabled != null) {
            // The first option must stand for true, because transformToGlobalSettingsData turns
            // the chosen option's apiValue back into a Boolean.
            values.pendingAlexa = if (data.isPendingAlexaEnabled) {
                pendingAlexaOptions[0]
            } else {
                pendingAlexaOptions[1]
            }
        }

        if (data.pushNotificationsForParentsSuspendedFor != null) {
            // The Int is compared as text: 7 matches an option whose apiValue is "7". If nothing
            // matches, the field is null, whereas a missing value selects the first option.
            values.parentsPush = pushOptions.firstOrNull { it.apiValue == data.pushNotificationsForParentsSuspendedFor.toString() }
        } else {
            values.parentsPush = pushOptions[0]
        }

        values.selfRegisterPin = data.parentSelfRegistrationPin

        if (!data.temperatureScale.isNullOrBlank()) {
            // An unmatched scale gives null, and a blank or null scale selects the first option.
            values.temperature = temperaturesOptions.firstOrNull { it.apiValue == data.temperatureScale }
        } else {
            values.temperature = temperaturesOptions[0]
        }

        if (data.isMultipleChildrenAlertEnabled != null) {
            values.multipleChildrenAlert = if (data.isMultipleChildrenAlertEnabled) {
                childrenAlertOptions[0]
            } else {
                childrenAlertOptions[1]
            }
        }

        if (data.mustForceRegisterSignatures != null) {
            values.registerSignatures = if (data.mustForceRegisterSignatures) {
                forceRegisterSignaturesOptions[0]
            } else {
                forceRegisterSignaturesOptions[1]
            }
        }

        if (data.mustForceSignatures != null) {
            values.forceSignatures = if (data.mustForceSignatures) {
                forceSignaturesOptions[0]
            } else {
                forceSignaturesOptions[1]
            }
        }

        // With ids [3, 7] and only child 3 in children, forceSignExcludedChildrenIds gets both 3
        // and 7. excludedChildrenIds gets only "3", and excludedChildrenNames gets child 3's first
        // and last name.
        if (!data.childrenIdsExcludedFromSignatureForcing.isNullOrEmpty()) {
            values.forceSignExcludedChildrenIds.addAll(data.childrenIdsExcludedFromSignatureForcing!!)

            // IDs and names are added in pairs, so the two lists stay index-aligned.
            if (!children.isNullOrEmpty()) {
                for (id in data.childrenIdsExcludedFromSignatureForcing!!) {
                    val child = children.firstOrNull { it.id == id }

                    if (child != null) {
                        values.excludedChildrenIds.add(id.toString())
                        values.excludedChildrenNames.add(child.firstName + " " + child.lastName)
                    }
                }
            }
        }

        if (data.isArchivedProgressVisible != null) {
            values.archivedProgressVisibility = if (data.isArchivedProgressVisible!!) {
                archivedProgressOptions[0]
            } else {
                archivedProgressOptions[1]
            }
        }

        return values
    }

    /**
     * pushNotificationsForParentsSuspendedTill is always written as null. The exclusion list is
     * rebuilt from excludedChildrenIds alone, so an id that had no matching child in transform is
     * not carried back.
     */
    fun transformToGlobalSettingsData(settings: SettingsValues): GlobalSettingsData {
        val data = GlobalSettingsData(
                currency = settings.currency?.apiValue,
                isPendingAlexaEnabled = settings.pendingAlexa?.apiValue?.toBoolean(),
                pushNotificationsForParentsSuspendedFor = settings.parentsPush?.apiValue?.toInt(),
                pushNotificationsForParentsSuspendedTill = null,
                parentSelfRegistrationPin = settings.selfRegisterPin,
                temperatureScale = settings.temperature?.apiValue,
                isMultipleChildrenAlertEnabled = settings.multipleChildrenAlert?.apiValue?.toBoolean(),
                mustForceRegisterSignatures = settings.registerSignatures?.apiValue?.toBoolean(),
                mustForceSignatures = settings.forceSignatures?.apiValue?.toBoolean(),
                childrenIdsExcludedFromSignatureForcing = mutableListOf(),
                isArchivedProgressVisible = settings.archivedProgressVisibility?.apiValue?.toBoolean()
        )

        if (!settings.excludedChildrenIds.isNullOrEmpty()) {
            for (id in settings.excludedChildrenIds) {
                // Each id string is parsed back with toLong, reversing the toString applied in
                // transform.
                data.childrenIdsExcludedFromSignatureForcing?.add(id.toLong())
            }
        }

        return data
    }
}
