package link.admin_side.medical.temperature

/**
 * Whose temperatures are recorded; the name is sent to the server as the person type.
 */
enum class PersonType {
    child,
    user
}
