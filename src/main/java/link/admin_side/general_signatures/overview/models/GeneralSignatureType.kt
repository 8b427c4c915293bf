package link.admin_side.general_signatures.overview.models

/**
 * apiVal is the type string the server reads and sends for a signature form or a template.
 */
enum class GeneralSignatureType(val apiVal: String) {
    Form("form"),
    Template("template")
}
