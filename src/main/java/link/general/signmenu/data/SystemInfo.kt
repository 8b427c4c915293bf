/*
 * Immutable value holder for an API version, signature and feature flags, language, region, and
 * optional colors, currency, temperature scale and new-accounts flag.
 */
package link.general.signmenu.data

import link.general.models.Region

data class SystemInfo(
	val apiVersion: String,
	val areSignaturesRequired: Boolean,
	val colors: Colors?,
	val currency: String?,
	val forceSignatures: Boolean,
	val isBetaFeaturesEnabled : Boolean,
	val isLiveFeedEnabled: Boolean,
	val language: String,
	val region: Region,
	val temperatureScale: String?,
	val isArchivedProgressVisible: Boolean,
	val isArchivedProgressAvailable: Boolean,
	val isNewAccountsAvailable: Boolean?
)
