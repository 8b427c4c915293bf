package link.general.models

/**
 * The status of a child.
 */
enum class ChildStatus {
    /**
     * Lowercase constant names give the names returned by name() and accepted by valueOf().
     */
    active,
    deleted
}
