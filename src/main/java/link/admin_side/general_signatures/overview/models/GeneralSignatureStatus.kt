package link.admin_side.general_signatures.overview.models

/**
 * Overall signing state of a child's forms; NA means the child has no forms.
 */
enum class GeneralSignatureStatus {
    NA,
    NotSigned,
    Pending,
    Signed
}
