package link.admin_side.medical.temperature

/**
 * Grade of a temperature reading, as the server names it.
 */
enum class TemperatureGrade {
    cool,
    normal,
    high,
    fever
}
