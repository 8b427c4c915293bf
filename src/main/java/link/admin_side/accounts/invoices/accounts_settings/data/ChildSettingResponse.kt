/*
 * Bundles a child's account setup, the child record and the parents' invoice data, with a step
 * that fills in missing setup values.
 */
package link.admin_side.accounts.invoices.accounts_settings.data

import link.general.models.BaseChild
import link.general.models.BaseRoom
import link.general.models.BaseRoomResponse

data class ChildSettingResponse(
    val setup: ChildSetup,
    val child: BaseChild<BaseRoomResponse<BaseRoom>>,
    val parentsData: List<InvoiceParent>
) {
    /**
     * Sets a null note to an empty string and null half/full-day rates to "0" on the shared setup
     * object, then returns this same instance.
     */
    fun map(): ChildSettingResponse {
        if (this.setup.paymentDueByNote == null) this.setup.paymentDueByNote = ""
        if (this.setup.rateHalfFullDayUpToOpen == null) this.setup.rateHalfFullDayUpToOpen = "0"
        if (this.setup.rateHalfFullDayUpToClosed == null) this.setup.rateHalfFullDayUpToClosed = "0"
        return this
    }

    override fun toString(): String {
        return "ChildSettingResponse(setup=$setup, child=$child, parentsData=$parentsData)"
    }
}
