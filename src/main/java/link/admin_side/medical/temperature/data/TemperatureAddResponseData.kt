/*
 * Holds the records returned after adding temperatures; the list may be null.
 */
package link.admin_side.medical.temperature.data

data class TemperatureAddResponseData(
    val records: List<TemperatureRecord>?
)
