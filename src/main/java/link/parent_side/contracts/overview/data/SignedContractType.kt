package link.parent_side.contracts.overview.data

/**
 * How far a child's contracts are signed: by nobody, by the parent only, or by parent and admin.
 */
enum class SignedContractType {
    NOT_SIGNED,
    PARTIALLY_SIGNED,
    SIGNED
}
