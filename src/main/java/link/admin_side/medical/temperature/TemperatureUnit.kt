package link.admin_side.medical.temperature

/**
 * Temperature scale of the nursery, matched by name against the system info.
 */
enum class TemperatureUnit {
    fahrenheit
}
