/*
 * Declares the callback an implementer receives when adding a contract for a child.
 */
package link.admin_side.contracts.overview

import link.general.models.BaseChild

interface AddContractListener {
    /**
     * Receives the child, whose generic type argument is left open.
     */
    fun onAddContractClicked(child: BaseChild<*>)
}
