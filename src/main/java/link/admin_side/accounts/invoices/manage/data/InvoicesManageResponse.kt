/*
 * Carries an invoice-management response and reshapes it in place through map(). map() rebuilds
 * contractedSessionsSets from the child setup as a regular "Default" set for set id 0, followed by
 * each additional set, and every set holds one Day per setup day with that day's sessions filtered
 * by set id. It then links each provision day to the closure date with the same date and gives
 * each provision-day session a new random UUID. map() mutates this object and the setup's
 * additional sets, then returns this same instance.
 */
package link.admin_side.accounts.invoices.manage.data

import java.util.UUID

import link.admin_side.accounts.accounts_data.AdditionalExpensesItem
import link.admin_side.accounts.closure_dates.data.ClosureDate
import link.admin_side.accounts.invoices.accounts_settings.data.AdditionalSessionsSet
import link.admin_side.accounts.invoices.accounts_settings.data.ChildSetup
import link.admin_side.accounts.invoices.accounts_settings.data.Day
import link.admin_side.accounts.invoices.accounts_settings.data.SessionType
import link.admin_side.accounts.invoices.data.Invoice
import link.admin_side.accounts.invoices.data.YearlyTerm
import link.general.models.BaseChild
import link.general.models.BaseRoom
import link.general.models.BaseRoomResponse

data class InvoicesManageResponse(
        val invoice: Invoice?,
        var provisionDays: MutableList<ProvisionDay>?,
        var mealDays: List<MealDay>?,
        var additionalCharges: List<AdditionalExpensesItem>?,
        var credits: List<AdditionalExpensesItem>?,
        val mealPrices: List<MealPrice>?,
        val setup: ChildSetup?,
        val closureDates: List<ClosureDate>,
        val child: BaseChild<BaseRoomResponse<BaseRoom>>?,
        val yearlyTerms: List<YearlyTerm>?,
        var sessionSetId: Long? = null,
        var contractedSessionsSets: ArrayList<AdditionalSessionsSet>? = arrayListOf()
) {
        fun map(): InvoicesManageResponse {
                // The list is reset on each call, so calling map() again rebuilds the sets instead
                // of adding duplicates. If setup is null, the list stays empty.
                contractedSessionsSets = arrayListOf()
                setup?.let { setup ->
                        // Regular sessions (set id 0) are grouped into a "Default" set
                        val set = AdditionalSessionsSet(
                                id = 0L,
                                name = "Default",
                                type = SessionType.regular.name
                        )
                        // Every setup day adds one Day to the default set. If none of that day's
                        // sessions has set id 0, or its session list is null, the Day gets an
                        // empty list.
                        setup.sessionsDays.forEach { setupDay ->
                                set.days.add(
                                        Day(
                                                day = setupDay.day,
                                                sessions = ArrayList(setupDay.sessions?.filter {
                                                        // A null setId gives null == true, which is false,
                                                        // so sessions without a set id stay out of the
                                                        // default set.
                                                        it.setId?.equals(0L) == true
                                                }.orEmpty())
                                        )
                                )
                        }
                        // When setup is present, the default set is always the first entry, and
                        // the additional sets come after it in setup order.
                        contractedSessionsSets!!.add(set)
                        setup.additionalSessionSets.forEach { additionalSessionsSet ->
                                additionalSessionsSet.type = SessionType.additional.name
                                // Clearing days on the setup's own objects stops repeated map()
                                // calls from piling up duplicate days.
                                additionalSessionsSet.days = arrayListOf()
                                setup.sessionsDays.forEach { setupDay ->
                                        additionalSessionsSet.days.add(
                                                Day(
                                                        day = setupDay.day,
                                                        sessions = ArrayList(setupDay.sessions?.filter {
                                                                // Plain == equality applies here, so a session with
                                                                // a null setId matches only a set whose id is also
                                                                // null.
                                                                it.setId == additionalSessionsSet.id
                                                        }.orEmpty())
                                                )
                                        )
                                }
                                contractedSessionsSets!!.add(additionalSessionsSet)
                        }
                }
                provisionDays?.forEach { provisionDay ->
                        closureDates.find {
                                // find takes the first closure date with an equal date. A day with
                                // no match keeps whatever closureDateId it already had.
                                provisionDay.date == it.date
                        }?.let { closureDate ->
                                provisionDay.closureDateId = closureDate.id?.toLong()
                        }
                        provisionDay.sessions?.forEach {
                                // A new UUID is assigned on every map() call, so UUIDs from an
                                // earlier call are not kept.
                                it.uuid = UUID.randomUUID()
                        }
                }
                return this
        }
}
