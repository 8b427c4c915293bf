/*
 * Holds one child's invoice setup as a serializable record: contact and payment details, rates for
 * open and closed days, hourly and session rate tables, vouchers, meals, extra charges and the
 * business's bank details. getRateByTypeAndClosed reads the rate fields. It matches the rate type
 * string against RateType names and uses the closed-day flag to choose between the open and closed
 * variant. When no value applies it returns 0f. toString prints every field on its own indented
 * line.
 */
package link.admin_side.accounts.invoices.accounts_settings.data

import java.io.Serializable
import link.admin_side.accounts.accounts_data.AdditionalExpensesItem
import link.admin_side.accounts.accounts_data.GeneralSetupSession

/**
 * As a data class, equals and hashCode cover every property, including the var fields and mutable
 * collections. Changing them after the instance is stored in a hash-based collection changes its
 * hash. Java serialization of an instance also writes every referenced element, such as meals,
 * sessions and charges.
 */
data class ChildSetup(
    val id: Long?,
    val childId: Long?,

    var type: String?,
    var contact: String?,
    var address: String?,
    var reference: String?,

    val paymentOptions: MutableSet<String>,
    var paymentDueByNoteStatus: Boolean?,
    var paymentDueByNote: String?,

    var rateType: String?,
    var rateFixed: Float?,
    var rateHalfFullDayUpToOpen: String?,
    var rateHalfFullDayUpToClosed: String?,
    var rateHalfDayOpen: Float?,
    var rateFullDayOpen: Float?,
    var rateHalfDayClosed: Float?,
    var rateFullDayClosed: Float?,
    var rateBeforeAfterSchoolStatus: Boolean?,
    var rateBeforeSchoolOpen: Float?,
    var rateAfterSchoolOpen: Float?,
    var rateBeforeSchoolClosed: Float?,
    var rateAfterSchoolClosed: Float?,

    val rateHourlyOpen: ArrayList<Float>,
    val rateHourlyClosed: ArrayList<Float>,

    var fundedStatus: Boolean?,
    var fundedType: String?,

    var rateSessionsStatus: Boolean?,
    val rateSessions: List<GeneralSetupSession>,

    val vouchers: MutableList<AdditionalExpensesItem>,
    val meals: List<Meal>,
    val additionalCharges: MutableList<AdditionalExpensesItem>,
    val additionalSessionSets: MutableList<AdditionalSessionsSet>,
    val sessionsDays: List<Day>,

    val businessName: String?,
    val businessAddress: String?,
    val telephoneNumber: String?,
    val emailAddress: String?,
    val chequePayableTo: String?,
    val bankName: String?,
    val bankAddress: String?,
    val bankAccountName: String?,
    val bankAccountNumber: String?,
    val bankSortCode: List<String>?,

    var invoiceMeals: List<String>?
): Serializable{
    // The output starts with a newline and has no trailing one. fundedType is wrapped in
    // underscores, so an empty value shows as __ and a padded value such as " x" shows as _ x_.
    override fun toString(): String {
        return "\n" +
                "    val id: Long: $id\n" +
                "    val childId: $childId\n" +


                "    var type: $type\n" +
                "    var contact: $contact\n" +
                "    var address: $address\n" +
                "    var reference: $reference\n" +


                "    val paymentOptions: $paymentOptions\n" +
                "    var paymentDueByNoteStatus: $paymentDueByNoteStatus\n" +
                "    var paymentDueByNote: $paymentDueByNote\n" +


                "    var rateType: $rateType\n" +
                "    var rateFixed: $rateFixed\n" +
                "    var rateHalfFullDayUpToOpen: $rateHalfFullDayUpToOpen\n" +
                "    var rateHalfFullDayUpToClosed: $rateHalfFullDayUpToClosed\n" +
                "    var rateHalfDayOpen: $rateHalfDayOpen\n" +
                "    var rateFullDayOpen: $rateFullDayOpen\n" +
                "    var rateHalfDayClosed: $rateHalfDayClosed\n" +
                "    var rateFullDayClosed: $rateFullDayClosed\n" +
                "    var rateBeforeAfterSchoolStatus: $rateBeforeAfterSchoolStatus\n" +
                "    var rateBeforeSchoolOpen: $rateBeforeSchoolOpen\n" +
                "    var rateAfterSchoolOpen: $rateAfterSchoolOpen\n" +
                "    var rateBeforeSchoolClosed: $rateBeforeSchoolClosed\n" +
                "    var rateAfterSchoolClosed: $rateAfterSchoolClosed\n" +


                "    val rateHourlyOpen: $rateHourlyOpen\n" +
                "    val rateHourlyClosed: $rateHourlyClosed\n" +

                "    var fundedStatus: $fundedStatus\n" +
                "    var fundedType: _$fundedType" +
                "_\n" +
                "    var rateSessionsStatus: $rateSessionsStatus\n" +
                "    val rateSessions: $rateSessions\n" +


                "    val vouchers: $vouchers\n" +
                "    val meals: $meals\n" +
                "    val additionalCharges: $additionalCharges\n" +
                "    val additionalSessionSets: $additionalSessionSets\n" +
                "    val sessionsDays: $sessionsDays\n" +


                "    val businessName: $businessName\n" +
                "    val businessAddress: $businessAddress\n" +
                "    val telephoneNumber: $telephoneNumber\n" +
                "    val emailAddress: $emailAddress\n" +

                "    val chequePayableTo: $chequePayableTo\n" +

                "    val bankName: $bankName\n" +
                "    val bankAddress: $bankAddress\n" +
                "    val bankAccountName: $bankAccountName\n" +
                "    val bankAccountNumber: $bankAccountNumber\n" +
                "    val bankSortCode: $bankSortCode\n" +


                "    var invoiceMeals: $invoiceMeals"
    }

    // Returns 0f when the rate type matches no RateType name, when the type is funded, or when the
    // needed field, list entry or session is absent or null. Callers cannot tell a real zero rate
    // from a missing one.
    fun getRateByTypeAndClosed(isClosedDay: Boolean, rateType: String, rateId: Long?): Float {
        var returnRate = 0f

        if (rateType == RateType.hourly.name){
            // Open and closed days keep separate hourly tables, and the same rateId indexes into
            // whichever one is chosen.
            val rateList = if (isClosedDay) rateHourlyClosed else rateHourlyOpen
            // A rateId that is null, zero or negative is skipped, so the result stays 0f.
            if (rateList.isNotEmpty() && rateId!=null && rateId>0){
                // rateId is treated as a 1-based position: rateId 1 reads index 0 and rateId 2
                // reads index 1. With a two-entry list, rateId 3 throws IndexOutOfBoundsException.
                // No size check guards against this.
                returnRate = rateList[rateId.toInt()-1]
            }
        }
        else if (rateType == RateType.half_day.name){
            // A null field leaves returnRate at 0f. The same open/closed pattern repeats for full
            // day, before school and after school.
            if (isClosedDay) rateHalfDayClosed?.let { returnRate = it }
            else rateHalfDayOpen?.let { returnRate = it }
        }
        else if (rateType == RateType.full_day.name){
            if (isClosedDay) rateFullDayClosed?.let { returnRate = it }
            else rateFullDayOpen?.let { returnRate = it }
        }
        else if (rateType == RateType.before_school.name){
            if (isClosedDay) rateBeforeSchoolClosed?.let { returnRate = it }
            else rateBeforeSchoolOpen?.let { returnRate = it }
        }
        else if (rateType == RateType.after_school.name){
            if (isClosedDay) rateAfterSchoolClosed?.let { returnRate = it }
            else rateAfterSchoolOpen?.let { returnRate = it }
        }
        else if (rateType == RateType.funded.name){
            // funded time has no rate of its own
        }
        else if (rateType == RateType.session.name){
            // Unlike hourly rates, sessions are found by matching their id and not by position. An
            // id with no match gives 0f.
            if (rateSessions.isNotEmpty() && rateId!=null){
                val session = rateSessions.firstOrNull { it.id == rateId }
                // If the chosen session rate is null, the elvis operator returns early with 0f.
                // This gives the same result as falling through to the final return.
                session?.let {
                    (if (isClosedDay) it.rateClosed else it.rateOpen)?.let { rate ->
                        returnRate = rate
                    } ?: return returnRate
                }
            }
        }

        // Reached by every branch except a session whose chosen rate is null, which returns early.
        return returnRate
    }
}
