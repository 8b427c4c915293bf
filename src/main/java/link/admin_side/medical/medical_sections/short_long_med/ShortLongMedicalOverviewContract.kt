/*
 * Declares the screen callbacks for a medical overview section, each operation paired as a result
 * method and an error method; the interface-level AddToEndSingleStrategy means calls are replayed
 * to a reattached view, keeping only the latest call of each kind.
 */
package link.admin_side.medical.medical_sections.short_long_med

import link.admin_side.children.data.Child
import link.admin_side.medical.medical_sections.BaseMedicalSectionContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface ShortLongMedicalOverviewContract : BaseMedicalSectionContract {

    fun showShortResult(result: String)
    fun showShortError(error: String)

    fun showViewResult(result: String, isCopy: Boolean, isView: Boolean, id: String, name: String?, canSign: String?, status: String, child: Child)
    fun showViewError(error: String)

    fun showCompleteCourseResult(result: String)
    fun showCompleteCourseError(error: String)

    fun showDeleteResult(result: String)
    fun showDeleteError(error: String)

    /**
     * Unlike showViewResult, id and child may be null here.
     */
    fun showMedicationsResult(result: String, isCopy: Boolean, id: String?, child: Child?)
    fun showMedicationsError(error: String)

}
