/*
 * Holds the request body for the signature_save call: three canvas strings, the parent and admin
 * names, two parent clear flags and the record id. Every field defaults to null.
 */
package link.admin_side.children.leaving.manage

data class DepartedChildSignEntity(
    var ctlSignature_data_canvas: String? = null,
    var ctlSignature_data2_canvas: String? = null,
    var ctlSignature_data3_canvas: String? = null,
    var parent_1_name: String? = null,
    var parent_2_name: String? = null,
    var admin_name: String? = null,
    var parent_1_sig_clear: Boolean? = null,
    var parent_2_sig_clear: Boolean? = null,
    var id: String? = null
)
